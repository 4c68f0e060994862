package com.nortatec.ziplorer.archive;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

/**
 * Holds progress state shared, unsynchronized, between the extracting thread and ProgressThread.
 */
public abstract class ExtractorBase {

    /**
     * Thread for progress display
     */
    protected Thread worker = null;

    /**
     * Check to run progress thread
     */
    protected boolean running = false;

    /**
     * dialog show task
     */
    protected TaskProgressDialog host = null;

    /**
     * Extract root Directory
     */
    protected String rootDir = null;

    /**
     * Archive file name
     */
    protected String zipName = null;

    /**
     * charset
     */
    protected String charset = null;

    /**
     * check protected archive
     */
    protected boolean passwordApplied = false;

    /**
     * for progress display about dialog
     */
    protected String title = null; // 상태 대화상자의 제목
    protected String unit = null; // 전체 실행 항목의 단위 정보
    protected int progress = 0; // 현재 수행정도
    protected int maxProgress = 100; // 최대 실행 수행정도
    protected int done = 0; // 처리한 항목 개수
    protected int total = 0; // 전체 항목 개수
    protected String currentItem = null; // 현재 처리중인 항목의 이름
    protected String statusText = null; // 상태 정보 (예: 27개 항목중 4개가 처리됨. )

    /**
     * 생성자
     *
     * @param host dialog
     * @param root 추출 부모 디렉토리
     * @param zip  zip 명
     */
    public ExtractorBase(TaskProgressDialog host, String root, String zip,
                         String charSet) {
        super();

        this.host = host;

        if (charSet != null) {
            charset = charSet;
        } else {
            // Used when no charset is given, both to decode entry names and to encode passwords.
            charset = "euc-kr";
        }

        rootDir = root;
        zipName = zip;
    }

    /**
     * host must be non-null; extractors built without a dialog must not call this.
     */
    protected final void updateStatus() {
        host.updateProgress(currentItem, progress, maxProgress, statusText,
                done, total);
    }

    /**
     * 처리 대화상자에 표시할 정보 항목이름을 설정한다.
     *
     * @param title  대화상자의 제목
     * @param unit   대량의 항목을 처리할 경우 항목에 대한 단위
     */
    public final void setLabels(String title, String unit) {
        this.title = title;
        this.unit = unit;
    }

    /**
     * Replaces the bar's maximum; per-entry byte progress and item progress share the same fields.
     */
    protected final void setProgress(int progress, int maxProgress) {
        this.maxProgress = maxProgress;
        this.progress = progress;
    }

    /**
     * 진행상태 업데이트를 위한 화면표시 업데이트 쓰래드 생성 및 실행 처리 지연중이라도, 진행상태 업데이트를 위한 쓰래드를 이용해서 화면
     * 표시를 업데이트하기 위한 설정이다.
     */
    protected final void startProgressThread() {
        // start the worker...
        if (worker != null) {
            // The old thread is not joined; clearing running makes it exit on its next check,
            // though the new thread sets running true again, so the old one may keep polling.
            running = false;
            worker = null;
        }

        worker = new ProgressThread(this);
        running = true;
        worker.start();
    }

    /**
     * 진행상태 업데이트를 위한 화면표시 업데이트 쓰래드를 종료하도록 한다.
     */
    protected final void stopProgressThread() {
        // stop display thread...
        running = false;
    }

}
