/*
 * Runs a third-party login through ShareSDK and hands the resulting user profile to an
 * AuthCallback on the main thread. Callers set the platform name and listener, then call login,
 * which clears any stored authorization and asks the platform for user info. The
 * PlatformActionListener callbacks turn each user-info outcome into a Message posted to a Handler
 * on the main looper, and handleMessage shows errors or forwards the profile. A cancellation is
 * posted but has no handling case, so it produces no visible effect.
 */
package com.brasarix.wangshang.ui.module.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.brasarix.wangshang.util.ToastUtil;
import com.mob.MobSDK;

import java.util.HashMap;

public class ThirdPartyLoginHelper implements Handler.Callback, PlatformActionListener {

    private static final int MSG_CANCEL     = 1;//取消授权
    private static final int MSG_ERROR      = 2;//授权异常
    private static final int MSG_COMPLETE   = 3;//授权完成
    private String platformName;
    /**
     * Set by login and used to show error toasts, so login must run before an error message is
     * handled.
     */
    private Activity activity;
    private AuthCallback listener;
    private Handler handler;


    public ThirdPartyLoginHelper(){
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatformName(String platformName){
        this.platformName= platformName;
    }

    public void setListener(AuthCallback listener){
        this.listener = listener;
    }

    public void login(Activity act){

        this.activity = act;

        // Without a platform name this call returns early and triggers no callback.
        if (platformName == null) {
            return;
        }
        MobSDK.init(act);
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform != null) {
            // Drops any previous authorization so the user is asked to authorize again.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            platform.SSOSetting(false);// 设置false表示使用SSO授权方式
            platform.setPlatformActionListener(this);
            platform.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only user-info results are forwarded. The array holds the platform name, the info map
        // and the platform, and handleMessage reads them by index.
        if (i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_COMPLETE;
            msg.arg2 = i;
            msg.obj = new Object[]{platform.getName(), hashMap, platform};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        // Error and cancel both clear any partial authorization before reporting.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }

        if (i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_ERROR;
            msg.arg2 = i;
            msg.obj = throwable;
            handler.sendMessage(msg);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }

        if (i == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_CANCEL;
            msg.arg2 = i;
            msg.obj = platform;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ERROR: {
                // The missing-WeChat case is matched by the exception's simple class name. Any
                // other error shows the action code followed by the message.
                if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())){
                    ToastUtil.showToast("未安装微信，请先安装微信");
                } else {
                    Throwable t  = (Throwable)msg.obj;
                    String text = "caught error: " + t.getMessage();
                    Toast.makeText(activity,msg.arg2 + text,Toast.LENGTH_SHORT).show();
                    t.printStackTrace();
                }
                break;
            }

            case MSG_COMPLETE: {
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                if(listener != null){
                    // The callback's boolean result is ignored, and with no listener set the
                    // profile is dropped.
                    listener.onAuthComplete(platform,res);
                }
                break;
            }

            default:
                break;
        }
        return false;
    }
}
