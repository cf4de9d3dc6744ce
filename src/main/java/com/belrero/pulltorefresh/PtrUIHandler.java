package com.belrero.pulltorefresh;

import com.belrero.pulltorefresh.indicator.PtrIndicator;

/**
 * Interface that manage the header view state switch.
 *
 */
public interface PtrUIHandler {

    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     */
     void onUIReset(PtrFrameLayout frame);

    /**
     * prepare for loading
     */
     void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * perform refreshing UI
     */
     void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * perform UI after refresh
     */
     void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * When position change.
     */
     void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

}
