// Stand-in for the pay endpoints of the NetEase mpay server (the real one cannot be had here),
// registered on MpayServer by register(). It pays nothing itself: Alipay orders get an order
// string, wallet payments and order queries answer unpaid, paying with e-card points sends the
// order to the e-card screen until a card is deposited; a QR code is the pay info encoded as a QR
// image; an e-card deposit takes a card that the run registered with addCard, once.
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PayEndpoints {
    private static class Card {
        final String password;
        final int points;
        boolean used;

        Card(String password, int points) {
            this.password = password;
            this.points = points;
        }
    }

    private static final Map<String, Card> cards = new HashMap<>();
    /** e-card points deposited, by the depositing session's token */
    private static final Map<String, Integer> points = new HashMap<>();

    public static synchronized void addCard(String number, String password, int cardPoints) {
        cards.put(number, new Card(password, cardPoints));
    }

    private static synchronized JSONObject deposit(Map<String, String> request) throws JSONException {
        Card card = cards.get(request.get("card_number"));
        if (card == null || card.used || !card.password.equals(request.get("card_password"))) {
            return MpayServer.error(1, "卡号或密码错误");
        }
        card.used = true;
        String token = request.get("token");
        Integer before = points.get(token);
        points.put(token, (before != null ? before : 0) + card.points);
        return MpayServer.ok().put("success", true).put("amount", card.points)
                .put("pay_token", UUID.randomUUID().toString());
    }

    private static synchronized boolean hasPoints(String token) {
        return points.containsKey(token);
    }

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
                return MpayServer.ok().put("status", hasPoints(request.get("token")) ? "unpaid" : "channel");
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
                return deposit(request);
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
