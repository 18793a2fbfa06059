/*
 * Shows scanned text read from the launch intent and offers two actions on it. Copy puts the text
 * on the system clipboard. Open is shown only when isWebUrl accepts the text, and it passes the
 * text to the web view with an empty title. content is set once in initData and read by both click
 * handlers.
 */
package com.brasarix.wangshang.ui.module.scan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.ToastUtil;

/**
 * 扫描结果为普通文本时显示它（NavigationHelper.openScanTextResult 带来 EXTRA_DATA）。
 * 可以复制；文本是网址时可以用网页打开。
 */
public class ScanTextResultActivity extends BaseActivity {

    private Titlebar titleBar;
    private TextView contentView;
    private TextView copyView;
    private TextView openView;
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_text_result;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        contentView = (TextView) findViewById(R.id.scan_content_tv);
        copyView = (TextView) findViewById(R.id.scan_copy_tv);
        openView = (TextView) findViewById(R.id.scan_open_tv);
        titleBar.bindActivity(this);
        titleBar.setTitle("扫描结果");
    }

    @Override
    public void initListener() {
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Guards against a missing clipboard service and a missing extra; when either is
                // null nothing is copied and no toast is shown.
                if (clipboard != null && content != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("scan", content));
                    ToastUtil.showToast("已复制");
                }
            }
        });
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only visible for text that isWebUrl accepts, so content here
                // starts with an http or https scheme.
                NavigationHelper.openWebView(activity, "", content);
            }
        });
    }

    @Override
    public void initData() {
        content = getIntent().getStringExtra(NavigationHelper.EXTRA_DATA);
        // A missing extra shows an empty text view; the open button stays hidden because isWebUrl
        // rejects null.
        contentView.setText(content == null ? "" : content);
        openView.setVisibility(isWebUrl(content) ? View.VISIBLE : View.GONE);
    }

    static boolean isWebUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String lower = text.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
