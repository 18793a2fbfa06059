/*
 * Shows and edits how new-message notifications behave. initListener loads the status bar config,
 * falling back to the one in DemoCache, and fills the switches and the ringtone name. initData
 * then wires the switches so that each change updates one config field, and saveConfig writes the
 * config locally and to NIMClient. The master switch goes through a separate toggle and only hides
 * or shows the other rows, leaving their values as they were. Picking a ringtone round-trips
 * through SelectVoiceActivity by request code.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.config.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 新消息提醒设置：新消息通知总开关（UserPreferences 的通知开关，并交给 NIMClient），
 * 以及通知的声音、振动和提示音（保存在状态栏通知配置里，由 SelectVoiceActivity 选择提示音）。
 * 总开关关闭时其余设置隐藏。
 */
public class MessageRemindActivity extends BaseActivity {

    /**
     * Identifies the ringtone picker's answer in onActivityResult.
     */
    private static final int REQUEST_SELECT_VOICE = 21;

    private Titlebar titleBar;
    private Switch notificationSwitch;
    private Switch ringSwitch;
    private Switch vibrateSwitch;
    private View detailLayout;
    private View voiceLayout;
    private TextView voiceNameView;

    /**
     * One config object is shared by all handlers and changed in place, so each save writes every
     * field, not only the one just toggled.
     */
    private StatusBarNotificationConfig config;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_remind;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        notificationSwitch = (Switch) findViewById(R.id.remind_notification_switch);
        ringSwitch = (Switch) findViewById(R.id.remind_ring_switch);
        vibrateSwitch = (Switch) findViewById(R.id.remind_vibrate_switch);
        detailLayout = findViewById(R.id.remind_detail_ly);
        voiceLayout = findViewById(R.id.remind_voice_ly);
        voiceNameView = (TextView) findViewById(R.id.remind_voice_tv);
        titleBar.bindActivity(this);
        titleBar.setTitle("新消息提醒");
    }

    @Override
    public void initListener() {
        config = UserPreferences.getStatusConfig();
        if (config == null) {
            // When UserPreferences yields no config, the one from DemoCache is used, and the first
            // saveConfig stores that object under UserPreferences.
            config = DemoCache.getNotificationConfig();
        }
        boolean notificationOn = UserPreferences.getNotificationToggle();
        // If these values are set before initData attaches the listeners, showing them does not
        // write them back.
        notificationSwitch.setChecked(notificationOn);
        ringSwitch.setChecked(config.ring);
        vibrateSwitch.setChecked(config.vibrate);
        detailLayout.setVisibility(notificationOn ? View.VISIBLE : View.GONE);
        voiceNameView.setText(ringName(config.notificationSound));
    }

    @Override
    public void initData() {
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The master switch is saved on its own and pushed to the SDK; ring, vibrate and
                // sound keep their values while their rows are hidden.
                UserPreferences.setNotificationToggle(isChecked);
                NIMClient.toggleNotification(isChecked);
                detailLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ringSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                config.ring = isChecked;
                saveConfig();
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                config.vibrate = isChecked;
                saveConfig();
            }
        });
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectVoiceActivity.class);
                // 当前的提示音在列表里预先选中
                intent.putExtra(SelectVoiceActivity.RING_URI, config.notificationSound);
                startActivityForResult(intent, REQUEST_SELECT_VOICE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the current sound unchanged.
        if (requestCode == REQUEST_SELECT_VOICE && resultCode == RESULT_OK && data != null) {
            // The returned URI may be null, and ringName then shows it as the default.
            config.notificationSound = data.getStringExtra(SelectVoiceActivity.RING_URI);
            saveConfig();
            String name = data.getStringExtra(SelectVoiceActivity.RING_NAME);
            // The name sent back by the picker is preferred; otherwise it is looked up from the
            // URI.
            voiceNameView.setText(TextUtils.isEmpty(name) ? ringName(config.notificationSound) : name);
        }
    }

    /**
     * 配置保存到本地并交给 SDK，之后的通知按它提醒
     */
    private void saveConfig() {
        UserPreferences.setStatusConfig(config);
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    /**
     * 提示音的名字：没有选过时为“默认”，查不到名字时为“已选择”
     */
    private String ringName(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "默认";
        }
        try {
            // Any failure while resolving the URI is caught, so an unreadable or deleted sound
            // shows the fallback label instead of crashing the screen.
            Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(uri));
            if (ringtone != null) {
                String title = ringtone.getTitle(this);
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "已选择";
    }
}
