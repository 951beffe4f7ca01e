/*
 * Stand-in for the transit card server (the NFC recharge back end, which can't be had here): a
 * plain-JDK HTTP server on loopback answering POST <base><method> for getCardInfo, createOrder,
 * recharge, rechargeResult, refund and orderList in the envelope the client signs and parses
 * ({method, result "0106" on success, message, biz_content as a JSON object}). It checks the
 * request signature (HMAC of the sorted, URL-encoded fields with the client's key), keeps the
 * orders in memory, checks MAC1 and computes MAC2 for a load, and checks the TAC the card gave,
 * by the key scheme it shares with the card stand-in (TransitCard). An order starts unpaid: it is
 * paid through the app's payment channels, whose stand-ins answer unpaid, and only a test's call
 * markPaid(payOrderId) marks it paid; a recharge of an unknown or unpaid order is refused (0307)
 * with no MAC2. Order status: 1 waiting for the load (unpaid until markPaid), 2 MAC2 issued and
 * not yet confirmed, 3 loaded, 4 refunded.
 */
package standin.nfc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CardServer {
    public static final String PATH = "/nfc/api/v1/ncard/";
    private static final String KEY = "testkey&";
    private static final String OK = "0106";

    private final HttpServer http;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Set<String> paid = new HashSet<>();

    private CardServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port). */
    public static CardServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final CardServer server = new CardServer(http);
        http.createContext(PATH, server::handle);
        http.start();
        return server;
    }

    /** The value for ToolContants.NET_BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    /** Marks the order paid, as the payment centre would; for tests only. */
    public synchronized void markPaid(String payOrderId) {
        paid.add(payOrderId);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring(PATH.length());
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "");
            return;
        }
        JSONObject reply;
        try {
            JSONObject req = JSON.parseObject(readAll(ex.getRequestBody()));
            JSONObject biz = JSON.parseObject(req.getString("biz_content"));
            if (!method.equals(req.getString("method")) || biz == null) {
                reply = fail(method, "0302", "请求参数非法");
            } else if (!sign(req).equals(req.getString("signature"))) {
                reply = fail(method, "0301", "签名检查失败");
            } else {
                synchronized (this) {
                    reply = answer(method, biz);
                }
            }
        } catch (RuntimeException e) {
            reply = fail(method, "0302", "请求参数非法");
        }
        if (reply == null) {
            send(ex, 404, "");
        } else {
            send(ex, 200, reply.toJSONString());
        }
    }

    private JSONObject answer(String method, JSONObject biz) {
        JSONObject out = new JSONObject();
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        switch (method) {
            case "getCardInfo": {
                String f15 = biz.getString("card_15"), f17 = biz.getString("card_17");
                String cardNo = f15.substring(20, 40);
                out.put("card_no", cardNo);
                out.put("card_csn", biz.getString("card_csn"));
                out.put("card_type", f17.substring(20, 22));
                out.put("card_start_date", f15.substring(40, 48));
                out.put("card_valid_date", f15.substring(48, 56));
                out.put("card_status", "01");
                out.put("server_data", now.substring(0, 8));
                out.put("server_time", now.substring(8));
                for (JSONObject o : orders.values()) {
                    if (cardNo.equals(o.getString("card_no")) && o.getIntValue("status") == 2) {
                        out.put("pay_order_id", o.getString("pay_order_id"));
                        out.put("trade_money", o.getString("trade_money"));
                        out.put("trade_seq_no", o.getString("trade_seq_no"));
                        out.put("trade_date", o.getString("trade_date"));
                        out.put("trade_time", o.getString("trade_time"));
                        out.put("recharge_order_id", o.getString("recharge_order_id"));
                        out.put("payment", o.getString("payment"));
                        out.put("pay_center_order_id", o.getString("pay_center_order_id"));
                    }
                }
                return ok(method, out);
            }
            case "createOrder": {
                int money = biz.getIntValue("trade_money");
                if (money <= 0) {
                    return fail(method, "0302", "充值金额非法");
                }
                JSONObject o = newOrder(UUID.randomUUID().toString().replace("-", ""), biz, money);
                out.put("pay_order_id", o.getString("pay_order_id"));
                out.put("trade_money", o.getString("trade_money"));
                return ok(method, out);
            }
            case "recharge": {
                String f15 = biz.getString("card_15");
                String cardNo = f15.substring(20, 40);
                int money = Integer.parseInt(biz.getString("trade_money"), 16);
                JSONObject o = orders.get(biz.getString("pay_order_id"));
                if (o == null || !paid.contains(biz.getString("pay_order_id"))) {
                    return fail(method, "0307", "订单未支付");
                }
                if (o.getIntValue("status") != 1 || o.getIntValue("trade_money") != money
                        || (o.getString("card_no") != null && !cardNo.equals(o.getString("card_no")))) {
                    return fail(method, "0303", "订单不允许圈存");
                }
                byte[] amount = TransitCard.hex(biz.getString("trade_money"));
                byte[] terminal = TransitCard.hex(biz.getString("terminal"));
                byte[] session = TransitCard.sessionKey(cardNo, TransitCard.hex(biz.getString("card_random")),
                        TransitCard.hex(biz.getString("trade_seq_no")));
                byte[] mac1 = TransitCard.mac(session, TransitCard.hex(biz.getString("before_trade_money")),
                        amount, new byte[] {0x02}, terminal);
                if (!TransitCard.toHex(mac1).equalsIgnoreCase(biz.getString("card_mac1"))) {
                    return fail(method, "0304", "MAC1校验失败");
                }
                String rechargeOrderId = UUID.randomUUID().toString().replace("-", "");
                o.put("status", 2);
                o.put("card_no", cardNo);
                o.put("card_csn", biz.getString("card_csn"));
                o.put("recharge_order_id", rechargeOrderId);
                o.put("trade_seq_no", biz.getString("trade_seq_no"));
                o.put("before_trade_money", String.valueOf(Integer.parseInt(biz.getString("before_trade_money"), 16)));
                o.put("terminal", biz.getString("terminal"));
                o.put("trade_date", now.substring(0, 8));
                o.put("trade_time", now.substring(8));
                out.put("order_id", rechargeOrderId);
                out.put("trade_date", now.substring(0, 8));
                out.put("trade_time", now.substring(8));
                out.put("mac2", TransitCard.toHex(TransitCard.mac(session, amount, new byte[] {0x02}, terminal,
                        TransitCard.hex(now))));
                return ok(method, out);
            }
            case "rechargeResult": {
                JSONObject o = null;
                for (JSONObject x : orders.values()) {
                    if (x.getString("recharge_order_id") != null
                            && x.getString("recharge_order_id").equals(biz.getString("recharge_order_id"))) {
                        o = x;
                    }
                }
                if (o == null) {
                    return fail(method, "0303", "充值订单不存在");
                }
                int money = o.getIntValue("trade_money");
                byte[] tac = TransitCard.tac(o.getString("card_no"), o.getIntValue("before_trade_money") + money,
                        Integer.parseInt(o.getString("trade_seq_no"), 16), TransitCard.int4(money),
                        TransitCard.hex(o.getString("terminal")),
                        TransitCard.hex(o.getString("trade_date") + o.getString("trade_time")));
                if (!TransitCard.toHex(tac).equalsIgnoreCase(biz.getString("card_tac"))) {
                    return fail(method, "0305", "TAC校验失败");
                }
                o.put("status", 3);
                out.put("recharge_order_id", o.getString("recharge_order_id"));
                return ok(method, out);
            }
            case "refund": {
                JSONObject o = orders.get(biz.getString("pay_order_id"));
                int status = o == null ? 0 : o.getIntValue("status");
                String tac = biz.getString("card_tac");
                if (!(status == 1 || (status == 2 && (tac == null || tac.isEmpty())))) {
                    return fail(method, "0306", "订单不允许退款");
                }
                o.put("status", 4);
                List<JSONObject> one = new ArrayList<>();
                one.add(o);
                return ok(method, page(out, one, 1, 1));
            }
            case "orderList": {
                String csn = biz.getString("card_csn"), cardNo = biz.getString("card_no");
                String payOrderId = biz.getString("pay_order_id");
                int status = biz.getIntValue("status");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject o : orders.values()) {
                    boolean card = (csn != null && csn.equals(o.getString("card_csn")))
                            || (cardNo != null && cardNo.equals(o.getString("card_no")));
                    if (card && (payOrderId == null || payOrderId.isEmpty() || payOrderId.equals(o.getString("pay_order_id")))
                            && (status == 0 || status == o.getIntValue("status"))) {
                        found.add(o);
                    }
                }
                return ok(method, page(out, found, Math.max(1, biz.getIntValue("pageIndex")),
                        biz.getIntValue("pageSize") > 0 ? biz.getIntValue("pageSize") : 10));
            }
            default:
                return null;
        }
    }

    private JSONObject newOrder(String payOrderId, JSONObject biz, int money) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        o.put("pay_order_id", payOrderId);
        o.put("card_csn", biz.getString("card_csn"));
        o.put("card_no", biz.getString("card_no"));
        o.put("trade_money", String.valueOf(money));
        o.put("status", 1);
        o.put("payment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.put(payOrderId, o);
        return o;
    }

    private static JSONObject page(JSONObject out, List<JSONObject> all, int index, int size) {
        int from = Math.min(all.size(), (index - 1) * size);
        out.put("order_list", new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
        out.put("pageIndex", index);
        out.put("pageSize", size);
        out.put("size", all.size());
        out.put("page", (all.size() + size - 1) / size);
        return out;
    }

    private static JSONObject ok(String method, JSONObject biz) {
        return envelope(method, OK, "成功", biz);
    }

    private static JSONObject fail(String method, String code, String message) {
        return envelope(method, code, message, new JSONObject());
    }

    private static JSONObject envelope(String method, String result, String message, JSONObject biz) {
        JSONObject reply = new JSONObject();
        reply.put("method", method);
        reply.put("result", result);
        reply.put("message", message);
        reply.put("biz_content", biz);
        return reply;
    }

    /** The client's signature: HMAC of "POST&%2F&" + the encoded, sorted fields, Base64. */
    static String sign(JSONObject req) {
        try {
            StringBuilder canonical = new StringBuilder();
            for (Map.Entry<String, Object> e : new TreeMap<>(req).entrySet()) {
                if (!"signature".equals(e.getKey()) && e.getValue() != null) {
                    canonical.append(canonical.length() > 0 ? "&" : "").append(encode(e.getKey()))
                            .append('=').append(encode(String.valueOf(e.getValue())));
                }
            }
            String algorithm = req.getString("signature_method");
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), algorithm));
            byte[] sig = mac.doFinal(("POST&" + encode("/") + "&" + encode(canonical.toString()))
                    .getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sig);
        } catch (Exception e) {
            return "";
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
