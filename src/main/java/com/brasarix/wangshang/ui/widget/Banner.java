/*
 * Stacks three children in a FrameLayout: a ViewPager for the pages, a row of dots, and a text
 * counter, both counters anchored at the bottom. The setters only record settings. start() turns
 * images into page views, builds the indicator from the current style and gravity, and schedules
 * playTask on a main-looper Handler. The playing flag is shared by playTask, the touch handling
 * and the attach/detach hooks. Every path that reschedules the task removes pending posts first,
 * so at most one is queued. Page changes, by swipe or by auto play, recolour the dots and update
 * the counter.
 */
package com.brasarix.wangshang.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 翻页，自动播放，底部指示器，点击回调当前图片的位置。
 * Built in code over the support library's ViewPager with the Banner 1.x calls its users make:
 * images are set with setImages and shown by start(); update(list) swaps them (null or empty
 * clears the banner). Auto play moves to the next image every delay (it wraps round to the first)
 * and pauses while a finger is down.
 */
public class Banner extends FrameLayout {

    /** setBannerStyle: no indicator, dots, or "current/total" text. */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    /** setIndicatorGravity: left, centre or right at the bottom. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    /**
     * Opaque white marks the current dot; the same white with partial alpha marks the others.
     */
    private static final int DOT_SELECTED = 0xFFFFFFFF;
    private static final int DOT_NORMAL = 0x88FFFFFF;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final TextView numIndicator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * images holds what setImages was given; pages holds the views built from it by the last
     * start().
     */
    private final List<Object> images = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener bannerListener;
    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private boolean playing;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Checks again on each run, so a task already posted stops once playing is cleared or
            // the page count drops to one.
            int count = pages.size();
            if (!playing || count <= 1) {
                return;
            }
            // Wraps to the first page: with 3 pages at index 2, next is 0. That jump is made
            // without animation, while every other step scrolls smoothly.
            int next = (viewPager.getCurrentItem() + 1) % count;
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        // The pager fills the banner and is added first, so the indicators added after it draw on
        // top.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int margin = dp(10);
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.setMargins(margin, margin, margin, margin);
        addView(indicatorLayout, indicatorParams);

        numIndicator = new TextView(context);
        numIndicator.setTextColor(0xFFFFFFFF);
        numIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        numIndicator.setVisibility(GONE);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        numParams.setMargins(margin, margin, margin, margin);
        addView(numIndicator, numParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs for both swipes and auto play, keeping dots and counter on the shown page.
                updateIndicator(position);
            }
        });
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public Banner setBannerStyle(int style) {
        // Style and gravity are read by buildIndicator, so changes show on the next start() or
        // update().
        this.bannerStyle = style;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface loader) {
        this.imageLoader = loader;
        return this;
    }

    /**
     * Copies the given elements into the banner's own list; pages are not rebuilt until start().
     */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    /**
     * The page animation, given as a PageTransformer class (e.g. Transformer.Tablet).
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // newInstance needs an accessible no-argument constructor; any failure, including a
            // null class, clears the transformer instead of throwing.
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            viewPager.setPageTransformer(false, null);
        }
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * Milliseconds each image stays before auto play moves on.
     */
    public Banner setDelayTime(int delayTime) {
        // Used for each new post of playTask, so a change applies from the next scheduled step.
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    /**
     * Builds the pages from the images set and starts auto play.
     */
    public Banner start() {
        // Pending steps are cancelled before the pages are replaced, so no step runs against the
        // old pager contents.
        stopAutoPlay();
        buildPages();
        startAutoPlay();
        return this;
    }

    /**
     * Replaces the images and starts again; null or an empty list leaves the banner empty.
     */
    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    /**
     * Removing first keeps repeated calls from queuing the task twice; playing becomes true only
     * with auto play on and at least two pages.
     */
    public void startAutoPlay() {
        handler.removeCallbacks(playTask);
        playing = autoPlay && pages.size() > 1;
        if (playing) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    private void buildPages() {
        pages.clear();
        Context context = getContext();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            View page;
            if (imageLoader != null) {
                // With a loader, it supplies the view and fills it; a null view falls back to a
                // plain ImageView. Without a loader the pages are empty ImageViews.
                page = imageLoader.createImageView(context);
                if (page == null) {
                    page = new android.widget.ImageView(context);
                }
                imageLoader.displayImage(context, images.get(i), page);
            } else {
                page = new android.widget.ImageView(context);
            }
            // Each page's listener captures its own index into images, so a click on the third
            // page reports 2.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        // The adapter gets its own copy of the list, so the next pages.clear() in a later start()
        // does not empty the list it is still showing.
        viewPager.setAdapter(new BannerAdapter(new ArrayList<>(pages)));
        viewPager.setCurrentItem(0, false);
        buildIndicator();
        updateIndicator(0);
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        int count = pages.size();
        // Dots appear only for the dot style, and the counter only for the number style, and
        // either only when there are at least two pages; a single image shows no indicator.
        boolean showDots = bannerStyle == CIRCLE_INDICATOR && count > 1;
        indicatorLayout.setVisibility(showDots ? VISIBLE : GONE);
        numIndicator.setVisibility(bannerStyle == NUM_INDICATOR && count > 1 ? VISIBLE : GONE);
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        // Maps LEFT and RIGHT to edges; CENTER and any other value centre the dots.
        int horizontal = indicatorGravity == LEFT ? Gravity.LEFT
                : indicatorGravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        indicatorLayout.setLayoutParams(params);
        if (!showDots) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(DOT_NORMAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
            // Dots are 6 dp wide with half that as margin on each side, giving 6 dp of space
            // between neighbours.
            dotParams.leftMargin = dotParams.rightMargin = size / 2;
            indicatorLayout.addView(dot, dotParams);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View dot = indicatorLayout.getChildAt(i);
            if (dot.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) dot.getBackground()).setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
            }
        }
        if (!pages.isEmpty()) {
            // Position is zero-based, so the second of four pages shows "2/4"; with no pages the
            // text is left as it was.
            numIndicator.setText((position + 1) + "/" + pages.size());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch cancels the pending step but leaves playing set, so the release can resume
            // it.
            if (playing) {
                handler.removeCallbacks(playTask);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (playing) {
                handler.removeCallbacks(playTask);
                // Releasing restarts the full delay from the moment of release instead of keeping
                // the remaining time. The event is always passed on, so the pager still receives
                // the swipe.
                handler.postDelayed(playTask, delayTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto play when the view is attached again, if pages have already been built.
        if (!pages.isEmpty()) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears playing and pending posts, so no step runs against a detached view.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        // Converts density-independent pixels using the display metrics and truncates: 10 dp at
        // density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static class BannerAdapter extends PagerAdapter {
        private final List<View> views;

        BannerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // A view can have only one parent, so a page still attached elsewhere, for example to
            // a previous pager container, is detached before it is added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
