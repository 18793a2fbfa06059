/*
 * Starts the phone dialer or the SMS composer for a number, asking first for the matching runtime
 * permission on API 23 and above. Each public method checks its inputs and then takes one of two
 * routes. On newer systems it requests the permission through the supplied RxPermissions and opens
 * the app from the asynchronous grant result. On older systems it opens the app at once. A denied
 * request shows a toast instead of opening anything.
 */
package com.brasarix.wangshang.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.brasarix.wangshang.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class CallSmsUtil {

    @SuppressLint("MissingPermission")
    private static void dialPhone(Context context, String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Does nothing for a null context or an empty phone. On API 23+ a null RxPermissions also
     * means nothing happens, because the permission request is the only route to dialPhone there.
     */
    public static void callPhone(Context context, RxPermissions call, final String phone) {
        if(context != null && !TextUtils.isEmpty(phone)){
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = {Manifest.permission.CALL_PHONE};
                if(call != null){
                    try {
                        // The grant result arrives later through this Consumer. For the single
                        // requested permission it is one Boolean, true only when CALL_PHONE was
                        // granted.
                        call.request(permissions).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                onPermissionResult(aBoolean);
                            }

                            public void onPermissionResult(boolean granted) throws Exception{
                                if (granted) {
                                    //开启拨号权限
                                    dialPhone(context, phone);
                                } else {
                                    ToastUtil.showToastRes(R.string.please_permission_call_phone);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Below API 23 permissions are granted at install time, so no request is needed
                // before dialing.
                dialPhone(context, phone);
            }
        }
    }

    private static void openSmsApp(Context context, String phone, String content){
        //打开短信App
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }

    /**
     * Unlike callPhone, only the context is checked here, so an empty phone or content is passed
     * straight into the composer intent.
     */
    public static void sendSms(Context context, RxPermissions call, final String phone, final String content) {
        if(context != null){
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = {Manifest.permission.SEND_SMS};
                if(call!=null){

                    try {
                        call.request(permissions).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                onPermissionResult(aBoolean);
                            }

                            public void onPermissionResult(boolean granted) throws Exception{
                                if (granted) {
                                    //开启短信权限
                                    openSmsApp(context, phone, content);
                                } else {
                                    ToastUtil.showToastRes(R.string.please_permission_send_sms);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Same install-time permission reasoning as in callPhone.
                openSmsApp(context, phone, content);
            }
        }
    }
}
