// Stand-in for the pay endpoints of the NetEase mpay server (the real one cannot be had here),
// registered on MpayServer by register(). It pays nothing itself: Alipay orders get an order
// string, wallet payments and order queries answer unpaid, paying with e-card points sends the
// order to the e-card screen; a QR code is the pay info encoded as a QR image; an e-card deposit is
// refused (no card is valid here).
package com.netease.mpay.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

public class PayEndpoints {
    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static void register() {
        MpayServer.register("pay/order", new MpayServer.Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                if (isEmpty(request.get("order_id"))) {
                    return MpayServer.error(1, "订单不存在");
                }
                return MpayServer.ok().put("order_info", "out_trade_no=" + request.get("order_id")
                        + "&buyer_id=" + request.get("user_id"));
            }
        });
        MpayServer.register("pay/epay", new MpayServer.Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                return MpayServer.ok().put("complete", true).put("status", "unpaid");
            }
        });
        MpayServer.register("pay/ecard", new MpayServer.Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                return MpayServer.ok().put("status", "channel");
            }
        });
        MpayServer.register("pay/guest_upgrade", new MpayServer.Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                if (isEmpty(request.get("token"))) {
                    return MpayServer.error(2, "登录已失效");
                }
                return MpayServer.ok().put("account_type", 1);
            }
        });
        MpayServer.register("pay/qrcode", new MpayServer.Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                if (isEmpty(request.get("pay_info"))) {
                    return MpayServer.error(1, "订单不存在");
                }
                return MpayServer.ok().put("image", qrCode(request.get("channel") + ":" + request.get("pay_info"),
                        Integer.parseInt(request.get("size"))));
            }
        });
        MpayServer.register("pay/ecard_deposit", new MpayServer.Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                return MpayServer.error(1, "卡号或密码错误");
            }
        });
        MpayServer.register("pay/query", new MpayServer.Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                return MpayServer.ok().put("status", "unpaid");
            }
        });
    }

    /**
     * The text as a QR code: a PNG of size pixels, in base64.
     */
    private static String qrCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
