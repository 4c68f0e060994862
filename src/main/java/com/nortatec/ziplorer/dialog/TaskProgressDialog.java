/*
 * Progress dialog for background tasks in two modes. Mode 0 wraps a platform ProgressDialog
 * spinner that is shown at construction. Mode 1 uses its own window with partial and overall bars
 * plus done and cancel buttons. Workers call updateProgress, which posts an UpdateProgressRunnable
 * so applyProgress runs on the Handler's thread. Cancelling only sets a volatile flag, through
 * cancel or the cancel button, which workers poll with isCancelled. In mode 1, showProgress shows
 * and readies the dialog, and switchToDone swaps which button is usable. dismiss and isShowing
 * route to whichever dialog mode uses.
 */
package com.nortatec.ziplorer.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortatec.ziplorer.R;

public abstract class TaskProgressDialog extends Dialog {
	/**
	 * Volatile so that a write on the UI thread is seen by a worker polling isCancelled.
	 */
	volatile boolean cancelled;
	// cancelled flag
	private int mode = 0;
	// mode 0 : plain progress dialog.
	// mode 1 : info layout with 2 progress bars.
	private ProgressDialog progressDialog = null;
	/**
	 * Set only by the mode 1 constructor; switchToDone hides it once the task ends.
	 */
	private ProgressBar indeterminateBar = null;
	/**
	 * Created during construction, so it binds to the constructing thread's Looper, which must
	 * exist.
	 */
	private Handler handler = new Handler();
	// handler for UI
	public Context context = null;
	/**
	 * Holds the exception most recently built by createError, for getError.
	 */
	private Exception error;
	// error report
	private TextView partialText;
	private ProgressBar partialBar;
	private TextView absoluteText;
	private ProgressBar absoluteBar;
	private Button doneButton;
	private Button cancelButton;

	public TaskProgressDialog(Context context, String message) {
		super(context);
		this.context = context;
		// Plain progress dialog mode.
		mode = 0;
		cancelled = false;
		// Indeterminate and shown immediately; onReady is posted so that it runs after the
		// subclass constructor has set its fields.
		progressDialog = ProgressDialog.show(context, "", message, true);
		handler.post(new ReadyRunnable(this));
	}

	public TaskProgressDialog(Context context, String message,
			DialogInterface.OnCancelListener listener) {
		super(context);
		this.context = context;
		mode = 0;
		cancelled = false;
		// This variant is cancelable, and the listener runs when the spinner is cancelled.
		progressDialog = ProgressDialog.show(context, "", message, true, true,
				listener);
		handler.post(new ReadyRunnable(this));
	}

	public TaskProgressDialog(Context context, String title, String partial,
			String absolute) {
		super(context);
		this.context = context;
		Window win = this.getWindow();
		win.setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setContentView(R.layout.dialog_progress_info);
		TextView text = (TextView) win
				.findViewById(R.id.textview_dialog_custom_title_progress);
		text.setText(title);
		indeterminateBar = (ProgressBar) win
				.findViewById(R.id.progress_dialog_custom_title);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display DisplayW = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (DisplayW.getWidth() * 0.9);
		mode = 1;
		partialText = (TextView) win.findViewById(R.id.textview_progress_partial);
		partialText.setText(partial);
		partialBar = (ProgressBar) win.findViewById(R.id.progressbar_partial);
		absoluteText = (TextView) win
				.findViewById(R.id.textview_progress_absolute);
		absoluteText.setText(absolute);
		absoluteBar = (ProgressBar) win.findViewById(R.id.progressbar_absolute);
		this.doneButton = (Button) win.findViewById(R.id.button_progress_done);
		this.cancelButton = (Button) win
				.findViewById(R.id.button_progress_cancel);
		doneButton.setText(R.string.dlg_progress_done);
		cancelButton.setText(R.string.dlg_progress_cancel);
		// Not cancelable, so back does not close it; only the buttons end the dialog.
		this.setCancelable(false);
		// Done stays disabled until switchToDone enables it.
		doneButton.setEnabled(false);

		doneButton.setOnClickListener(new DoneClickListener(this));

		cancelButton.setOnClickListener(new CancelClickListener(this));

		partialBar.setIndeterminate(false);
		absoluteBar.setIndeterminate(false);
		cancelled = false;
	}

	/**
	 * Replaces any previous error, so getError returns only the latest one.
	 */
	public final Exception createError(String key) {
		if (error != null)
			error = null;
		error = new Exception(key);
		return error;
	}

	protected abstract void onReady();

	public final void updateProgress(String title, int partialProgress,
			int partialMax, String absolute, int absoluteProgress,
			int absoluteMax) {
		// Posting keeps worker threads off the views; the Handler applies updates in the order
		// posted.
		handler.post(new UpdateProgressRunnable(this, title,
				partialProgress, partialMax, absolute, absoluteProgress,
				absoluteMax));
	}

	protected abstract void onDone();

	/**
	 * A negative value or null text leaves that part unchanged. The max is set first and progress
	 * is clamped to it, e.g. 150 of 100 shows 100.
	 */
	public final void applyProgress(String title, int partialProgress,
			int partialMax, String absolute, int absoluteProgress,
			int absoluteMax) {
		if (title != null) {
			partialText.setText(title);
		}
		// Partial max
		if (partialMax >= 0) {
			partialBar.setMax(partialMax);
		}

		// Partial Progress
		if (partialProgress >= 0) {
			// You should never set progress number over the max number.
			if (partialProgress > partialMax)
				partialProgress = partialMax;
			partialBar.setProgress(partialProgress);
		}

		// Absolute
		if (absolute != null) {
			absoluteText.setText(absolute);
		}

		// Absolute Max
		if (absoluteMax >= 0) {
			absoluteBar.setMax(absoluteMax);
		}

		// Absolute Progress
		if (absoluteProgress >= 0) {
			// You should never set progress number over the max number.
			if (absoluteProgress > absoluteMax)
				absoluteProgress = absoluteMax;
			absoluteBar.setProgress(absoluteProgress);
		}
	}

	/**
	 * Only mode 1 needs explicit showing; mode 0 was shown in the constructor and readied after it.
	 */
	public final void showProgress() {
		if (mode == 1) {
			// onReady runs after show, so subclasses start work with the dialog visible.
			show();
			onReady();
		}
	}

	public void cancel() {
		// Overrides Dialog.cancel to set the flag only, without dismissing the dialog.
		cancelled = true;
	}

	public final void switchToDone() {
		if (mode == 1) {
			cancelButton.setEnabled(false);
			doneButton.setEnabled(true);
			if (indeterminateBar != null)
				indeterminateBar.setVisibility(View.GONE);
		}
	}

	public void dismiss() {
		// In mode 0 only the inner ProgressDialog was shown, so that is the one dismissed.
		if (mode == 0)
			progressDialog.dismiss();
		else
			super.dismiss();
	}

	public final Exception getError() {
		return error;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * In mode 0 the inner ProgressDialog's state is returned, not this unshown dialog's.
	 */
	public boolean isShowing() {
		if (mode == 0)
			return progressDialog.isShowing();
		else
			return super.isShowing();
	}
}
