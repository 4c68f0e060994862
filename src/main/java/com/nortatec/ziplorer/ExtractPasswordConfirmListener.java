/*
 * Handles the password dialog's confirm button by reading the typed password into the activity,
 * checking it against the archive and resuming the pending action. Any failure ends in a short
 * toast, and every path reloads the directory and dismisses the dialog.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.Toast;

import com.nortatec.ziplorer.archive.ZipExtractor;

import java.io.File;
import java.io.IOException;

final class ExtractPasswordConfirmListener implements View.OnClickListener {
  final ExtractPasswordDialog dialog;

  ExtractPasswordConfirmListener(ExtractPasswordDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View view) {
    try {
      if(dialog.activity.password != null) {
        // Clearing first means a hidden password field leaves the password null, which the empty
        // check below rejects.
        dialog.activity.password = null;
      }

      if(dialog.passwordField.getVisibility() == View.VISIBLE) {
        dialog.activity.password = dialog.passwordField.getText().toString();
      }

      // A missing or empty password is refused before the archive is touched.
      if(dialog.activity.password == null || dialog.activity.password.length() <= 0) {
        throw new IOException("extract : Invaild password#0!");
      }

      if(dialog.activity.password != null && dialog.activity.password.length() > 0) {
        final File zipFile = new File(dialog.activity.zipPath);
        final ZipExtractor extractor = new ZipExtractor(zipFile.getParent(), zipFile.getName(), ZipListActivity.state.getZipEncoding());

        // A wrong password shows dialog 295 and returns early, but the finally block still reloads
        // and dismisses.
        if(!extractor.verifyPassword(dialog.activity.password)) {
          dialog.activity.showDialog(295);

          return;
        }
        else {
          // Only a verified password reaches the shared reader, encoded with the same zip encoding
          // used to build the extractor.
          dialog.activity.zipReader.setPassword(dialog.activity.password.getBytes(ZipListActivity.state.getZipEncoding()));
        }
      }

      // Pending actions 0 and 1 both start loading, and any other value, such as ACTION_EXTRACT,
      // goes to the extract target check.
      if(dialog.activity.pendingAction == 0) {
        dialog.activity.startLoading();
      }
      else if(dialog.activity.pendingAction == 1) {
        dialog.activity.startLoading();
      }
      else {
        dialog.activity.checkExtractTarget();
      }
    }
    catch(final IOException ex) {
      dialog.activity.showToast(dialog.activity.getString(R.string.toast_message_extract), Toast.LENGTH_SHORT);
    }
    catch(final Exception ex) {
      dialog.activity.showToast(dialog.activity.getString(R.string.toast_message_extract), Toast.LENGTH_SHORT);
    }
    finally {
      dialog.activity.reloadDirectory();
      dialog.dismiss();
    }
  }
}
