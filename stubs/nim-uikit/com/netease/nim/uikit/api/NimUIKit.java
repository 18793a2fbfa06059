// Stand-in for the NIM UI kit: NimUIKit, the kit's entry point. It keeps the app context, the
// logged-in account and the providers/listeners the app sets, logs in through the SDK stand-in,
// answers user profiles from it, and starts the contact selector and the chat screen.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NimUIKit {

    private static Context context;
    private static UIKitOptions options;
    private static String account;
    private static IUserInfoProvider userInfoProvider;
    private static LocationProvider locationProvider;
    private static ContactEventListener contactEventListener;
    private static CustomPushContentProvider customPushContentProvider;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static SessionCustomization commonP2PSessionCustomization;
    private static SessionCustomization commonTeamSessionCustomization;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> msgViewHolders =
            new LinkedHashMap<>();

    private NimUIKit() {
    }

    /**
     * Sets the kit up; the user profiles come from the SDK stand-in's UserService.
     */
    public static void init(Context context, UIKitOptions options) {
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.options = options != null ? options : new UIKitOptions();
        if (NimUIKit.options.appCacheDir == null) {
            NimUIKit.options.appCacheDir = NimUIKit.context.getCacheDir().getAbsolutePath() + "/app";
        }
        ScreenUtil.init(NimUIKit.context);
        userInfoProvider = new DefaultUserInfoProvider();
    }

    public static Context getContext() {
        return context;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    /**
     * Logs in through the SDK stand-in's AuthService; on success the kit remembers the account
     * before the callback hears of it. The returned future can abort the login.
     */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                setAccount(param.getAccount());
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
        return future;
    }

    /**
     * Forgets the logged-in account (the SDK logout is the app's).
     */
    public static void logout() {
        account = null;
    }

    /**
     * Sets the logged-in account, e.g. after the SDK logged in by itself at start (auto-login).
     */
    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        if (userInfoProvider == null) {
            userInfoProvider = new DefaultUserInfoProvider();
        }
        return userInfoProvider;
    }

    /**
     * Opens the contact selector for a result; the picked accounts come back under
     * ContactSelectActivity.RESULT_DATA ("RESULT_DATA").
     */
    public static void startContactSelector(Context context, ContactSelectActivity.Option option, int requestCode) {
        ContactSelectActivity.startActivityForResult(context, option, requestCode);
    }

    /**
     * Opens the chat with the account.
     */
    public static void startP2PSession(Context context, String account) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P);
    }

    /**
     * Opens the chat of the team.
     */
    public static void startTeamSession(Context context, String teamId) {
        MessageActivity.start(context, teamId, SessionTypeEnum.Team);
    }

    /** the actions every one-to-one chat offers */
    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        commonP2PSessionCustomization = customization;
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    /** the actions every team chat offers */
    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        commonTeamSessionCustomization = customization;
    }

    public static SessionCustomization getCommonTeamSessionCustomization() {
        return commonTeamSessionCustomization;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    /**
     * Names the view holder that shows messages carrying this kind of custom attachment.
     */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        msgViewHolders.put(attach, viewHolder);
    }

    /**
     * The view holder registered for the attachment's class (or a superclass of it), or null.
     */
    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        for (Class<?> c = attachment.getClass(); c != null; c = c.getSuperclass()) {
            Class<? extends MsgViewHolderBase> holder = msgViewHolders.get(c);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Profiles straight from the SDK stand-in, which keeps them on the device.
     */
    private static class DefaultUserInfoProvider implements IUserInfoProvider {

        @Override
        public UserInfo getUserInfo(String account) {
            if (account == null) {
                return null;
            }
            return NIMClient.getService(UserService.class).getUserInfo(account);
        }

        @Override
        public void getUserInfoAsync(String account, SimpleCallback<UserInfo> callback) {
            UserInfo info;
            try {
                info = getUserInfo(account);
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onResult(false, null, 1000);
                }
                return;
            }
            if (callback != null) {
                callback.onResult(true, info, 200);
            }
        }
    }
}
