package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.x's OnBannerListener (com.youth.banner.listener): told the position of
 * the banner image the user tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
