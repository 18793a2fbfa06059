/*
 * Shows a download progress dialog whose title, horizontal bar and size text are built in code.
 * setMaxProgress and setProgress store into volatile fields, then call postRefresh, which runs
 * refresh directly on the main thread or posts it there from any other thread. refresh reads both
 * values once and derives a per-mille value for the bar and a text line. When the total is unknown
 * (zero or less), the bar is set to 0 and only the bytes read so far are shown.
 */
package com.brasarix.wangshang.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下载进度对话框：标题、水平进度条和"已下载/总大小 (百分比)"。
 * The views are built in code. setMaxProgress and setProgress may be called from the download
 * thread: the bar is updated on the main thread. Sizes are in bytes; the bar runs 0..1000.
 */
public class DownloadDialog extends Dialog {

    /**
     * Per-mille scale: a percentage is permille / 10, so the text moves in whole percent while the
     * bar moves in tenths of a percent.
     */
    private static final int BAR_MAX = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView progressText;
    /**
     * volatile so that refresh on the main thread sees values written by another thread.
     */
    private volatile long maxProgress;
    private volatile long progress;

    public DownloadDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // Minimum width is four fifths of the screen width in pixels.
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(BAR_MAX);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = pad / 2;
        root.addView(progressBar, barParams);

        progressText = new TextView(context);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        progressText.setTextColor(0xFF666666);
        progressText.setGravity(Gravity.END);
        root.addView(progressText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Both values start at 0, so the dialog first shows the unknown-size form, "0B".
        refresh();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Total size in bytes; 0 or less (unknown length) shows only the bytes read so far.
     */
    public void setMaxProgress(long max) {
        maxProgress = max;
        postRefresh();
    }

    /**
     * Bytes read so far.
     */
    public void setProgress(long value) {
        progress = value;
        postRefresh();
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    public long getProgress() {
        return progress;
    }

    private void postRefresh() {
        // Every call from a background thread posts its own Runnable. Each posted refresh reads
        // the latest values, not the ones current at posting time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refresh();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        // Each field is read once into a local, so the bar and the text agree even if a new value
        // arrives during the refresh.
        long max = maxProgress;
        long value = progress;
        if (max > 0) {
            // Integer division, e.g. 512000 of 2048000 bytes gives 250, so the text shows 25%. 999
            // gives 99%, not 100%. Math.min caps the bar at 1000 if the value is larger than max.
            int permille = (int) Math.min(BAR_MAX, value * BAR_MAX / max);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(permille);
            progressText.setText(formatSize(value) + "/" + formatSize(max) + "  " + (permille / 10) + "%");
        } else {
            // This branch does not change the indeterminate flag; it only zeroes the bar.
            progressBar.setProgress(0);
            progressText.setText(formatSize(value));
        }
    }

    /**
     * Below 1024 the value is printed as whole bytes, and negative values also land here. 1536
     * becomes "1.5KB" and 3145728 becomes "3.0MB". Locale.US keeps the decimal point a dot.
     */
    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(java.util.Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }

    /**
     * Converts dp to pixels; the cast truncates any fraction.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
