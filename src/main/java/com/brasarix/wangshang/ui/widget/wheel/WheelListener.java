package com.brasarix.wangshang.ui.widget.wheel;

/**
 * 滚轮监听：开始拖动时和当前项改变时回调。
 */
public interface WheelListener {

    /**
     * The user started dragging the wheel.
     */
    void onScrollingStarted(WheelChoiceView wheelView);

    /**
     * The wheel's current item changed (by a drag, a fling or setCurrentItem).
     */
    void onValueChanged(WheelChoiceView wheelView);
}
