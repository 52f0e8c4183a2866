package com.rallefen.dcb.ui.widget.viewflow;

/**
 * A simple interface for page indicators.
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Binds the indicator to a ViewFlow.
     */
    void setViewFlow(ViewFlow view);

    /**
     * Callback when scrolling to pixel (x,y) in the ViewFlow hosted by the indicator.
     * @param h current scroll position x, in pixels.
     * @param v current scroll position y, in pixels.
     * @param oldh former scroll position x, in pixels.
     * @param oldv former scroll position y, in pixels.
     */
    void onScrolled(int h, int v, int oldh, int oldv);

}
