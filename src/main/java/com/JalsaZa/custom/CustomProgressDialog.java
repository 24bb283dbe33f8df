/*
 * Builds the loading dialog: createDialog applies the CustomProgressDialog style, inflates the
 * customprogressdialog layout and centres the window, so callers should take instances from
 * createDialog rather than from the constructor.
 */
package com.JalsaZa.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.JalsaZa.R;

/**
 * 加载中的进度框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
