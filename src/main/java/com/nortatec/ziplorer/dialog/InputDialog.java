/*
 * Input dialog at 90% of screen width whose mode decides which of the name field, password
 * checkbox and password field are visible. It also attaches the filter or text watchers that gate
 * the done button. Done always starts disabled, and only those watchers and filters turn it on.
 * Subclasses supply onPrepare, which showWithText calls after filling in the name and before
 * showing.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatec.ziplorer.R;
import com.nortatec.ziplorer.util.FileNameInputFilter;

public abstract class InputDialog extends Dialog {
	public int mode = 0;
	/**
	 * Read by the password listeners to decide whether done may be enabled; the constructor resets
	 * it to false.
	 */
	public boolean nameValid = false;
	public EditText inputField = null;
	public Button doneButton = null;
	public Button cancelButton = null;
	public CheckBox passwordCheckBox = null;
	public EditText passwordField = null;

	public InputDialog(Context context, String title, String message,
			String labelDone, String labelCancel, int mode) {
		super(context);
		Window win = this.getWindow();
		win.setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, or Android throws at this call.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setContentView(R.layout.dialog_input);
		this.mode = mode;
		nameValid = false;
		TextView text = (TextView) win
				.findViewById(R.id.textview_dialog_custom_title);
		text.setText(title);
		text = (TextView) win.findViewById(R.id.dialog_input_message);
		text.setText(message);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display DisplayW = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Example: a 720-pixel-wide display gives a width of 648.
		lp.width = (int) (DisplayW.getWidth() * 0.9);
		inputField = (EditText) win.findViewById(R.id.dialog_input_edittext);
		doneButton = (Button) win.findViewById(R.id.button_input_done);
		cancelButton = (Button) win.findViewById(R.id.button_input_cancel);
		passwordCheckBox = (CheckBox) win
				.findViewById(R.id.dialog_input_pw_checkbox);
		passwordField = (EditText) win
				.findViewById(R.id.dialog_input_pw_edittext);
		// Mode 4 hides the name field and keeps the password field; modes other than 2 and 4 hide
		// the password field; mode 2 hides both the checkbox and the password field.
		if (mode != 2) {
			passwordCheckBox.setVisibility(View.GONE);
			if (mode == 4)
				inputField.setVisibility(View.GONE);
			else
				passwordField.setVisibility(View.GONE);

		} else {
			passwordCheckBox.setVisibility(View.GONE);
			passwordField.setVisibility(View.GONE);
			passwordCheckBox.setOnClickListener(new PasswordCheckListener(this));
		}
		doneButton.setText(labelDone);
		cancelButton.setText(labelCancel);
		doneButton.setEnabled(false);
		// Mode 4 has no visible name field, so the password field's InputTextWatcher alone gates
		// done; every other mode filters the name field.
		if (mode != 4) {
			FileNameInputFilter[] filters = new FileNameInputFilter[1];
			// Filter variant by mode: 3 uses 2, 1 uses 1, and any other mode uses 0.
			if (mode == 3) {
				filters[0] = new FileNameInputFilter(this, 2);
			} else if (mode == 1) {
				filters[0] = new FileNameInputFilter(this, 1);
			} else
				filters[0] = new FileNameInputFilter(this, 0);
			inputField.setFilters(filters);
			if (mode == 2)
				passwordField.addTextChangedListener(new PasswordTextWatcher(
						this));
		} else
			passwordField.addTextChangedListener(new InputTextWatcher(this));
	}

	public abstract void onPrepare();

	/**
	 * A null or empty value leaves whatever text the field already holds.
	 */
	public final void showWithText(String value) {
		if (value != null && value.length() > 0)
			inputField.setText(value);
		onPrepare();
		super.show();
	}
}
