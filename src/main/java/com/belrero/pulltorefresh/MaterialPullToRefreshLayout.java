/*
 * Builds a pull-to-refresh frame layout that creates and attaches a MaterialHeader from every
 * constructor, coloring it from a resource array. The header gets a reference back to this layout
 * and is registered as a UI handler, so it follows pull position and refresh state; a refresh is
 * then started automatically once construction ends.
 */
package com.belrero.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.belrero.pulltorefresh.header.MaterialHeader;
import com.belrero.pulltorefreshlib.R;

public class MaterialPullToRefreshLayout extends PtrFrameLayout {

    public MaterialPullToRefreshLayout(Context context) {
        super(context);
        iniHeader(context);
    }

    public MaterialPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniHeader(context);
    }

    public MaterialPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniHeader(context);
    }

    private void iniHeader(Context context) {
        MaterialHeader header = new MaterialHeader(context);

        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding values are raw pixels, not density-scaled.
        header.setPadding(0, 15, 0, 10);
        header.setPtrFrameLayout(this);

        setPinContent(true);
        setLoadingMinTime(100);
        setDurationToCloseHeader(3000);
        setHeaderView(header);
        addPtrUIHandler(header);
        // Posting runs autoRefresh from the message queue after the constructor returns, not
        // during construction.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh(true,0);
            }
        }, 0);
    }
}
