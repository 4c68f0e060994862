/*
 * Handles taps on the zip listing. Rows below dirNames.size() are directories, including the
 * parent item, and they navigate by updating currentDir and the path stack. Later rows map to
 * fileEntries and open an entry dialog. In extract mode a tap only syncs the check state.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.zip.ZipEntry;

import java.util.ArrayList;

final class ZipListItemClickListener implements AdapterView.OnItemClickListener {
  final ZipListActivity activity;

  ZipListItemClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
    // Selection / extract mode.
    if(activity.inExtractMode) {
      activity.syncCheckState();

      return;
    }

    if(position < activity.dirNames.size()) {
      final FileItem item = activity.items.get(position);

      if(ZipListActivity.isParentItem(item)) {
        // Go back up one level.
        try {
          // Any exception while popping finishes the activity instead of reloading.
          activity.pathStack.pop();

          if(activity.pathStack.size() > 0) {
            activity.currentDir = activity.pathStack.getTopPath();
          }
        }
        catch(final Exception ex) {
          activity.finish();

          return;
        }

        // If the pop leaves a top index of -1, the activity finishes rather than reloading.
        if(activity.pathStack.getTopIndex() == -1) {
          activity.finish();
        }
        else {
          activity.reloadDirectory();
        }

        return;
      }

      // Entering a child directory.
      if(activity.currentDir.length() == 0) {
        activity.currentDir = item.name;
      }
      else {
        activity.currentDir = activity.currentDir + '/' + item.name;
      }

      activity.pathStack.push(activity.currentDir);
      activity.reloadDirectory();

      return;
    }

    // Clicked an actual zip entry.
    activity.selectedEntries = new ArrayList<ZipEntry>();
    // File rows follow directory rows; for example, with 3 directories, position 5 picks
    // fileEntries index 2.
    activity.selectedEntries.add(activity.fileEntries.get(position - activity.dirNames.size()));

    // A "zip" extension in any letter case gets dialog 202, and other entries get dialog 201.
    if(activity.items.get(position).extension.compareToIgnoreCase("zip") == 0) {
      activity.showDialog(202);
    }
    else {
      activity.showDialog(201);
    }
  }
}
