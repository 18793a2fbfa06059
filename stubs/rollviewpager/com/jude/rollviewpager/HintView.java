package com.jude.rollviewpager;

/**
 * Stand-in for RollPagerView's HintView (com.jude.rollviewpager): the page indicator a
 * {@link RollPagerView} shows over its pages.
 */
public interface HintView {
    /** Builds the indicator for length pages. */
    void initView(int length, int gravity);

    /** Marks the page at current as shown. */
    void setCurrent(int current);
}
