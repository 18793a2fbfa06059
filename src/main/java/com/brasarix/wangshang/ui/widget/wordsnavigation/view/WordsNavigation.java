/*
 * Draws a vertical strip of 27 letters in equal rows and maps a touch's y position to one of them.
 * A press, or a drag into a new row, reports that letter through OnWordsChangeListener and
 * highlights it. setTouchIndex lets the list side move the highlight without firing the listener.
 * touchIndex is the state both paths share, while touching only controls the shaded background
 * during a press.
 */
package com.brasarix.wangshang.ui.widget.wordsnavigation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A-Z 字母索引条：按下或滑过某个字母时回调该字母，当前字母高亮。
 * Letters A to Z and "#", drawn top to bottom in equal rows. The list side calls setTouchIndex to
 * highlight the letter of its top row.
 */
public class WordsNavigation extends View {

    public interface OnWordsChangeListener {
        void onWordSelected(String word);
    }

    /**
     * This order is the drawing order and the index space for touchIndex; WordItem's initials come
     * from the same A-Z plus "#" set.
     */
    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int NORMAL_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFF3A9EFB;
    private static final int TOUCH_BACKGROUND = 0x22000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWordsChangeListener listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int touchIndex = -1;
    private boolean touching;

    public WordsNavigation(Context context) {
        this(context, null);
    }

    public WordsNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordsNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnWordsChangeListener(OnWordsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the given letter (nothing when it is not in the bar).
     */
    public void setTouchIndex(String word) {
        // A letter not in WORDS, null included, leaves index at -1 and clears the highlight.
        int index = -1;
        for (int i = 0; i < WORDS.length; i++) {
            if (WORDS[i].equals(word)) {
                index = i;
                break;
            }
        }
        // Redraws only when the highlight actually moves.
        if (index != touchIndex) {
            touchIndex = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for twice the text size across and 1.5 times the text size per row. With 12sp at
        // density 3 the text is 36 px, giving 72 px wide and 36 × 1.5 × 27 = 1458 px tall plus
        // padding; resolveSize then caps this by the parent's limit.
        int wantedWidth = (int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (paint.getTextSize() * 1.5f * WORDS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (touching) {
            canvas.drawColor(TOUCH_BACKGROUND);
        }
        float top = getPaddingTop();
        float rowHeight = getRowHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this shift puts the midpoint between ascent and descent on the
        // row's centre line, centring each glyph vertically.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < WORDS.length; i++) {
            paint.setColor(i == touchIndex ? SELECTED_COLOR : NORMAL_COLOR);
            paint.setFakeBoldText(i == touchIndex);
            canvas.drawText(WORDS[i], x, top + rowHeight * i + rowHeight / 2 + baselineShift, paint);
        }
    }

    private float getRowHeight() {
        // The 1 px floor keeps the touch division finite when the view has no height yet.
        return Math.max(1f, (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) WORDS.length);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                touching = true;
                // With 540 px of content height, rows are 20 px, so y = 205 maps to index 10, "K".
                // A y above the top or below the bottom is clamped to the first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / getRowHeight());
                index = Math.max(0, Math.min(index, WORDS.length - 1));
                // A drag reports only when it enters a new row, but every press reports, even on
                // the letter already highlighted.
                if (index != touchIndex || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.onWordSelected(WORDS[index]);
                    }
                }
                invalidate();
                if (getParent() != null) {
                    // Stops an enclosing scrolling parent from taking over the drag once the strip
                    // has it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling drops the shaded background but keeps the last letter
                // highlighted.
                touching = false;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
