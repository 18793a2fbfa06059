/*
 * Lets the user turn push do-not-disturb on or off and pick its start and end times, keeping the
 * state in UserPreferences and the NIM SDK. initListener loads the saved status-bar config into
 * the switch and labels. Switch taps fill in default times or clear them, then save through
 * saveStatusConfig. Time-label taps open a picker, and the picked range goes to MixPushService
 * first; only after the server accepts it are the fields updated and saved. noDisturbEnabled,
 * startTime and endTime are shared by all these paths and always hold the last saved state.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.netease.nim.wangshang.chat.config.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class NoDisturbActivity extends BaseActivity {

    private Titlebar titleBar;
    private Switch openSwitch;
    private TextView startTv, endTv;
    /**
     * Config as read at start-up. It is used only to seed the fields below; saving always re-reads
     * a fresh copy.
     */
    private StatusBarNotificationConfig statusConfig;

    private boolean noDisturbEnabled = false;
    /**
     * "HH:mm" strings while do-not-disturb is on, and empty once the switch turns it off.
     * showTimePicker depends on that format.
     */
    private String startTime;
    private String endTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_disturb;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        openSwitch = (Switch) findViewById(R.id.open_switch);
        startTv = (TextView) findViewById(R.id.start_tv);
        endTv = (TextView) findViewById(R.id.end_tv);

    }

    @Override
    public void initListener() {
        titleBar.bindActivity(this);
        titleBar.setTitle("勿扰模式");
        statusConfig = UserPreferences.getStatusConfig();
        // With no saved config, the switch and labels keep their layout state and the times stay
        // null.
        if( statusConfig != null){
            noDisturbEnabled = statusConfig.downTimeToggle;
            startTime = statusConfig.downTimeBegin;
            endTime = statusConfig.downTimeEnd;

            // The times are shown only when the mode is on, so a stored range stays hidden while
            // it is off.
            if(noDisturbEnabled){
                openSwitch.setChecked(true);

                startTv.setText(startTime);
                endTv.setText(endTime);
            }
        }
    }

    @Override
    public void initData() {
        RxView.clicks(openSwitch).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // A Switch toggles itself before its click is delivered, so isChecked already
                // holds the new state here.
                noDisturbEnabled = openSwitch.isChecked();
                if(noDisturbEnabled){
                    // Saved times are kept when the switch is turned back on; the string resources
                    // fill in only missing ones.
                    if(TextUtils.isEmpty(startTime)){
                        startTime = getString(R.string.time_from_default);
                    }

                    if(TextUtils.isEmpty(endTime)){
                        endTime = getString(R.string.time_to_default);
                    }
                }else{
                    startTime = "";
                    endTime = "";
                }

                // The switch path saves locally and to the notification config only; it does not
                // call setPushNoDisturbConfig as the picker path does.
                saveStatusConfig();
                startTv.setText(startTime);
                endTv.setText(endTime);
            }
        });

        RxView.clicks(startTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                showTimePicker(true, startTime);
            }
        });

        RxView.clicks(endTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                showTimePicker(false, endTime);
            }
        });
    }

    private void saveStatusConfig(){
        UserPreferences.setDownTimeToggle(noDisturbEnabled);
        StatusBarNotificationConfig statusBarConfig = UserPreferences.getStatusConfig();
        if (statusBarConfig == null) {
            statusBarConfig = new StatusBarNotificationConfig();
        }
        statusBarConfig.downTimeToggle = noDisturbEnabled;
        statusBarConfig.downTimeBegin = startTime;
        statusBarConfig.downTimeEnd = endTime;
        UserPreferences.setStatusConfig(statusBarConfig);
        NIMClient.updateStatusBarNotificationConfig(statusBarConfig);
    }

    // 弹出时间选择器
    private void showTimePicker(final boolean from, String time) {
        // 未设置时间（如勿扰关闭时）无法解析
        if (TextUtils.isEmpty(time)) {
            return;
        }
        // Reads fixed positions of "HH:mm", e.g. "22:30" gives hour 22 and minute 30.
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3, 5));
        new TimePickerDialog(NoDisturbActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only the edited end changes; the other end is sent as it stands, so the server
                // always gets a full range.
                String startTimeNew = startTime;
                String endTimeNew = endTime;

                if(from){
                    // Zero-pads the choice, e.g. 7:05 becomes "07:05", so the string can be parsed
                    // again on the next tap.
                    startTimeNew = String.format("%02d:%02d", hourOfDay, minute);
                }else{
                    endTimeNew = String.format("%02d:%02d", hourOfDay, minute);
                }

                // 更新网络状态
                updateNoDisturbConfig(noDisturbEnabled, startTimeNew, endTimeNew);
            }
        }, hour, minute, true).show();
    }

    // 设置免打扰
    private void updateNoDisturbConfig(final boolean enable, final String start, final String end) {
        NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(enable, start, end)
                .setCallback(new RequestCallback<Void>() {

                    @Override
                    public void onSuccess(Void param) {
                        // The shared fields change only once the server has accepted the range, so
                        // a failed request leaves the last saved range in place.
                        noDisturbEnabled = enable;
                        startTime = start;
                        endTime = end;

                        if(enable){
                            applyDefaultTimes();
                        }else{
                            clearTimes();
                        }

                        saveStatusConfig();
                        Toast.makeText(NoDisturbActivity.this, "免打扰设置成功 ", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(int code) {
                        // noDisturbEnabled still holds the last accepted state, so the switch goes
                        // back to what was actually saved.
                        setSwitchChecked(noDisturbEnabled);
                        Toast.makeText(NoDisturbActivity.this, "免打扰设置失败 " + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        setSwitchChecked(noDisturbEnabled);
                        Toast.makeText(NoDisturbActivity.this, "免打扰设置失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void applyDefaultTimes() {
        // Only null times are replaced with the defaults; an empty string is kept and shown as is.
        if (startTime == null || endTime == null) {
            // 初始化为默认的免打扰时间
            startTime = getString(R.string.time_from_default);
            endTime = getString(R.string.time_to_default);
        }

        startTv.setText(startTime);
        endTv.setText(endTime);
    }

    private void clearTimes() {
        startTime = "";
        endTime = "";

        startTv.setText(startTime);
        endTv.setText(endTime);
    }

    private void setSwitchChecked(boolean checked) {
            // setChecked changes the state without a click, so the throttled click handler above
            // does not run and nothing is saved again.
            openSwitch.setChecked(checked);
    }
    
}
