/*
 * A centered horizontal row of small toggle buttons used as indicator dots. setPoints rebuilds the
 * row with the current background resource, and setCurrPoint checks exactly one dot and unchecks
 * the rest. setPointImage affects only dots created by a later setPoints call. The points list
 * mirrors the child views, so setCurrPoint indexes into the dots that setPoints added.
 */
package com.belrero.gstbaselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.belrero.gstbaselib.R;

import java.util.ArrayList;
import java.util.List;

public class PointView extends LinearLayout {
    Context mContext;
    /**
     * Background drawable applied to each dot; its checked state drives the look.
     */
    int resId = R.drawable.rb_point_selector;
    List<ToggleButton> points;
    RadioGroup rgPoints;


    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PointView(Context context) {
        super(context);
        mContext = context;
        init();

    }

    private void init() {
        points = new ArrayList<ToggleButton>();
        this.setGravity(Gravity.CENTER);
    }

    public void setPointImage(int imgSource) {
        resId = imgSource;
    }

    public void setPoints(int pointNum) {
        // Zero or a negative count leaves the existing dots unchanged.
        if (pointNum > 0) {
            points.clear();
            this.removeAllViews();
            for (int i = 0; i < pointNum; i++) {
                ToggleButton tg = new ToggleButton(mContext);
                tg.setBackgroundResource(resId);
                // LayoutParams sizes are in pixels, so each dot is 10 by 10 pixels with 5 pixel
                // side margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
                layoutParams.setMargins(5, 0, 5, 0);
                tg.setLayoutParams(layoutParams);
                points.add(tg);
                this.addView(tg);
            }
        }
    }

    public void setCurrPoint(int index) {
        // An index at or past the dot count is ignored. A negative index matches no dot, so with 3
        // dots an index of -1 unchecks all three.
        if (index < points.size()) {
            for (int i = 0; i < points.size(); i++) {
                if (i != index)
                    points.get(i).setChecked(false);
                else
                    points.get(i).setChecked(true);

            }
        }
    }

}
