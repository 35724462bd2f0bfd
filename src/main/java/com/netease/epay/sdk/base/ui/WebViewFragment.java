/*
 * Hosts a web page inside the SDK. newInstance packs the page options into arguments, and
 * onCreateView reads them to set up the title bar, back button and web view, attaches the Hybrid
 * bridge, then loads the page. The back key reaches back through SdkActivity, which walks the page
 * history before finishing the activity. hideActionMenuAndLostBackKey turns off both the button
 * and the key for good.
 */
package com.netease.epay.sdk.base.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.qconfig.WebviewOutWhiteSchemeConfig;
import com.netease.epay.sdk.base.util.LogUtil;

/**
 * The SDK web page: a title bar with a back button over a web view that carries the JS bridge. The
 * page loads url, or else posts postData to postUrl.
 */
public class WebViewFragment extends FullSdkFragment {
    private static final String URL = "WebView_url";
    private static final String POST_URL = "WebView_postUrl";
    private static final String POST_DATA = "WebView_postData";
    private static final String IS_NEED_TITLE = "WebView_isNeedTitle";
    private static final String IS_NEED_SECOND_TITLE = "WebView_isNeedSecondTitle";
    private static final String IS_NEED_BACK = "WebView_isNeedBack";

    protected WebView webView;
    private TextView titleTV;
    private View backView;
    /**
     * Set only by hideActionMenuAndLostBackKey and never reset, so back stays off for the rest of
     * this fragment's life.
     */
    private boolean lostBackKey;

    public static WebViewFragment newInstance(boolean isNeedTitle, boolean isNeedSecondTitle, boolean isNeedBack, String url, String postUrl, String postData) {
        Bundle args = new Bundle();
        args.putBoolean(IS_NEED_TITLE, isNeedTitle);
        args.putBoolean(IS_NEED_SECOND_TITLE, isNeedSecondTitle);
        args.putBoolean(IS_NEED_BACK, isNeedBack);
        args.putString(URL, url);
        args.putString(POST_URL, postUrl);
        args.putString(POST_DATA, postData);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_webview, container, false);
        Bundle args = getArguments();
        titleTV = (TextView) view.findViewById(R.id.tv_title);
        backView = view.findViewById(R.id.btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // Missing flags default to true, so a fragment built without newInstance shows the bar and
        // the back button.
        view.findViewById(R.id.ll_title).setVisibility(args.getBoolean(IS_NEED_TITLE, true) ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the button's room in the title bar.
        backView.setVisibility(args.getBoolean(IS_NEED_BACK, true) ? View.VISIBLE : View.INVISIBLE);

        webView = (WebView) view.findViewById(R.id.webview);
        // JavaScript and DOM storage are turned on before any page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * A link of another app opens that app when the remote config lets its scheme out.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load the url itself. That happens for http and
                // https links, both of which start with "http", and for any other scheme the
                // config does not let out.
                if (url.startsWith("http") || !WebviewOutWhiteSchemeConfig.query().isSupportScheme(url)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(e.getMessage());
                }
                // True even when no app took the link, so the web view never tries to load it.
                return true;
            }
        });
        if (args.getBoolean(IS_NEED_SECOND_TITLE, true)) {
            // The page's own title shows in the title bar.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    setTitleText(title);
                }
            });
        }
        // The bridge is attached after both clients are set and before the first load.
        Hybrid.attach(webView);
        // url wins over postUrl; with neither set, nothing is loaded.
        if (!TextUtils.isEmpty(args.getString(URL))) {
            webView.loadUrl(args.getString(URL));
        } else if (!TextUtils.isEmpty(args.getString(POST_URL))) {
            String postData = args.getString(POST_DATA);
            // A null body posts zero bytes; the text is encoded with the platform's default
            // charset.
            webView.postUrl(args.getString(POST_URL), postData == null ? new byte[0] : postData.getBytes());
        }
        return view;
    }

    /**
     * Goes back in the page's history, else leaves the page; does nothing once the back key is lost.
     */
    @Override
    protected void back(View view) {
        if (lostBackKey) {
            return;
        }
        // Before the view exists webView is null, and back leaves at once.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no history left, FullSdkFragment.back finishes the hosting activity.
            super.back(view);
        }
    }

    public void hideActionMenuAndLostBackKey() {
        // backView is set in onCreateView, so this method and setTitleText must only be called
        // after the view was created.
        backView.setVisibility(View.INVISIBLE);
        lostBackKey = true;
    }

    public void setTitleText(String title) {
        titleTV.setText(title);
    }
}
