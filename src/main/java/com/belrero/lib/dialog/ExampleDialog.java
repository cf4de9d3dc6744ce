/*
 * A ProgressDialog that, once created, shows an optional preset message and can be closed with
 * back but not by touching outside it.
 */
package com.belrero.lib.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class ExampleDialog extends ProgressDialog{

	private String message;
	
	public ExampleDialog(Context context) {
		super(context);
	}
	
	public ExampleDialog(Context context, int theme) {
		super(context, theme);
	}

	public ExampleDialog(Context context, String message) {
		super(context);
		this.message = message;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty message leaves whatever message the dialog already had.
		if (!TextUtils.isEmpty(message)) {
			setMessage(message);
		}
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

}
