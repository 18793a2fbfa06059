package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Part of the Banner 1.x stand-in (com.youth.banner.transformer): turns pages like the faces of
 * a tablet seen from the front; a page leaving or entering is rotated about its inner edge by up
 * to 30 degrees.
 */
public class TabletTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 30f;

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        page.setPivotX(p < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(-MAX_ROTATION * p);
        page.setCameraDistance(page.getWidth() * 8f + 1f);
    }
}
