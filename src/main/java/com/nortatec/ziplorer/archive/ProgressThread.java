package com.nortatec.ziplorer.archive;

/**
 * 화면 업데이트용 쓰래드. 실행 중인 동안 0.5초마다 진행상태를 화면에 표시하며,
 * stopProgressThread() 실행시 화면 업데이트를 중단한다.
 */
final class ProgressThread extends Thread {

    final ExtractorBase owner;

    ProgressThread(ExtractorBase obj)
    {
        super();
        owner = obj;
    }

    /**
     * Polls every 500 ms until running is false; any exception, including an interrupt, stops
     * polling.
     */
    public final void run() {
        do {
            if (!owner.running)
                break;
            try {
                // Rebuilds the same "title  done unit total" text the extractor writes.
                owner.statusText = (new StringBuilder(String.valueOf(owner.title))).append("  ").append(owner.done).append(" ").append(owner.unit).append(" ").append(owner.total).toString();
                owner.updateStatus();
                Thread.sleep(500L);
            }
            catch (Exception e) {
                owner.stopProgressThread();
            }
        } while (true);
    }
}
