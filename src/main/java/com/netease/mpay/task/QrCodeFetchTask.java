package com.netease.mpay.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Fetches the QR code image (a PNG) that pays an order through a QR channel, sized to the given
 * pixels. A reply without an image is a failure; its "modified" session goes into the next try.
 */
public class QrCodeFetchTask extends ServerTask<JSONObject> {
    public interface QrCodeListener {
        void onLoaded(Bitmap bitmap);

        void onFailure(String modified);

        void onError(ResponseCallback.ErrorKind kind, String message);
    }

    private final int size;
    private final QrCodeListener listener;

    public QrCodeFetchTask(Activity activity, String gameId, String userId, String token, String payInfo,
                           String channelCode, String modified, int size, QrCodeListener listener) {
        super(activity, "pay/qrcode", null);
        this.size = size;
        this.listener = listener;
        param("game_id", gameId).param("user_id", userId).param("token", token).param("pay_info", payInfo)
                .param("channel", channelCode).param("modified", modified).param("size", size);
    }

    @Override
    protected JSONObject parse(JSONObject reply) {
        return reply;
    }

    @Override
    protected void onSuccess(JSONObject reply) {
        byte[] png = Base64.decode(reply.optString("image"), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        if (bitmap == null) {
            listener.onFailure(reply.optString("modified", null));
        } else {
            listener.onLoaded(Bitmap.createScaledBitmap(bitmap, size, size, false));
        }
    }

    @Override
    protected void onError(ResponseCallback.ErrorKind kind, String message) {
        listener.onError(kind, message);
    }
}
