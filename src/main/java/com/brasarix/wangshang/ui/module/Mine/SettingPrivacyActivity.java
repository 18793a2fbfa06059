/*
 * Shows and edits two privacy flags kept in the IM user's extension map through the NetEase NIM
 * SDK. initListener reads the cached NimUserInfo for the session account and sets the two switches
 * from it. Missing values default to add-me on and recommend off. Each switch click sends
 * updateUserInfo with the whole extension map as the EXTEND field, with that one flag replaced. If
 * the server rejects the update, the switch is flipped back.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.os.Bundle;
import android.widget.Switch;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.userinfo.ExtensionKeys;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SettingPrivacyActivity extends BaseActivity {
    private Titlebar titleBar;
    private Switch addMeSwitch;
    private Switch recommendSwitch;
    /**
     * The session account, set in initListener. updatePrivacy uses it to look up the cached user
     * info again.
     */
    private String accountId;
    private NimUserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        addMeSwitch = findViewById(R.id.add_me_switch);
        recommendSwitch = findViewById(R.id.recommend_switch);

    }

    @Override
    public void initListener() {
        titleBar.bindActivity(this);
        titleBar.setTitle("隐私");

        // These defaults are used when the user info, its extension map or the key is missing.
        boolean addMeBoolean = true;
        boolean recommendBoolean = false;
        accountId = UserSession.getAccount();
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(accountId);
        // The privacy flags are stored in the user's extension map
        if (userInfo != null && userInfo.getExtensionMap() != null) {
            Map<String, Object> extMap = userInfo.getExtensionMap();
            Object value = extMap.get(ExtensionKeys.ADD_ME_VERIFY_KEY);
            if (value != null) {
                // The cast expects the value to be a boolean, which is how updatePrivacy writes
                // it.
                addMeBoolean = (boolean) value;
            }

            Object recommendValue = extMap.get(ExtensionKeys.RECOMMEND_MAIL_FRIEND_KEY);
            if (recommendValue != null) {
                recommendBoolean = (boolean) recommendValue;
            }
        }

        addMeSwitch.setChecked(addMeBoolean);
        recommendSwitch.setChecked(recommendBoolean);

    }

    @Override
    public void initData() {
        // A Switch toggles itself before click listeners run, so updatePrivacy reads the new
        // state.
        RxView.clicks(addMeSwitch).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Type 1 selects the add-me switch. Any other value selects the recommend switch.
                updatePrivacy(1);
            }
        });
        RxView.clicks(recommendSwitch).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                updatePrivacy(2);
            }
        });
    }

    /**
     * Re-reads the cached user info on each click, so the map sent carries the current value of
     * the other flag as well. Without a map, it starts empty and sends only this flag.
     */
    private void updatePrivacy(int type) {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(accountId);
        Map<String, Object> extMap = null;
        if (userInfo != null && userInfo.getExtensionMap() != null) {
            extMap = userInfo.getExtensionMap();
        }
        if (extMap == null) {
            extMap = new HashMap<>();
        }
        // The switch and the state that was sent are captured as finals so the asynchronous
        // callback can undo exactly this change.
        final Switch target = type == 1 ? addMeSwitch : recommendSwitch;
        final boolean sentChecked = target.isChecked();
        if (type == 1) {
            extMap.put(ExtensionKeys.ADD_ME_VERIFY_KEY, addMeSwitch.isChecked());
        } else {
            extMap.put(ExtensionKeys.RECOMMEND_MAIL_FRIEND_KEY, recommendSwitch.isChecked());
        }
        // EXTEND replaces the extension map as a whole, which is why the existing map is copied
        // forward rather than sending a single key.
        fields.put(UserInfoFieldEnum.EXTEND, extMap);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                handleResult(code, (Void) result, exception);
            }

            public void handleResult(int code, Void result, Throwable exception) {
                // On any non-success code, the switch is reverted. For example, if add-me was just
                // turned on (sentChecked true) and the server returns an error, the switch is set
                // back to off.
                if (code != ResponseCode.RES_SUCCESS) {
                    target.setChecked(!sentChecked);
                }
            }
        });

    }


}
