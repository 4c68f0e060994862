/*
 * Search dialog that shows a spinner, the path being searched and a running match count. A stop
 * button is wired to the subclass's onCancelSearch. Callers pass the current path and count to
 * updateStatus, which touches a view only when its value changed. display shows the dialog and
 * then calls onShow, and getSummary returns the final count text.
 */
package com.nortatec.ziplorer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortatec.ziplorer.R;

/**
 * Fullscreen search status dialog showing the current path and running match count, with a stop
 * button that calls onCancelSearch.
 */
public abstract class SearchDialog extends Dialog {
	/**
	 * Cached so updateStatus can skip redundant setText calls.
	 */
	private String currentPath = "";
	private String foundText = "";
	private int foundCount = 0;
	private ProgressBar progressBar = null;
	private TextView pathView;
	private TextView totalView;
	private Button stopButton;

	public SearchDialog(Context context) {
		super(context);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setContentView(R.layout.dialog_search);
		TextView text = (TextView) this.getWindow().findViewById(
				R.id.textview_dialog_custom_title_progress);
		text.setText(R.string.dlg_progress_searching_wait);
		this.progressBar = (ProgressBar) this.getWindow().findViewById(
				R.id.progress_dialog_custom_title);
		this.progressBar.setVisibility(View.VISIBLE);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display DisplayW = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = (int) (DisplayW.getWidth() * 0.9);
		this.pathView = (TextView) this.getWindow().findViewById(
				R.id.textview_search_path);
		this.totalView = (TextView) this.getWindow().findViewById(
				R.id.textview_search_total);
		// Localized suffix; for example, a count of 3 gives the number 3, a space, then this text.
		this.foundText = context.getString(R.string.search_file_found);
		this.updateTotal();
		this.stopButton = (Button) this.getWindow().findViewById(
				R.id.button_search_stop);
		this.stopButton.setOnClickListener(new StopClickListener(this));
	}

	private void updateTotal() {
		String total = Integer.toString(foundCount) + " " + foundText;
		totalView.setText(total);
	}

	protected abstract void onShow();

	public final void updateStatus(String path, int resultCount) {
		// The comparison ignores case, so a path that differs only in letter case is not redrawn.
		if (!currentPath.equalsIgnoreCase(path)) {
			currentPath = path;
			pathView.setText(currentPath);
		}
		if (this.foundCount != resultCount) {
			foundCount = resultCount;
			updateTotal();
		}
	}

	protected abstract void onCancelSearch();

	/**
	 * onShow runs after show, so subclasses see a visible dialog.
	 */
	public final void display() {
		this.show();
		this.onShow();
	}

	public final String getSummary() {
		return Integer.toString(foundCount) + " " + foundText;
	}
}
