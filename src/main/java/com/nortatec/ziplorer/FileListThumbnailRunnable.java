package com.nortatec.ziplorer;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.LocalFileItem;

/**
 * Loads previews for items from startIndex up to, but not including, endIndex, stopping early once
 * thumbnailLoading is cleared.
 */
final class FileListThumbnailRunnable
	implements Runnable {
	final FileListActivity activity;
	private final int startIndex;
	private final int endIndex;

	FileListThumbnailRunnable(FileListActivity activity, int start, int end) {
		this.activity = activity;
		startIndex = start;
		endIndex = end;
	}

	public final void run() {
		if (activity.thumbnailLoading) {
			int count = 0;
			for (int i = startIndex; i < endIndex; i++) {
				if (!activity.thumbnailLoading) {
					activity.stopThumbnailLoading();
					return;
				}
				// An item whose preview throws keeps its plain icon; the pass goes on with the next.
				try {
					FileItem item = activity.entries.get(i);
					if (FileListActivity.isLocalFileItem(item) && item.isThumbnailable()) {
						if (((LocalFileItem)item).loadPreview()) {
							activity.showTitleInfoIfHidden();
						}
					}
				} catch (Exception e) {
					continue;
				}

				count++;
				// The list is redrawn after every fifth item processed; count starts at zero
				// rather than at startIndex, so its comparison to endIndex only lines up when
				// startIndex is 0.
				if (count % 5 == 0) {
					if (count != endIndex) {
						activity.notifyDataChangedOnUi();
					}
				}
			}
			activity.notifyDataChangedOnUi();
			activity.stopThumbnailLoading();
			activity.hideTitleInfoOnUiThread();
		}
	}
}
