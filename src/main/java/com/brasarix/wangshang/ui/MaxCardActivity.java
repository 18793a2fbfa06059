/*
 * Shows the signed-in user's avatar, name and a QR code whose text is a fixed prefix followed by
 * the account. The "invite" extra chooses both the title and the prefix. Without a stored account
 * the screen opens login and closes itself. Tapping the avatar draws the QR view into a bitmap,
 * writes it as a JPEG to a "ydy" folder on external storage and asks the media scanner to index
 * it. initData reads inviteMode and the views, so it relies on initView having run first.
 */
package com.brasarix.wangshang.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.brasarix.wangshang.zxing.util.QrCodeEncoder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码名片
 */
public class MaxCardActivity extends BaseActivity implements View.OnClickListener {
    private Titlebar titleBar;
    private ImageView avatarView;
    private TextView nameView;
    private TextView addressView;
    private ImageView qrCodeView;
    private NimUserInfo userInfo;
    /**
     * Set only from the intent's "invite" boolean extra, which defaults to false.
     */
    private boolean inviteMode = false; // 邀请模式
    public static String cardPrefix = "ftp://wangshang/mobile:"; // 二维码名片前缀
    public static String invitePrefix = "invite://wangshang/mobile:"; // 邀请码前缀

    @Override
    protected int getLayoutId() {
        return R.layout.activity_max_card;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        addressView = (TextView) findViewById(R.id.address_tv);
        qrCodeView = (ImageView) findViewById(R.id.qr_code_iv);
        inviteMode = getIntent().getBooleanExtra("invite", false);
        titleBar.setActivity(this);
        titleBar.setTitleColor(getResources().getColor(R.color.color_000000));
        if (inviteMode) {
            titleBar.setTitle("邀请码");
        } else {
            titleBar.setTitle("二维码名片");
        }
        titleBar.setBackground(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initData() {
        String account = UserSession.getAccount();
        if (TextUtils.isEmpty(account)) {
            // Calling finish right after starting login keeps this screen off the back stack and
            // skips the user-info lookup, which needs an account.
            NavigationHelper.openActivity(this, LoginActiivty.class);
            finish();
        } else {
            userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
            AvatarUtil.loadBuddyAvatarUrl(this, userInfo.getAvatar(), avatarView);
            nameView.setText(userInfo.getName());
            addressView.setText("福建 莆田");
            Bitmap bitmap;
            if (inviteMode) {
                // The side of the QR bitmap is 170 dp converted to this screen's pixels.
                bitmap = QrCodeEncoder.createQrCode(invitePrefix + account, ScreenUtil2.getInstance(this).dp2px(170));
            } else {
                bitmap = QrCodeEncoder.createQrCode(cardPrefix + account, ScreenUtil2.getInstance(this).dp2px(170));
            }
            qrCodeView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void initListener() {
        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the avatar registers this listener, so every click here means a save.
        saveQrCode();
    }

    public void saveQrCode() {
        Bitmap bitmap = null;
        try {
            //获取所截取布局的图片
            bitmap = Bitmap.createBitmap(qrCodeView.getMeasuredWidth(),
                    qrCodeView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            qrCodeView.draw(canvas);
            if (bitmap == null) {
                return;
            }
            // A millisecond timestamp as the name keeps later saves from overwriting earlier ones
            // unless two land in the same millisecond.
            String fileName = System.currentTimeMillis()
                    + ".jpg";
            String filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "ydy";
            FileOutputStream out = null;
            try {
                // 判断文件夹是否存在
                File dir = new File(filePath);
                if (!dir.exists()) {
                    // mkdir creates only the last folder level, so the external storage root must
                    // already exist.
                    dir.mkdir();
                }

                File file = new File(filePath, fileName);
                out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting; JPEG keeps no transparency from the
                // ARGB bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                //保存图片后发送广播通知更新数据
                Uri uri = Uri.fromFile(file);
                // The scan broadcast makes the saved image show up in the media store without a
                // full rescan.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        // Flush and close run whether or not the write succeeded; a close error is
                        // only logged.
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
