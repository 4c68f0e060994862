package com.nortatec.ziplorer;

import android.widget.AbsListView;

/**
 * Saves the first visible row so the pathStack can restore the scroll position.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
  final ZipListActivity activity;

  ListScrollListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onScroll(final AbsListView view, final int visibleStart, final int visibleCount, final int totalCount) {
    activity.savedPosition = visibleStart;

    // Clamp to the total item count.
    if(activity.savedPosition > totalCount) {
      activity.savedPosition = totalCount;
    }

    activity.pathStack.setTopPosition(activity.savedPosition);
  }

  /**
   * Scroll state changes are ignored.
   */
  @Override
  public final void onScrollStateChanged(final AbsListView view, final int scroll_state) {
  }
}
