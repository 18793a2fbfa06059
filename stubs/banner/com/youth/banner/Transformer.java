package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.TabletTransformer;

/**
 * Stand-in for Banner 1.x's Transformer (com.youth.banner.Transformer): the page animations a
 * banner can be given with setBannerAnimation, as page transformer classes.
 */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Tablet = TabletTransformer.class;
}
