package com.nortatec.ziplorer;

// Scrolls to the right edge of the path view.

final class ScrollRunnable implements Runnable {
  final ZipListActivity activity;

  ScrollRunnable(ZipListActivity activity) {
    this.activity = activity;
  }

  /**
   * Scrolls right by the text width so the deepest path segment stays visible.
   */
  @Override
  public final void run() {
    activity.scrollPath.scrollTo(activity.pathText.getWidth(), 0);
  }
}
