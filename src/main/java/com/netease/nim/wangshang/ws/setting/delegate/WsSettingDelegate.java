/*
 * Backs the settings screen: it looks up the option rows and two buttons from a LoadingPageView
 * and attaches click handlers. Clicking the first row opens the user profile settings for the
 * account cached in initView. The switch-user button calls MainActivity.logout, finishes this
 * screen and logs out of the NIM AuthService. The logout button ends the process. initView must
 * run before addListener, and the click handlers need the page view's context to be a
 * WsSettingActivity.
 */
package com.netease.nim.wangshang.ws.setting.delegate;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileSettingActivity;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nim.wangshang.ws.setting.WsSettingActivity;
import com.netease.nim.wangshang.ws.setting.imp.WsSettingIDelegate;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class WsSettingDelegate implements WsSettingIDelegate {

    private LoadingPageView loadingPageView;

    private RelativeLayout rlNormal;
    private RelativeLayout rlSafe;
    private RelativeLayout rlMy;
    private RelativeLayout rlAbout;
    private RelativeLayout rlHelp;
    private Button btChange;
    private Button btLogout;

    /**
     * Read once in initView from DemoCache; later account changes are not picked up here.
     */
    private String account;

    public WsSettingDelegate(LoadingPageView loadingPageView) {
        this.loadingPageView = loadingPageView;
    }

    @Override
    public void initView() {
        // Reading the account here means the profile row opens settings for whoever was cached
        // when the screen was built.
        account = DemoCache.getAccount();

        rlNormal = loadingPageView.findViewById(R.id.normal_ws_setting);
        rlSafe = loadingPageView.findViewById(R.id.user_safe_ws_setting);
        rlMy = loadingPageView.findViewById(R.id.my_set_ws_setting);
        rlAbout = loadingPageView.findViewById(R.id.about_ws_setting);
        rlHelp = loadingPageView.findViewById(R.id.help_ws_setting);
        btChange = loadingPageView.findViewById(R.id.logout_user_ws_setting);
        btLogout = loadingPageView.findViewById(R.id.logout_ws_setting);
    }

    @Override
    public void addListener() {
        // Only the normal row and the two buttons get listeners; rlSafe, rlMy, rlAbout and rlHelp
        // are looked up but stay without click handlers.
        rlNormal.setOnClickListener(onRlCliklistener);
        btChange.setOnClickListener(onBtChangeCliklistener);
        btLogout.setOnClickListener(onBtOutCliklistener);
    }

    private View.OnClickListener onRlCliklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserProfileSettingActivity.start(loadingPageView.getContext(), account);
        }
    };

    private View.OnClickListener onBtChangeCliklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changeUser();
        }
    };

    private View.OnClickListener onBtOutCliklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            logout();
        }
    };

    private void changeUser() {
        // The cast needs the page view's context to be a WsSettingActivity, otherwise a
        // ClassCastException is thrown; the order is MainActivity.logout, then finish, then the
        // SDK logout.
        MainActivity.logout(((WsSettingActivity)loadingPageView.getContext()), false);
        ((WsSettingActivity)loadingPageView.getContext()).finish();
        NIMClient.getService(AuthService.class).logout();
    }

    private void logout() {
        // Ends the whole process with status 0, so no more code in this process runs after it.
        System.exit(0);
    }
}
