/*
 * Hosts one WebView for the "url" and optional "title" extras of the starting Intent. initView
 * reads the extras, initListener sets up WebSettings and both clients, and initData loads the url,
 * so the settings are in place before the first load. The back key walks the WebView history
 * before closing the page. onDestroy stops loading and destroys the WebView.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;

/**
 * 网页：NavigationHelper.openWebView 带来 "title"（标题，空时用网页自己的标题）和 "url"（要打开的地址）。
 * 页内的链接在本页打开，返回键先在网页里后退。
 */
public class MyWebViewActivity extends BaseActivity {

    private Titlebar titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        titleBar.bindActivity(this);
        // A missing title shows an empty bar at first. onReceivedTitle can then fill it in from
        // the loaded page.
        titleBar.setTitle(title == null ? "" : title);
    }

    @Override
    public void initListener() {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for pages that need scripts and local storage.
        // The wide viewport together with overview mode fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http/https 链接留在本页打开
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides as soon as progress reaches 100 and becomes visible again when a
                // new load reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title passed by the caller always wins. Otherwise each newly received page
                // title replaces the previous one.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    titleBar.setTitle(pageTitle);
                }
            }
        });
    }

    @Override
    public void initData() {
        // With an empty or missing url, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 当前打开的地址（intent 里的 url）
     */
    public String getUrl() {
        return url;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the view was never found.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
