/*
 * Moves the footer and list by one shared value, pushDistance: setPushDistance stores it, toggles
 * the footer's visibility and calls applyPushOffset to translate both views. A push comes from
 * plain touches, where onInterceptTouchEvent/onTouchEvent set touchPushing, or from nested
 * scrolls, where onNestedScroll sets nestedPushing. Either path calls movePush while dragging and
 * releasePush at the end. releasePush then either starts loading through setLoadMore(true) or
 * animates the footer back to 0. trackPull watches every touch in dispatchTouchEvent only to
 * report pull progress; the refresh itself stays with SwipeRefreshLayout.
 */
package com.brasarix.wangshang.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新、上拉加载更多的布局。
 * Pull to refresh is the support library's SwipeRefreshLayout (its spinner and its gesture); this
 * class adds push to load more: when the list (the layout's first child) is at its bottom and the
 * user keeps dragging up, the footer view slides in from the bottom; released once the whole
 * footer shows, the layout stays in the loading state and calls onLoadMore until setLoadMore(false).
 * Both a plain touch drag and a nested scroll (RecyclerView reaching its end mid-drag) are handled.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    /** SwipeRefreshLayout's drag rate and default trigger distance (64 dp), for onPullDistance/onPullEnable. */
    private static final float PULL_DRAG_RATE = 0.5f;
    /**
     * Compared against the pull distance after converting to pixels with the display density.
     */
    private static final int PULL_TRIGGER_DP = 64;
    /**
     * Fallback footer height when the footer cannot be measured.
     */
    private static final int DEFAULT_FOOTER_DP = 50;
    /**
     * Halves finger travel: a 100 px upward drag pulls the footer in by 50 px.
     */
    private static final float PUSH_DRAG_RATE = 0.5f;

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private View footerView;
    private boolean targetScrollWithLayout = true;
    private boolean canPullDown = true;
    private boolean loadingMore;

    /** How far the footer is pulled in, in pixels. */
    private int pushDistance;
    /**
     * Last value sent to onPushEnable, so the callback fires only when the value changes.
     */
    private boolean pushEnabledReported;
    private boolean touchPushing;
    private boolean nestedPushing;
    /**
     * Y where the current push is measured from. It is reset at the point a push starts, so the
     * footer begins at 0 instead of jumping by the touch slop.
     */
    private float pushStartY;
    private ValueAnimator pushAnimator;

    private float pullDownY;
    private boolean pullTracking;
    private boolean pullEnabledReported;

    /**
     * Minimum upward movement before a touch is taken as a push.
     */
    private final int touchSlop;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The listener hears onRefresh as soon as a pull is released far enough (the spinner then
     * animates into place), rather than when SwipeRefreshLayout's spinner animation ends.
     */
    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    /** Called after SwipeRefreshLayout handled a release: tells the listener if it started refreshing. */
    private void notifyIfRefreshStarted(boolean wasRefreshing) {
        // Fires only on the change from not refreshing to refreshing, not on every release.
        if (!wasRefreshing && isRefreshing() && pullRefreshListener != null) {
            pullRefreshListener.onRefresh();
        }
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    /**
     * The view shown under the list while pushing and loading. It is added after the list, which
     * stays the layout's target.
     */
    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            // A view can only have one parent, so the footer is detached from any earlier one
            // before it is added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Keeps the new footer's visibility in step with a push that is already in progress.
            view.setVisibility(pushDistance > 0 ? VISIBLE : GONE);
        }
        requestLayout();
    }

    /**
     * true: the list moves up with the footer; false: the footer covers the bottom of the list.
     */
    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        targetScrollWithLayout = scrollWithLayout;
        // Reapplied at once so a change made mid-push takes effect without waiting for the next
        // move.
        applyPushOffset();
    }

    /**
     * false turns pull to refresh off (pushing still works).
     */
    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    /**
     * true shows the footer and calls onLoadMore (unless already loading); false ends loading and
     * hides the footer.
     */
    public void setLoadMore(boolean loadMore) {
        if (loadMore) {
            // Repeated true calls are ignored, so onLoadMore runs once per loading cycle.
            if (loadingMore) {
                return;
            }
            loadingMore = true;
            animatePushTo(getFooterHeight());
            if (pushLoadMoreListener != null) {
                pushLoadMoreListener.onLoadMore();
            }
        } else {
            // Clearing the push flags and the reported-enable state lets the next gesture start
            // from scratch.
            loadingMore = false;
            touchPushing = false;
            nestedPushing = false;
            pushEnabledReported = false;
            animatePushTo(0);
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public boolean canChildScrollUp() {
        // Reporting that the child can scroll up keeps SwipeRefreshLayout from ever starting a
        // pull when pulling is off.
        return !canPullDown || super.canChildScrollUp();
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The list is the first child that is neither the footer nor SwipeRefreshLayout's
            // spinner view, which is recognised by its class name.
            if (child != footerView && !child.getClass().getName().equals("android.support.v4.widget.CircleImageView")) {
                return child;
            }
        }
        return null;
    }

    private boolean canChildScrollDown() {
        View target = getTarget();
        // canScrollVertically(1) is true while more content lies below, so a push waits until the
        // list is at its bottom.
        return target != null && target.canScrollVertically(1);
    }

    private boolean canPush() {
        // A push needs both a listener and a footer, and cannot start while loading or refreshing.
        return pushLoadMoreListener != null && footerView != null && !loadingMore && !isRefreshing();
    }

    private int getFooterHeight() {
        int height = footerView == null ? 0 : footerView.getMeasuredHeight();
        // A footer that was GONE during onMeasure has never been measured, so it is measured here
        // at the layout's inner width with unbounded height.
        if (height <= 0 && footerView != null && getWidth() > 0) {
            footerView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = footerView.getMeasuredHeight();
        }
        if (height <= 0) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FOOTER_DP,
                    getResources().getDisplayMetrics());
        }
        return height;
    }

    // ---- pushing ----

    private void movePush(int distance) {
        if (pushAnimator != null) {
            pushAnimator.cancel();
        }
        int footerHeight = getFooterHeight();
        // Clamped to 0..twice the footer height; a 50 px footer allows up to 100 px.
        distance = Math.max(0, Math.min(distance, footerHeight * 2));
        setPushDistance(distance);
        if (pushLoadMoreListener != null) {
            pushLoadMoreListener.onPushDistance(distance);
            boolean enable = distance >= footerHeight;
            if (enable != pushEnabledReported) {
                pushEnabledReported = enable;
                pushLoadMoreListener.onPushEnable(enable);
            }
        }
    }

    private void releasePush() {
        touchPushing = false;
        nestedPushing = false;
        // Releasing with the whole footer showing starts loading; anything less slides the footer
        // back out.
        if (pushDistance >= getFooterHeight() && pushLoadMoreListener != null) {
            setLoadMore(true);
        } else {
            pushEnabledReported = false;
            animatePushTo(0);
        }
    }

    private void animatePushTo(int target) {
        if (pushAnimator != null) {
            pushAnimator.cancel();
        }
        // If the footer is already at the target, the value is applied directly without starting
        // an animator.
        if (pushDistance == target) {
            setPushDistance(target);
            return;
        }
        // Animates over 200 ms from the current distance. movePush cancels this animator, so a new
        // drag takes over at once.
        pushAnimator = ValueAnimator.ofInt(pushDistance, target);
        pushAnimator.setDuration(200);
        pushAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPushDistance((Integer) animation.getAnimatedValue());
            }
        });
        pushAnimator.start();
    }

    private void setPushDistance(int distance) {
        pushDistance = distance;
        if (footerView != null) {
            // The footer becomes GONE at 0, which makes onMeasure and onLayout skip it.
            footerView.setVisibility(distance > 0 ? VISIBLE : GONE);
        }
        applyPushOffset();
    }

    private void applyPushOffset() {
        View target = getTarget();
        if (target != null) {
            // A negative translation moves the view up; with false, the list stays in place and
            // the footer covers its bottom.
            target.setTranslationY(targetScrollWithLayout ? -pushDistance : 0);
        }
        if (footerView != null) {
            footerView.setTranslationY(-pushDistance);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footerView != null && footerView.getVisibility() != GONE) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (footerView != null && footerView.getVisibility() != GONE) {
            // Laid out just below the bottom edge; the translation brings it in.
            int height = getMeasuredHeight();
            // Top is the measured height, just past the bottom edge; translating by -pushDistance
            // brings the footer into view.
            footerView.layout(getPaddingLeft(), height, getPaddingLeft() + footerView.getMeasuredWidth(),
                    height + footerView.getMeasuredHeight());
            // Reapplies the translations after super.onLayout has positioned the children.
            applyPushOffset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super so it sees every event, including those this layout later intercepts.
        trackPull(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Reports the pull distance and whether it would trigger a refresh, as SwipeRefreshLayout measures it. */
    private void trackPull(MotionEvent ev) {
        if (pullRefreshListener == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullDownY = ev.getY();
                // A pull is tracked only when the gesture starts with the list at its top and no
                // refresh running.
                pullTracking = isEnabled() && !isRefreshing() && !canChildScrollUp();
                pullEnabledReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullTracking && !touchPushing && !nestedPushing) {
                    // A 200 px drag down reports 100.
                    int distance = (int) Math.max(0, (ev.getY() - pullDownY) * PULL_DRAG_RATE);
                    if (distance > 0) {
                        pullRefreshListener.onPullDistance(distance);
                    }
                    // At a density of 3, 64 dp is 192 px, which means 384 px of finger travel.
                    boolean enable = distance > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            PULL_TRIGGER_DP, getResources().getDisplayMetrics());
                    if (enable != pullEnabledReported) {
                        pullEnabledReported = enable;
                        pullRefreshListener.onPullEnable(enable);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullTracking = false;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // DOWN resets the push and records the start point, and is still passed to super so a pull
        // can begin.
        if (action == MotionEvent.ACTION_DOWN) {
            touchPushing = false;
            pushStartY = ev.getY();
            return super.onInterceptTouchEvent(ev);
        }
        // Once a push has started, every later event is intercepted so it reaches onTouchEvent.
        if (touchPushing) {
            return true;
        }
        // A push starts only with the footer fully hidden, after an upward drag past the slop,
        // while the list cannot scroll further down.
        if (action == MotionEvent.ACTION_MOVE && canPush() && pushDistance == 0) {
            float dy = pushStartY - ev.getY();
            if (dy > touchSlop && !canChildScrollDown()) {
                touchPushing = true;
                pushStartY = ev.getY();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // No child took the touch: keep the gesture so that a push can still start.
            pushStartY = ev.getY();
            boolean handled = super.onTouchEvent(ev);
            // Claiming DOWN when a push is possible keeps the following MOVE events coming to this
            // view.
            return handled || canPush();
        }
        if (!touchPushing) {
            // Repeats the start test from onInterceptTouchEvent for gestures that no child took.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPush() && pushDistance == 0
                    && pushStartY - ev.getY() > touchSlop && !canChildScrollDown()) {
                touchPushing = true;
                pushStartY = ev.getY();
            } else {
                boolean wasRefreshing = isRefreshing();
                boolean handled = super.onTouchEvent(ev);
                notifyIfRefreshStarted(wasRefreshing);
                return handled;
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger 80 px above the start point gives movePush(40).
                movePush((int) ((pushStartY - ev.getY()) * PUSH_DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releasePush();
                return true;
            default:
                // Any other action during a push is consumed too.
                return true;
        }
    }

    // ---- nested scrolling: a RecyclerView that reaches its end while being dragged ----

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While the footer is out during a nested push, all vertical scroll is consumed so the
        // list does not move. Dragging back down shrinks the footer.
        if (nestedPushing && pushDistance > 0) {
            consumed[0] = 0;
            consumed[1] = dy;
            // dy > 0 drags further up (more footer), dy < 0 takes the footer back.
            movePush(pushDistance + Math.round(dy * PUSH_DRAG_RATE));
            if (pushDistance == 0) {
                // Back at 0, the nested push ends and the list scrolls normally again.
                nestedPushing = false;
            }
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Scroll the list could not use at its end starts or grows the push. The minimum of 1 px
        // makes pushDistance positive even when dyUnconsumed is 1, so onNestedPreScroll takes over
        // from the next step.
        if (dyUnconsumed > 0 && canPush() && !canChildScrollDown()) {
            nestedPushing = true;
            movePush(pushDistance + (int) Math.max(1, dyUnconsumed * PUSH_DRAG_RATE));
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        // SwipeRefreshLayout may start its refresh here on release, so the change is reported the
        // same way as for touches.
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        notifyIfRefreshStarted(wasRefreshing);
        if (nestedPushing) {
            releasePush();
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Swallows the fling so the list does not fling while the footer is being pushed.
        if (nestedPushing) {
            return true;
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it makes no more updates after detach.
        if (pushAnimator != null) {
            pushAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
