/*
 * Returns a screenshot image to the page as Base64 text. The file path comes from the hosting
 * Activity's intent extra "epay_screenshot_file_path". The image is loaded, scaled, compressed and
 * encoded on a background thread, and the response is then confirmed back on the UI thread.
 * Without a path the page gets code 0 with no result.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.netease.epay.sdk.base.a.BitmapBase64;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.msg.SetClipboardMsg;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.UIDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class GetScreenshotHandler extends FinanceHandler<BaseMsg> {
    /**
     * LIMIT_KB is passed to compressToJpeg, and LIMIT_SIZE is used as both bounds for loadScaled.
     */
    private static final int LIMIT_KB = 100;
    private static final int LIMIT_SIZE = 960;

    /**
     * Held on the instance and read by the background task. It is reset to null on each request so
     * that a path from an earlier call is not reused.
     */
    private String picFilePath;

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msgJson) {
        return new SetClipboardMsg(msgJson);
    }

    @Override
    protected void handleRequest(WebView webView, final Context context, BaseMsg msg, final JsCallback jsCallback) {
        final FinanceRep financeRep = createRep(0, null);
        picFilePath = null;
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                picFilePath = intent.getStringExtra("epay_screenshot_file_path");
            }
        }

        if (picFilePath != null) {
            BackgroundDispatcher.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapBase64.loadScaled(picFilePath, LIMIT_SIZE, LIMIT_SIZE);
                    String imageStr64 = BitmapBase64.toBase64(BitmapBase64.compressToJpeg(bitmap, LIMIT_KB));

                    JSONObject result = new JSONObject();
                    // If put fails, the exception is only printed and the result is sent without
                    // imageBase64.
                    try {
                        result.put("imageBase64", imageStr64);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    financeRep.result = result;

                    UIDispatcher.runOnUiThread(null, new Runnable() {
                        @Override
                        public void run() {
                            jsCallback.confirm(financeRep);
                        }
                    });
                }
            });
        } else {
            jsCallback.confirm(financeRep);
        }
    }
}
