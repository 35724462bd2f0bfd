/*
 * Answers a page's id-photo command. buildMsgFromJson, which FinanceHandler runs first, stores
 * photoType, and handleRequest starts PPHelper.take and keeps the callback for onPhotoPicked. A
 * picked file is scaled, base64-encoded and deleted on a background thread. The page then gets
 * code 0 with the text under idCardPhoto, or code 1 if any step throws; a null path gets code 7.
 * Replies from the background work are posted to the UI thread.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.netease.epay.brick.picpick.PPHelper;
import com.netease.epay.sdk.base.a.BitmapBase64;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.File;

import org.json.JSONObject;

public class TakeIdPhotoHandler extends FinanceHandler<BaseMsg> {
    private static final int MAX_PIC_SIZE = 1000;
    private static final int MAX_FILE_SIZE_KB = 100;
    /**
     * Instance state lasts for one message, since Hybrid creates a new handler each time; it
     * carries photoType from the parse step and the callback across the asynchronous pick.
     */
    String photoType;
    JsCallback jsCallback;

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg baseMsg, JsCallback jsCallback) {
        // The flag is true only when photoType is exactly "face".
        PPHelper.take(context, "face".equals(photoType), new PPHelper.PPResult() {
            @Override
            public void get(String picPath) {
                onPhotoPicked(picPath);
            }
        });
        this.jsCallback = jsCallback;
    }

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject msgJson) {
        if (msgJson != null) {
            photoType = msgJson.optString("photoType");
        }
        // handleRequest never reads the message, so null is passed on.
        return null;
    }

    public void onPhotoPicked(final String path) {
        // A null path is answered at once, on the calling thread, with code 7.
        if (path != null) {
            BackgroundDispatcher.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final FinanceRep financeRep = FinanceRep.createRep(0, "", command);
                        JSONObject result = new JSONObject();
                        // Loads the picture with 1000 as both size limits, then encodes it with a
                        // limit of 100 KB.
                        Bitmap bitmap = BitmapBase64.loadScaled(path, MAX_PIC_SIZE, MAX_PIC_SIZE);
                        String base64Str = BitmapBase64.compressToBase64(bitmap, MAX_FILE_SIZE_KB);
                        // Recycled once encoded to free its pixels; a null bitmap is skipped here.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // A null encoding throws here, which ends in the code-1 reply.
                        LogUtil.d("TakeIdPhotoHandler : bitmap base64 length:" + base64Str.length());
                        result.put("idCardPhoto", base64Str);
                        financeRep.result = result;

                        // the picked picture is no longer needed once encoded
                        File pic = new File(path);
                        if (pic.exists()) {
                            pic.delete();
                        }
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                jsCallback.confirm(financeRep);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in loading, encoding or building the JSON lands here; a
                        // failure before the delete leaves the picked file in place.
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                jsCallback.confirm(FinanceRep.createRep(1, "", command));
                            }
                        });
                    }

                }
            });
        } else {
            jsCallback.confirm(FinanceRep.createRep(7, "", command));
        }
    }
}
