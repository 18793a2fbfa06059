/*
 * Runs the About screen. It shows the installed version name, opens a function-introduction web
 * page, and checks the server for a newer version. initListener builds the version dialog and the
 * UpdatePresenter and reads the local version. initData then attaches this activity as the click
 * listener of the two text rows. A tap on the update row requests "getNewestVersion". onSuccess
 * compares the returned versionNo with the local version name and either shows a toast or opens
 * the dialog, whose confirm action downloads the APK through ApkDownloader.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.NewVersionInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.DeviceUtils;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.update.ApkDownloader;
import com.brasarix.wangshang.update.UpdatePresenter;
import com.brasarix.wangshang.update.VersionDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Titlebar titleBar;
    private TextView versionText,descText,updateText;
    /**
     * currentVersion holds the version code as text. localVersion holds the version name, which is
     * both displayed and compared with the server's versionNo.
     */
    private String currentVersion = "",localVersion="";
    private VersionDialog updateDialog;
    private UpdatePresenter versionRequest;
    /**
     * Set only in onSuccess before the dialog is shown, so the dialog's download callback always
     * finds it filled.
     */
    private NewVersionInfo newestVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.titlebar);
        titleBar.setTitle("关于示例应用");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        versionText = (TextView) findViewById(R.id.version_tv);
        descText = (TextView) findViewById(R.id.desc_tv);
        updateText = (TextView) findViewById(R.id.update_tv);

    }

    @Override
    public void initListener() {

        updateDialog = new VersionDialog(this, new OnObjectClickListener() {
            @Override
            public void onClick(int position, Object data) {
                // 下载最新版本
                String downLoadUrl = newestVersion.baseurl + newestVersion.downLoadUrl;
                // The URL is a plain concatenation of baseurl and downLoadUrl with no separator
                // added, so any slash between them must already be in one of the two values.
                ApkDownloader downloader = new ApkDownloader(AboutActivity.this);
                downloader.download(downLoadUrl);

            }
        });

        versionRequest = new UpdatePresenter(this);
        // Appending "" turns the integer version code into a String.
        currentVersion = DeviceUtils.getAppVersionCode(this) + "";
        localVersion = DeviceUtils.getPackageVersionName(this);

        versionText.setText("示例应用 版本：" + localVersion);

    }

    @Override
    public void initData() {

        descText.setOnClickListener(this);
        updateText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Both rows share this listener, so the view id picks the action.
        switch (v.getId()) {

            // 功能介绍
            case R.id.desc_tv:
                NavigationHelper.openWebView(this, "功能介绍", "https://www.app.example/api-user/function/introduce");
                break;
            // 版本更新
            case R.id.update_tv:
                versionRequest.loadVersion("getNewestVersion");
                break;

        }
    }

    @Override
    public void onSuccess(String tag, Object results) {
        super.onSuccess(tag, results);

        // 最新版本
        if ("getNewestVersion".equals(tag)) {
            newestVersion = (NewVersionInfo) results;
            // A missing result or a missing versionNo is reported the same way as being up to
            // date.
            if (null == newestVersion || null == newestVersion.versionNo) {
                ToastUtil.showToast("当前已是最新版本");
            } else {
                // This is exact string equality on version names, not an ordered comparison. "1.2"
                // against "1.2.0" counts as different and opens the dialog, and so does a server
                // version lower than the local one.
                if (newestVersion.versionNo.equals(localVersion)) {
                    ToastUtil.showToast("当前已是最新版本");
                } else {
                    updateDialog.setVersion(newestVersion.name);
                    updateDialog.show();
                }
            }
        }
    }
}
