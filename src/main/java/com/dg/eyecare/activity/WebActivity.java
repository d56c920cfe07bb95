/*
 * Opens a web page from EXTRA_WEB_URL in an in-app WebView with JavaScript and DOM storage
 * enabled. URLs that are missing or do not start with "http" close the screen. Links with other
 * schemes go to the system through ACTION_VIEW, and http(s) links load in place. The title bar
 * shows EXTRA_WEB_TITLE when given, otherwise the loaded page's document.title. Back steps through
 * the WebView history before leaving the screen.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.widget.TitleBar;

/**
 * 应用内打开显示链接。
 */
public class WebActivity extends BaseActivity {

    private static final String TAG = WebActivity.class.getSimpleName();

    private TitleBar titleBar;
    private WebView webView;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {
        url = intent.getStringExtra("EXTRA_WEB_URL");
        // The prefix check lets both http and https through; the rest of initParams still runs
        // after finish().
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            showToast("链接不可用");
            finish();
        }

        title = intent.getStringExtra("EXTRA_WEB_TITLE");
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.title);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                try {
                    // Non-web schemes go to another app; if none can open the link, startActivity
                    // throws and the catch returns false so the WebView handles it itself.
                    if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    // Loading here and returning true keeps http(s) navigation inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getPageTitle(view);
            }
        });
    }

    @Override
    public void setListeners() {
        titleBar.setBack(() -> finish());
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            showToast("无可用网页,请稍后再试");
            finish();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; the screen closes only when no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A title passed in the intent always wins. Otherwise evaluateJavascript returns the title as
     * a JSON string, so a title of My Page arrives as "My Page" in quotes and the quotes are
     * stripped.
     */
    private void getPageTitle(WebView view) {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        } else if (view != null) {
            view.evaluateJavascript("document.title", value -> {
                if (titleBar != null && !TextUtils.isEmpty(value)) {
                    titleBar.setTitle(value.replaceAll("\"", ""));
                }
            });
        }
    }
}
