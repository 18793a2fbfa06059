/*
 * Sets up the application process. On creation it stores a static instance, initialises logging,
 * the shared-preference cache and toasts, then starts the NIM client with a saved login if both
 * account and token exist. Only in the main process does it go on to register push handling, red
 * packets, pinyin data, the NIM UI kit, the notification setting and audio/video chat; MobSDK is
 * started in every process. attachBaseContext installs MultiDex before onCreate runs, so classes
 * outside the primary dex can load.
 */
package com.brasarix.wangshang.app;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.mob.MobSDK;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.NIMInitManager;
import com.netease.nim.wangshang.chat.NimSDKOptionConfig;
import com.netease.nim.wangshang.chat.chatroom.ChatRoomSessionHelper;
import com.netease.nim.wangshang.chat.common.util.LogHelper;
import com.netease.nim.wangshang.chat.common.util.crash.AppCrashHandler;
import com.netease.nim.wangshang.chat.config.preference.Preferences;
import com.netease.nim.wangshang.chat.config.preference.UserPreferences;
import com.netease.nim.wangshang.chat.contact.ContactHelper;
import com.netease.nim.wangshang.chat.event.DemoOnlineStateContentProvider;
import com.netease.nim.wangshang.chat.mixpush.DemoMixPushMessageHandler;
import com.netease.nim.wangshang.chat.mixpush.DemoPushContentProvider;
import com.netease.nim.wangshang.chat.redpacket.NIMRedPacketClient;
import com.netease.nim.wangshang.chat.session.NimDemoLocationProvider;
import com.netease.nim.wangshang.chat.session.SessionHelper;
import com.netease.nim.wangshang.framwork.logger.Logger;
import com.netease.nim.wangshang.framwork.tool.SPCache;
import com.netease.nim.wangshang.framwork.tool.ToastUtils;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;

public class WSApplication extends MultiDexApplication {

    /**
     * Set at the start of onCreate and read through getInstance; volatile so other threads see the
     * written reference. It is null until onCreate has run.
     */
    protected static volatile WSApplication instance;
    private static Context appContext;

    public static WSApplication getInstance() {
        return instance;
    }

    private void onTerminateHook() {}

    private void prepareStartup() {}

    private void initLogger() {
        Logger.init(false);
    }

    private void initSpCache() {
        SPCache.init(this);
    }

    private void initPlaceholder() {}

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other step so code reached from the initialisers below can already
        // call getInstance.
        instance = this;

        try {
            prepareStartup();
        } catch (Exception e) {
        }

        if (appContext == null) {
            appContext = this;
        }
        initLogger();
        initSpCache();
        initPlaceholder();
        ToastUtils.register(this);
        enableStrictMode();
        DemoCache.setContext(appContext);
        // Auto-login with the stored account if available
        NIMClient.init(this, this.buildLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));
        AppCrashHandler.getInstance(this);


        // UI-related initialisation only in the main process
        if (NIMUtil.isMainProcess(this)) {
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());

            NIMRedPacketClient.init(this);

            PinYin.init(this);
            PinYin.validate();

            initNimKit();
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

            NIMInitManager.getInstance().init(true);

            initAVChatKit();
        }
        try {
            // Any exception from MobSDK.init is caught and dropped, so a failure there leaves the
            // app running without it.
            MobSDK.init(this);
        }catch (Exception e){
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files into the class loader; this happens before onCreate, so
        // classes in those files are reachable once startup begins.
        MultiDex.install(this);
    }

    private void cleanupReserved() {

    }

    private void enableStrictMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    private void multiDexInject() {
    }

    private void releaseResources() {

    }

    /**
     * Builds the auto-login credentials from the stored account and token. Both must be non-empty;
     * otherwise it returns null, and NIMClient.init starts with no automatic login. The account is
     * lowercased only in DemoCache, while LoginInfo keeps it as stored: a stored "ABC" logs in as
     * "ABC" but is cached as "abc".
     */
    private LoginInfo buildLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account.toLowerCase());

            LoginInfo loginInfo = new LoginInfo(account, token);

            return loginInfo;
        }

        return null;
    }

    /**
     * Runs only in the main-process branch. NimUIKit.init comes first with the options from
     * buildUIKitOptions; the location, session, chat room, contact, push-content and online-state
     * hooks are attached after it.
     */
    private void initNimKit() {
        NimUIKit.init(this, buildUIKitOptions());

        NimUIKit.setLocationProvider(new NimDemoLocationProvider());
        SessionHelper.init();

        ChatRoomSessionHelper.init();

        ContactHelper.init();

        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());

        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // The UI kit caches under an "app" subfolder of the SDK cache directory, keeping its files
        // apart from the SDK's own.
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/app";

        return options;
    }

    /**
     * Configures audio/video chat. A logout from the kit goes through MainActivity.logout, and the
     * login activity is the entrance. User and team names are resolved by delegating to the NIM UI
     * kit helpers, so call screens show the same names as chat screens.
     */
    private void initAVChatKit() {

        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
                MainActivity.logout(context, true);
            }
        };
        avChatOptions.entranceActivity = LoginActiivty.class;
        avChatOptions.notificationIconRes = R.mipmap.ic_launcher_small;
        AVChatKit.init(avChatOptions);
        LogHelper.init();
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }

}
