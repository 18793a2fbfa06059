package com.brasarix.wangshang.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;

/**
 * 标题栏：左侧返回按钮（图标 + 文字），居中标题，右侧文字按钮。
 * The child views are built in code, so the bar needs no layout of its own. The right text starts
 * hidden and reads 完成 until a caller sets its own text; callers show it through getTvRight(). The left button starts hidden and appears once a
 * left button is set or an activity is bound (then it shows a back arrow and finishes that activity).
 */
public class Titlebar extends RelativeLayout {

    private static final int DEFAULT_TITLE_COLOR = 0xFF333333;

    private final LinearLayout leftItem;
    private final ImageView imgLeft;
    private final TextView tvLeft;
    private final TextView tvTitle;
    private final TextView tvRight;
    private final BackArrowDrawable backArrow;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        setMinimumHeight(dp(48));
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        backArrow = new BackArrowDrawable(dp(24));
        backArrow.setColor(DEFAULT_TITLE_COLOR);

        leftItem = new LinearLayout(context);
        leftItem.setOrientation(LinearLayout.HORIZONTAL);
        leftItem.setGravity(Gravity.CENTER_VERTICAL);
        leftItem.setPadding(pad, 0, pad, 0);
        imgLeft = new ImageView(context);
        imgLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftItem.addView(imgLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvLeft = new TextView(context);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvLeft.setTextColor(DEFAULT_TITLE_COLOR);
        tvLeft.setVisibility(GONE);
        leftItem.addView(tvLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftItem.setVisibility(GONE);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftItem, leftParams);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(DEFAULT_TITLE_COLOR);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 3 / 5);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(tvTitle, titleParams);

        tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 右侧按钮是绿色圆角底白字（同 SettingNoteInfoActivity），调用方设的白字在白色标题栏上也看得见
        tvRight.setTextColor(Color.WHITE);
        tvRight.setText("完成");
        tvRight.setBackgroundResource(R.drawable.shape_solid_009933_radius_15);
        tvRight.setPadding(dp(15), dp(5), dp(15), dp(5));
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setVisibility(GONE);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        rightParams.rightMargin = pad;
        addView(tvRight, rightParams);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
        tvLeft.setTextColor(color);
        backArrow.setColor(color);
    }

    /**
     * Sets a plain background colour; 0 makes the bar transparent.
     */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    /**
     * Left button: the drawable (the back arrow when null), the text (hidden when empty) and the
     * click listener.
     */
    public void setLeftButton(Drawable drawable, String text, View.OnClickListener listener) {
        imgLeft.setImageDrawable(drawable != null ? drawable : backArrow);
        imgLeft.setVisibility(VISIBLE);
        tvLeft.setText(text);
        tvLeft.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        leftItem.setOnClickListener(listener);
        leftItem.setVisibility(VISIBLE);
    }

    public void setLeftItem(Drawable drawable, String text, View.OnClickListener listener) {
        setLeftButton(drawable, text, listener);
    }

    /**
     * Shows the back arrow (unless a left image is already set) and finishes the activity on click.
     */
    public void setActivity(final Activity activity) {
        Drawable current = imgLeft.getDrawable();
        setLeftButton(current, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    public void attachActivity(Activity activity) {
        setActivity(activity);
    }

    public void bindActivity(Activity activity) {
        setActivity(activity);
    }

    /**
     * The left image. Callers that set their own image keep it; the bar's click still finishes a
     * bound activity.
     */
    public ImageView getImgLeft() {
        if (leftItem.getVisibility() != VISIBLE) {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                setActivity(activity);
            } else {
                leftItem.setVisibility(VISIBLE);
            }
        }
        return imgLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A wrap_content bar is 48dp high: its centred children would otherwise stretch it to the
     * whole height it is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A "<" chevron drawn with a path, used when no left image is given.
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;

        BackArrowDrawable(int size) {
            this.size = size;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(2f, size / 12f));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            path.reset();
            path.moveTo(b.left + w * 0.62f, b.top + h * 0.2f);
            path.lineTo(b.left + w * 0.32f, b.top + h * 0.5f);
            path.lineTo(b.left + w * 0.62f, b.top + h * 0.8f);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
