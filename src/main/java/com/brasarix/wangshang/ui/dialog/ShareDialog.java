/*
 * Offers a bottom sheet of share targets: WeChat, WeChat Moments, QQ, QZone and SMS. A tap closes
 * the dialog and then either reports the tapped view id to the listener given at construction or,
 * when that listener is null, shares through ShareHelper or an SMS. Those shares use the title,
 * content, url and image stored by showWithContent. The ShareHelper is created once in initDialog,
 * with this dialog as its ShareCallback.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.util.CallSmsUtil;
import com.brasarix.wangshang.util.ShareHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ShareDialog implements View.OnClickListener, ShareHelper.ShareCallback {

    private Dialog dialog;
    private Activity activity;
    private OnObjectClickListener callback;

    private View contentView;
    private TextView titleView;
    private View wechatView;
    private View qqView;
    private View smsView;
    private View circleView;
    private View qzoneView;

    /**
     * These four fields start null and are set only by showWithContent, so showDialog reuses
     * whatever the previous call stored.
     */
    String title; //分享标题
    String content; //分享内容
    String imageUrl; //分享图片
    String url; //分享链接

    ShareHelper shareHelper;

    public ShareDialog(Activity activity, OnObjectClickListener callback){
        this.activity = activity;
        this.callback = callback;
        initDialog();
    }

    public void initDialog(){
        dialog = new Dialog(this.activity, R.style.dialogTancStyle);

        contentView = LinearLayout.inflate(activity, R.layout.dialog_share, null);

        titleView = contentView.findViewById(R.id.title_iv);
        wechatView = contentView.findViewById(R.id.wechat);
        qqView = contentView.findViewById(R.id.qq);
        smsView = contentView.findViewById(R.id.sms);
        circleView = contentView.findViewById(R.id.circle);
        qzoneView = contentView.findViewById(R.id.qzone);

        wechatView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        smsView.setOnClickListener(this);
        circleView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);

        Window window = dialog.getWindow();
        window.setContentView(contentView);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        shareHelper = new ShareHelper(this, activity);

    }

    /**
     * Changes only the visible header. The title field used for sharing is not touched.
     */
    public void setTitle(String title){
        titleView.setText(title);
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

    public void showWithContent(String title, String content, String url, String imageUrl){
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        if(dialog != null){
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The dialog is closed before any share call starts.
        dismissDialog();
        switch (id){
            case R.id.wechat:
                if(callback!=null){
                    callback.onClick(id, null);
                }else{
                    shareHelper.shareToWechat(title, content, url, imageUrl);
                }
                break;
            case R.id.circle:
                if(callback!=null){
                    callback.onClick(id, null);
                }else{
                    shareHelper.shareToWechatMoments(content, content, url, imageUrl);
                }
                break;
            case R.id.qq:
                if(callback!=null){
                    callback.onClick(id, null);
                }else{
                    shareHelper.shareToQQ(title, content, url, imageUrl);
                }
                break;
            case R.id.qzone:
                if(callback!=null){
                    callback.onClick(id, null);
                }else{
                    shareHelper.shareToQZone(title, content, url, imageUrl);
                }
                break;
            case R.id.sms:
                if(callback!=null){
                    callback.onClick(id, null);
                }else{
                    // The SMS text puts the title, the content, and a download label followed by
                    // the url on three lines. For example, title "A", content "B" and url "u" give
                    // "A\nB\n下载地址:u", and a null title prints as "null".
                    CallSmsUtil.sendSms(activity, new RxPermissions(activity), "", title+"\n"+content+"\n下载地址:"+url);
                }
                break;
        }
    }

    @Override
    public void share(int type, Object content) {
    }
}
