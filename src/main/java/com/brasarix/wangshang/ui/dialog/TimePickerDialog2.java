/*
 * Presents a bottom sheet with year, month and day wheels for picking a date. Once the date is not
 * earlier than a minimum date, it hands the choice to an OnObjectClickListener as a "y-m-d"
 * string. The constructor builds the wheels from today's date. wheelListener is attached only to
 * the year and month wheels, and it rebuilds the day adapter so its length matches the chosen
 * month. setSelectedDate must be called before the complete button is pressed, because onClick
 * compares the picked date against it.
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
import com.brasarix.wangshang.ui.widget.wheel.WheelListener;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog2 implements View.OnClickListener {

    private TextView cancelTv;
    private TextView completeTv;
    private WheelChoiceView monthWheel;
    private WheelChoiceView dayWheel;
    private WheelChoiceView yearWheel;

    /**
     * Lower bound set by setSelectedDate; the complete button rejects any picked date before it.
     */
    private Date selectedDate;


    private Context context;

    private OnObjectClickListener listener;

    private Dialog dialog;

    public TimePickerDialog2(Context context, OnObjectClickListener listener) {
        this.context = context;
        this.listener = listener;
        initView();

    }

    public void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_time_picker);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);


        cancelTv = window.findViewById(R.id.cancel_tv);
        completeTv = window.findViewById(R.id.complete_tv);

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int w_screen = outMetrics.widthPixels;


        yearWheel = window.findViewById(R.id.whell_year);
        monthWheel = window.findViewById(R.id.whell_month);
        dayWheel = window.findViewById(R.id.whell_date);


        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDate = calendar.get(Calendar.DATE);
        // Year items map as index = year - 2018, so 2024 sits at index 6; onValueChanged and
        // onClick add 2018 back.
        yearWheel.setAdapter(new NumericWheelAdapter(2018, 2050));
        yearWheel.setCurrentItem(currentYear - 2018);
        // Text size is one twentieth of the screen width, for example 54 on a screen 1080 pixels
        // wide.
        yearWheel.setTextSize(w_screen / 20);
        yearWheel.setCyclic(false);
        yearWheel.setWheelListener(wheelListener);


        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        // Month items map as index = month - 1, which onValueChanged and onClick reverse.
        monthWheel.setCurrentItem(currentMonth - 1);
        monthWheel.setTextSize(w_screen / 20);
        monthWheel.setCyclic(false);
        monthWheel.setWheelListener(wheelListener);


        // The day wheel starts with the length of the current month and gets no listener. Its
        // items show zero-padded, such as 05, but onClick still reads the plain index + 1.
        dayWheel.setAdapter(new NumericWheelAdapter(1, getDaysInMonth(currentYear, currentMonth), "%02d"));
        dayWheel.setCurrentItem(currentDate - 1);
        dayWheel.setTextSize(w_screen / 20);
        dayWheel.setCyclic(false);

        cancelTv.setOnClickListener(this);
        completeTv.setOnClickListener(this);

    }

    public void setSelectedDate(Date date) {
        selectedDate = date;
        // Date.getYear returns the year minus 1900, so 2024 logs as 124.
        LogUtils.log("year===>>" + selectedDate.getYear());
    }

    WheelListener wheelListener = new WheelListener() {
        @Override
        public void onScrollingStarted(WheelChoiceView wheelView) {
        }

        @Override
        public void onValueChanged(WheelChoiceView wheelView) {
            int currentYear = yearWheel.getCurrentItem() + 2018;
            int currentMonth = monthWheel.getCurrentItem() + 1;
            dayWheel.setAdapter(new NumericWheelAdapter(1, getDaysInMonth(currentYear, currentMonth), "%02d"));

        }
    };

    private int getDaysInMonth(int year, int month) {
        // Gregorian leap rule: 2024 and 2000 are leap years, 2100 is not.
        boolean isLeap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int result;
        switch (month) {
            case 2:
                result = isLeap ? 29 : 28;
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                result = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
            // Any month outside 1..12 falls through to 30 days, along with the 30-day months.
            default:
                result = 30;
                break;
        }
        return result;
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.complete_tv:

                int y = yearWheel.getCurrentItem() + 2018;
                int m = monthWheel.getCurrentItem() + 1;
                int d = dayWheel.getCurrentItem() + 1;

                // The string is not zero-padded, for example 2024-3-5. SimpleDateFormat still
                // parses it because numeric fields are not tied to the pattern's digit count, and
                // the listener receives this unpadded form.
                String dateString = y + "-" + m + "-" + d;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date;
                try {
                    date = sdf.parse(dateString);
                } catch (Exception e) {
                    // If parsing fails, the current date is compared instead.
                    date = new Date();
                }

                // Date.before is strict, so picking exactly selectedDate passes. An earlier date
                // shows a toast with selectedDate in the default locale format and keeps the
                // dialog open.
                if (date.before(selectedDate)) {
                    ToastUtil.showToast("广告时间不能早于" + DateFormat.getDateInstance().format(selectedDate));
                    return;
                }

                // The listener is called without a null check and before dismiss, so this path
                // needs a non-null listener.
                listener.onClick(R.id.complete_tv, dateString);
                dismiss();

                break;
            default:
                break;
        }
    }
}
