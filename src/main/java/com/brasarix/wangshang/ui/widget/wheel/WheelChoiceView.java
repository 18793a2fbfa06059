package com.brasarix.wangshang.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮选择器：竖直拖动或甩动选择一项，松手后停在最近的一项上。
 * Drawn in code: five rows, the middle one is the current item between two lines, rows further
 * away are fainter. Indices are 0-based into the adapter; with setCyclic(true) the wheel wraps
 * around. The listener hears when a drag starts and each time the current item changes.
 */
public class WheelChoiceView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int TEXT_COLOR = 0xFF333333;

    private NumericWheelAdapter adapter;
    private WheelListener wheelListener;
    private boolean cyclic;
    private int currentItem;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize;

    /** Scroll position in pixels: item i is centred when scrollPos == i * itemHeight. */
    private float scrollPos;
    private float lastTouchY;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private int lastFlingY;

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                scrollBy(y - lastFlingY);
                lastFlingY = y;
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            snapToNearest();
        }
    };

    public WheelChoiceView(Context context) {
        this(context, null);
    }

    public WheelChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextSize(textSize);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        int item = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        stopScrolling();
        currentItem = item;
        scrollPos = item * getItemHeight();
        requestLayout();
        invalidate();
    }

    public NumericWheelAdapter getAdapter() {
        return adapter;
    }

    public void setWheelListener(WheelListener listener) {
        this.wheelListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Text size in pixels; the row height follows it.
     */
    public void setTextSize(int size) {
        float oldHeight = getItemHeight();
        textSize = size;
        textPaint.setTextSize(size);
        scrollPos = scrollPos / oldHeight * getItemHeight();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        stopScrolling();
        scrollPos = index * getItemHeight();
        updateCurrentItem(index);
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getItemHeight() {
        return Math.max(1f, textSize * 2f);
    }

    private void updateCurrentItem(int index) {
        if (index != currentItem) {
            currentItem = index;
            if (wheelListener != null) {
                wheelListener.onValueChanged(this);
            }
        }
    }

    /** Moves the wheel by dy pixels (positive moves to later items) and updates the current item. */
    private void scrollBy(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        scrollPos += dy;
        if (cyclic) {
            float total = count * itemHeight;
            scrollPos = ((scrollPos % total) + total) % total;
        } else {
            scrollPos = Math.max(0, Math.min(scrollPos, (count - 1) * itemHeight));
        }
        int index = Math.round(scrollPos / itemHeight);
        if (cyclic) {
            index = index % count;
        }
        updateCurrentItem(index);
        invalidate();
    }

    private void snapToNearest() {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int index = Math.round(scrollPos / getItemHeight());
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        scrollPos = index * getItemHeight();
        updateCurrentItem(index);
        invalidate();
    }

    private void stopScrolling() {
        removeCallbacks(flingStep);
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                downY = lastTouchY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    lastTouchY = y;
                    if (wheelListener != null) {
                        wheelListener.onScrollingStarted(this);
                    }
                }
                if (dragging) {
                    // Dragging up brings later items to the middle.
                    scrollBy(lastTouchY - y);
                    lastTouchY = y;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                releaseTracker();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    lastFlingY = 0;
                    scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -100000, 100000);
                    postOnAnimation(flingStep);
                } else if (dragging) {
                    snapToNearest();
                } else {
                    // A tap above or below the middle row moves that row to the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    if (rows != 0) {
                        setCurrentItem(currentItem + rows);
                    } else {
                        snapToNearest();
                    }
                    performClick();
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                dragging = false;
                snapToNearest();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrolling();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 4 : adapter.getMaximumLength();
        int wantedWidth = (int) (textPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Two lines frame the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int centerIndex = (int) Math.floor(scrollPos / itemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = centerIndex - half; i <= centerIndex + half + 1; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float offset = i * itemHeight - scrollPos;
            float distance = Math.abs(offset) / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f));
            if (distance >= 1f) {
                continue;
            }
            textPaint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            textPaint.setTextSize(textSize * (1f - distance * 0.25f));
            canvas.drawText(text, centerX, centerY + offset + baselineShift, textPaint);
        }
        textPaint.setAlpha(255);
        textPaint.setTextSize(textSize);
    }
}
