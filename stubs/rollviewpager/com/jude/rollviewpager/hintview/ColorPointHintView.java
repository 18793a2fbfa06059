/*
 * initView rebuilds one 6 dp oval per page in the normal colour and focuses the first. setCurrent
 * ignores out-of-range positions and recolours only the previous and the new dot.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;

/**
 * Stand-in for RollPagerView's ColorPointHintView (com.jude.rollviewpager.hintview): a row of
 * round dots, one per page, the current page's dot in the focus colour and the others in the
 * normal colour.
 */
public class ColorPointHintView extends LinearLayout implements HintView {

    private final int focusColor;
    private final int normalColor;
    private int current = -1;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        current = -1;
        setGravity(gravity);
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(6 * density);
        int margin = Math.round(3 * density);
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(lp);
            dot.setBackground(dot(normalColor));
            addView(dot);
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        if (current < 0 || current >= getChildCount()) {
            return;
        }
        if (this.current >= 0 && this.current < getChildCount()) {
            getChildAt(this.current).setBackground(dot(normalColor));
        }
        getChildAt(current).setBackground(dot(focusColor));
        this.current = current;
    }

    private static GradientDrawable dot(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }
}
