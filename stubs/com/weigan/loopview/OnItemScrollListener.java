// Stand-in for loopview (not served): told of wheel scroll state changes (0 idle, 1 dragging,
// 2 settling) and of every scroll step with the item passing the centre.
package com.weigan.loopview;

public interface OnItemScrollListener {
    void onItemScrollStateChanged(LoopView loopView, int currentPassItem, int oldScrollState, int scrollState, int totalScrollY);

    void onItemScrolling(LoopView loopView, int currentPassItem, int scrollState, int totalScrollY);
}
