/*
 * A ViewPager fills the layout, and a main-thread Handler reposts playNext every 3 seconds while
 * an adapter with more than one real page is set and the view is attached and visible. Each tick
 * advances one page, wrapping at the end to the loop adapter's start position or to 0, and skips
 * the advance while a touch is held. Page changes and data changes keep the hint view on the
 * current position modulo the real page count.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

/**
 * Stand-in for RollPagerView (com.jude.rollviewpager.RollPagerView): a ViewPager that turns to
 * the next page by itself every few seconds while it is shown, with a page indicator
 * ({@link HintView}) along its bottom. With a {@link LoopPagerAdapter} the pages go round.
 */
public class RollPagerView extends RelativeLayout {

    private static final int PLAY_DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HintView hintView;
    private PagerAdapter adapter;
    private boolean touching;

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && !touching && realCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    next = adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getStartPosition() : 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            schedulePlay();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int real = realCount();
                if (hintView != null && real > 0) {
                    hintView.setCurrent(position % real);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter) {
            viewPager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition(), false);
        }
        initHint();
        schedulePlay();
    }

    public void setHintView(HintView hintView) {
        if (this.hintView instanceof View) {
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        if (hintView instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            int pad = Math.round(6 * getResources().getDisplayMetrics().density);
            ((View) hintView).setPadding(pad, pad, pad, pad);
            addView((View) hintView, lp);
        }
        initHint();
    }

    /** Called by {@link LoopPagerAdapter} when its data changed. */
    public void onDataSetChanged() {
        initHint();
        schedulePlay();
    }

    private void initHint() {
        if (hintView == null) {
            return;
        }
        hintView.initView(realCount(), Gravity.CENTER);
        int real = realCount();
        if (real > 0) {
            hintView.setCurrent(viewPager.getCurrentItem() % real);
        }
    }

    private int realCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private void schedulePlay() {
        handler.removeCallbacks(playNext);
        if (adapter != null && realCount() > 1 && isAttachedToWindow() && getVisibility() == VISIBLE) {
            handler.postDelayed(playNext, PLAY_DELAY_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No page turns by itself while the user holds the pager.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            schedulePlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (handler != null) {
            schedulePlay();
        }
    }
}
