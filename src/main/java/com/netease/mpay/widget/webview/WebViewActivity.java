/*
 * A presenter base for login pages shown in a WebView. onCreate sets the layout, finds the WebView
 * by id, turns on JavaScript and routes the WebView's url loading and progress to methods a
 * subclass can override. The back key calls closeWindow, which closes the page through the base
 * class.
 */
package com.netease.mpay.widget.webview;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.mpay.BaseLoginPresenter;

/**
 * A login screen that is a web page: it shows the layout, finds its WebView and hands the page's
 * loading and progress to the screen. Back and closing cancel the screen.
 */
public abstract class WebViewActivity extends BaseLoginPresenter {
    /**
     * The layout must hold a WebView with this id; otherwise the cast or the settings call in
     * onCreate fails.
     */
    private final int layoutRes;
    private final int webViewId;
    protected WebView webView;

    public WebViewActivity(FragmentActivity activity, int layoutRes, int webViewId) {
        super(activity);
        this.layoutRes = layoutRes;
        this.webViewId = webViewId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base presenter is set up first, then the content view is set before the WebView is
        // looked up in it.
        super.onCreate(savedInstanceState);
        activity.setContentView(layoutRes);
        webView = (WebView) activity.findViewById(webViewId);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates to the subclass; the default false lets the WebView load the url
                // itself.
                return WebViewActivity.this.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewActivity.this.onProgressChanged(view, newProgress);
            }
        });
    }

    public void closeWindow() {
        // closePage comes from BaseLoginPresenter.
        closePage();
    }

    @Override
    public boolean onBackPressed() {
        closeWindow();
        // Returning true marks the back press as handled.
        return true;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
