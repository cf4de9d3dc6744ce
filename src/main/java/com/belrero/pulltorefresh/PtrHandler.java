package com.belrero.pulltorefresh;

import android.view.View;

/**
 * Interface that respond the refresh triggering event and define the rule to check can do refreshing.
 *
 */
public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     */
     boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh triggered
     */
    void onRefreshBegin(final PtrFrameLayout frame);

}
