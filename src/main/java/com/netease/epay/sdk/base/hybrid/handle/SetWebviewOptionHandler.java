/*
 * Applies page-requested options to the WebViewFragment held by the current FragmentActivity,
 * found by FragmentLayoutActivity.FRAGMENT_LAYOUT_ID. It calls hideActionMenuAndLostBackKey when
 * hideLeftBtns is set, and it sets the title text from the message.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.SetWebViewOptionMsg;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.WebViewFragment;

import org.json.JSONObject;

public class SetWebviewOptionHandler extends FinanceHandler<SetWebViewOptionMsg> {

    @Override
    protected SetWebViewOptionMsg buildMsgFromJson(JSONObject msgJson) {
        return new SetWebViewOptionMsg(msgJson);
    }

    @Override
    protected void handleRequest(WebView webview, Context context, SetWebViewOptionMsg msg, JsCallback jsCallback) {
        if (msg != null && context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID);
            // If the message is null, the context is not a FragmentActivity, or the fragment at
            // that id is not a WebViewFragment, nothing is changed.
            if (fragment instanceof WebViewFragment) {
                if (msg.hideLeftBtns) {
                    ((WebViewFragment) fragment).hideActionMenuAndLostBackKey();
                }
                ((WebViewFragment) fragment).setTitleText(msg.title);
            }
        }

        // Code 0 is confirmed in every case, including when no option was applied.
        jsCallback.confirm(createRep(0, null));
    }
}
