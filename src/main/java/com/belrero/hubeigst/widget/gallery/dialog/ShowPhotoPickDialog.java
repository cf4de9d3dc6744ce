/*
 * Holds a Dialog built on the given context, created together with an inflation of the pop_item
 * layout.
 */
package com.belrero.hubeigst.widget.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.belrero.hubeigst.R;

/**
 * 选择相机.相册的弹出框
 * 
 */
public class ShowPhotoPickDialog {
	private Dialog dialog;

	public ShowPhotoPickDialog(Context context) {
		dialog = new Dialog(context);
		LayoutInflater.from(context).inflate(R.layout.pop_item, null);
	}

}
