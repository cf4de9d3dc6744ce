/*
 * A centered confirm dialog with optional cancel and OK buttons, built from a layout in the
 * constructor. Callers set button texts, click handlers and button visibility first, because
 * showDialog reads those fields when it wires the buttons and shows the dialog. An entry animation
 * plays when the dialog starts and an exit animation when it stops. The constructor casts the
 * context to Activity to size the window, so it must be given an Activity.
 */
package com.belrero.gstbaselib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.gstbaselib.R;
import com.belrero.gstbaselib.util.OptAnimationLoader;
import com.belrero.lib.sys.SystemUtil;

public class ComfirmDialog extends Dialog {
    Context mContext;
    View view, view2;
    /**
     * Defaults, kept when setButtonText receives blank text.
     */
    String cancelText = "取消", okText = "确定";
    /**
     * A null handler makes its button simply hide the dialog.
     */
    DialogOnclick dialogOkClick = null, dialogCancelClick = null;
    TextView tvContent;
    Button btnCancel, btnOK;
    /**
     * Read only in showDialog; set through setshowButton.
     */
    boolean hasOK = true, hasCancel = true;

    public ComfirmDialog(Context context) {
        super(context, R.style.comfirmDialog);
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null, false);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnOK = (Button) view.findViewById(R.id.btnOK);
        view2 = view.findViewById(R.id.view2);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.base_confirmdialog_modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.base_confirmdialog_modal_out);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the screen width reported by SystemUtil minus 60, and a context that is not
        // an Activity throws ClassCastException here.
        params.width = (int) (SystemUtil.getScreenWidth((Activity) mContext) - 60.0F);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

    }

    public void showDialog(String content) {
        // Blank content leaves the layout's own text. A null content throws, because trim is
        // called on it.
        if (!"".equalsIgnoreCase(content.trim()))
            tvContent.setText(content);
        // Hiding either button also hides the divider view2.
        if (!hasCancel) {
            btnCancel.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A set handler replaces the default hide, so it must close the dialog itself
                    // if needed.
                    if (dialogCancelClick != null) {
                        dialogCancelClick.PerDialogclick(ComfirmDialog.this);
                    } else {
                        hideDialog();
                    }
                }
            });
            btnCancel.setText(cancelText);
            btnCancel.setVisibility(View.VISIBLE);
        }

        if (!hasOK) {
            btnOK.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogOkClick != null) {
                        dialogOkClick.PerDialogclick(ComfirmDialog.this);
                    } else {
                        hideDialog();
                    }
                }
            });
            btnOK.setText(okText);
            btnOK.setVisibility(View.VISIBLE);
        }
        // This runs after the hide steps, so with both handlers set the divider shows even if a
        // button was hidden. With either handler null, the divider keeps whatever visibility it
        // already had.
        if (dialogCancelClick != null && dialogOkClick != null) {
            view2.setVisibility(View.VISIBLE);
        }
        show();
    }

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so each appearance replays the entry animation.
        view.startAnimation(mModalInAnim);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // hideDialog also starts this animation before dismissing.
        view.startAnimation(mModalOutAnim);
    }

    public void setperClick(DialogOnclick okClick, DialogOnclick cancelClick) {
        dialogOkClick = okClick;
        dialogCancelClick = cancelClick;
    }

    /**
     * Blank texts are ignored, and null texts throw on trim.
     */
    public void setButtonText(String cancelBtnText, String okBtnText) {
        if (!"".equalsIgnoreCase(cancelBtnText.trim()))
            cancelText = cancelBtnText;
        if (!"".equalsIgnoreCase(okBtnText.trim()))
            okText = okBtnText;
    }

    /**
     * Takes effect only on the next showDialog call.
     */
    public void setshowButton(boolean showOK, boolean showCancel) {
        hasOK = showOK;
        hasCancel = showCancel;
    }

    public interface DialogOnclick {
        /**
         * Receives the dialog so the handler can dismiss it, for example through hideDialog.
         */
        public void PerDialogclick(ComfirmDialog dialog);
    }

    public void hideDialog() {
        view.startAnimation(mModalOutAnim);
        this.dismiss();
    }

}
