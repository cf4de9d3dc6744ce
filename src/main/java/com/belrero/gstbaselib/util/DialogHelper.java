/*
 * Static helpers for a shared loading dialog, confirm dialogs and toasts. showLoading and
 * endLoading work as a pair on one static LoadingDialog, so all callers share a single spinner.
 * showComfirmDialog builds a ComfirmDialog and keeps it in a public static field, while
 * showComfrimDialog uses a platform AlertDialog instead. Most helpers swallow exceptions, so
 * failures produce no dialog and no error.
 */
package com.belrero.gstbaselib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belrero.gstbaselib.R;
import com.belrero.gstbaselib.widget.ComfirmDialog;
import com.belrero.gstbaselib.widget.LoadingDialog;

public class DialogHelper {
    /**
     * Shared by all callers; it keeps the dialog, and through it the context it was built with,
     * until endLoading clears it.
     */
    private static LoadingDialog dialog;
    /**
     * Holds the most recently created confirm dialog; each showComfirmDialog call replaces it.
     */
    public static ComfirmDialog comfirmDialog;

    public static void showLoading(Context c, String hint) {
        try {
            // Only one loading dialog exists. A dialog that is not showing is replaced with a new
            // one for this context and hint; calls while it is showing reuse the first hint.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new LoadingDialog(c, R.style.baseCustomDialog);
                dialog.initLoading(0, hint);
                dialog.setCanceledOnTouchOutside(false);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {

        }
    }

    public static void endLoading() {
        try {
            // A loading dialog that is not showing is kept until showLoading replaces it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Clearing the field makes the next showLoading build a fresh dialog with the new
                // context and hint.
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    public static void showComfirmDialog(Context mContext, String cancelText,
                                         String okText, String content, ComfirmDialog.DialogOnclick cancelListener,
                                         ComfirmDialog.DialogOnclick okListener) {
        comfirmDialog = new ComfirmDialog(mContext);
        comfirmDialog.setButtonText(cancelText, okText);
        // setperClick takes the OK listener first, the reverse of this method's parameter order.
        comfirmDialog.setperClick(okListener, cancelListener);
        comfirmDialog.showDialog(content);
    }

    public static void showComfrimDialog(Context c, String title, String msg,
                                         DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancleClickListener) {
        // The positive button is always added; the negative button only when a cancel listener is
        // given.
        AlertDialog.Builder dialog = new AlertDialog.Builder(c).setTitle(title).setMessage(msg).setPositiveButton("确 定", okClickListener);
        if (cancleClickListener != null) {
            dialog.setNegativeButton("取消", cancleClickListener);
        }
        dialog.show();
    }

    /**
     * Any exception from building or showing the toast is swallowed.
     */
    public static void showTost(Context context, String mess) {
        try {
            Toast.makeText(context, mess, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    public static void showShortTost(Context context, String mess) {
        try {
            Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

}
