/*
 * A dialog showing a rotating image and an optional message. initLoading must run before show,
 * because it inflates the content and creates the rotation animation. onStart then starts the
 * rotation and onStop clears it. DialogHelper builds one of these for its shared spinner.
 */
package com.belrero.gstbaselib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gstbaselib.R;

public class LoadingDialog extends Dialog {
    Context mContext;
    ImageView img;
    Animation operatingAnim;
    /**
     * Default image; initLoading replaces it only when given a nonzero resource, and the
     * replacement persists for later calls.
     */
    int resId = R.drawable.img_loading;

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null checks let the dialog show without initLoading, just without animation.
        if (img != null && operatingAnim != null) {
            img.startAnimation(operatingAnim);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears only an animation that has started, so stopping before any start does nothing.
        if (img != null && operatingAnim != null && operatingAnim.hasStarted()) {
            img.clearAnimation();
        }
    }

    public void initLoading(int res, String msg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
        img = (ImageView) view.findViewById(R.id.imgLoading);
        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        // A null or empty message hides the text view entirely.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        // Passing 0, as DialogHelper does, keeps the current image.
        if (res != 0) {
            resId = res;
        }
        img.setImageDrawable(mContext.getResources().getDrawable(
                resId));
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed rather than easing at each
        // cycle.
        operatingAnim.setInterpolator(lin);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }
}
