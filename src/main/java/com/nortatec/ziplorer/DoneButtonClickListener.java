package com.nortatec.ziplorer;

import android.view.View;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.zip.ZipEntry;

import java.util.ArrayList;

/**
 * Collects the checked rows into selectedEntries and runs operation 2 on them.
 */
final class DoneButtonClickListener implements View.OnClickListener {
  final ZipListActivity activity;

  DoneButtonClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    final int count;

    activity.selectedEntries = new ArrayList<ZipEntry>();

    count = activity.dirNames.size();

    // Walk all rows in the listview, find the ones that got checked.
    for(int i = 0, c = activity.fileListView.getCount(); i < c; i++) {
      // Assumes the list view and items have the same length.
      if(activity.items.get(i).isSelected()) {
        if(activity.items.get(i).isDirectory()) {
          // The trailing '/' matches only entries inside the directory, so "a/" does not match
          // "ab/x".
          final String tmp = activity.currentDir.length() == 0 ? activity.items.get(i).name + '/' : activity.currentDir + "/" + activity.items.get(i).name + '/';

          // Enqueue every matching zip entry whose path starts with this directory.
          for(int k = 0; k < activity.entryCount; k++) {
            if(activity.zipEntries.get(k).getName().startsWith(tmp)) {
              activity.selectedEntries.add(activity.zipEntries.get(k));
            }
          }

          continue;
        }

        // File rows follow the directory rows, so subtract the directory count.
        activity.selectedEntries.add(activity.fileEntries.get(i - count));
      }
    }

    // When nothing is selected no operation runs; selection mode still ends.
    if(activity.selectedEntries.size() > 0) {
      activity.pendingAction = ZipListActivity.ACTION_EXTRACT;

      if(activity.isEncrypted) {
        activity.showPasswordPrompt();
      }
      else {
        activity.checkExtractTarget();
      }
    }

    activity.clearSelection(false);
  }
}
