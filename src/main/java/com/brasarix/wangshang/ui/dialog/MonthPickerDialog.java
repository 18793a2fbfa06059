/*
 * Shows a bottom sheet with year and month wheels and reports the chosen month as a "year-month"
 * string. The wheels are filled once at construction from the current date. The complete button
 * turns the wheels' item indexes back into values using the same 2018 base year and one-based
 * month that the adapters use.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.widget.wheel.NumericWheelAdapter;
import com.brasarix.wangshang.ui.widget.wheel.WheelChoiceView;

import java.util.Calendar;

public class MonthPickerDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private TextView cancelView;
    private TextView completeView;
    private WheelChoiceView yearWheel;
    private WheelChoiceView monthWheel;
    private OnObjectClickListener callback;

    public MonthPickerDialog(Context context, OnObjectClickListener callback) {
        this.context = context;
        this.callback = callback;
        initDialog();
    }

    public void initDialog(){
        dialog = new Dialog(context, R.style.dialogTancStyle);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_month_picker);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        cancelView = (TextView) window.findViewById(R.id.cancel_tv);
        completeView = (TextView) window.findViewById(R.id.complete_tv);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        yearWheel = (WheelChoiceView) window.findViewById(R.id.whell_year);
        monthWheel = (WheelChoiceView) window.findViewById(R.id.whell_month);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the month number and setCurrentItem(month-1)
        // below turns it back into an index. In May, MONTH is 4 and the wheel starts on index 4,
        // showing 5.
        int month = calendar.get(Calendar.MONTH)+1;
        // Years run from 2018 to the current year inclusive. Index 0, which is 2018, is selected
        // at the start.
        yearWheel.setAdapter(new NumericWheelAdapter(2018, year));
        yearWheel.setCurrentItem(0);
        // Text size is one twentieth of the screen width, for example 54 on a 1080 px wide screen.
        yearWheel.setTextSize(width/20);
        yearWheel.setCyclic(false);

        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCurrentItem(month-1);
        monthWheel.setTextSize(width/20);
        monthWheel.setCyclic(false);

        cancelView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    public void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }

    public void showDialog(){

        if(dialog != null){
            dialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_tv:
                dismissDialog();
                break;
            case R.id.complete_tv:
                // Converts each index back to a value: year index 3 and month index 4 give
                // "2021-5", with no zero padding on the month.
                String birthday = (yearWheel.getCurrentItem()+2018)+"-"+(monthWheel.getCurrentItem()+1);
                // callback is called without a null check, so the constructor must be given a
                // non-null listener.
                callback.onClick(R.id.complete_tv, birthday);
                dismissDialog();
                break;
             default:
                 break;
        }
    }
}
