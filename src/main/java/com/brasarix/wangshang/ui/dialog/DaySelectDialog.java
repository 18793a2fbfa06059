/*
 * Presents a bottom-anchored sheet of day-count options and reports the picked count to the
 * callback. Each option view maps to a fixed number of days in onClick, which stores it, passes it
 * on and then closes the sheet. The views are wired once in the constructor, so the same instance
 * can be shown again.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;

public class DaySelectDialog implements View.OnClickListener {
    private TextView oneView, threeView, fiveView, fifteenView, monthView;
    private OnObjectClickListener callback;
    private Context context;
    private Dialog dialog;
    /**
     * Keeps the last chosen value, starting at 1. A click from a view that matches no case reports
     * the previous value.
     */
    private int dayCount = 1;

    public DaySelectDialog(Context context, OnObjectClickListener callback) {
        this.context = context;
        this.callback = callback;
        initView();
    }

    public void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_day_count);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        oneView = (TextView) window.findViewById(R.id.one_tv);
        threeView = (TextView) window.findViewById(R.id.three_tv);
        fiveView = (TextView) window.findViewById(R.id.five_tv);
        fifteenView = (TextView) window.findViewById(R.id.fiftee_tv);
        monthView = (TextView) window.findViewById(R.id.month_tv);
        oneView.setOnClickListener(this);
        threeView.setOnClickListener(this);
        fiveView.setOnClickListener(this);
        fifteenView.setOnClickListener(this);
        monthView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For example, tapping three_tv sets dayCount to 3, and the callback below then receives
        // R.id.one_tv with the value 3.
        switch (v.getId()) {
            case R.id.one_tv:
                dayCount = 1;
                break;
            case R.id.three_tv:
                dayCount = 3;
                break;
            case R.id.five_tv:
                dayCount = 6;
                break;
            case R.id.fiftee_tv:
                dayCount = 15;
                break;
            case R.id.month_tv:
                dayCount = 30;
                break;
        }
        // Every choice is reported under the same id, R.id.one_tv, so the receiver tells the
        // options apart only by the count. The callback runs before the sheet closes.
        callback.onClick(R.id.one_tv, dayCount);
        dismiss();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
