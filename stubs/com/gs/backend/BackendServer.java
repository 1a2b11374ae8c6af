/*
 * Serves all routes from one JDK HttpServer on a fixed port, using daemon threads from a cached
 * pool. Uploads, balances and orders live in static collections that the handlers touch only while
 * holding the class lock. Order creation hands out ids from a counter seeded with the start time
 * and records the account and the price in fen. The notify handler deducts (int)(price / 100f *
 * POINT_RATE) coins once per order, so 650 fen costs 65 coins and a second notify for the same
 * order gets code 2. start does nothing if the server is running, while stop drops all state, so
 * start must run again before any further request.
 */
package com.gs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK's backend services (outside code): one small HTTP server on
 * 127.0.0.1:18765, the address the shipped sdk_params.json / sdk_config.properties name.
 * <ul>
 * <li>Analytics collector: POST /core|/core2|/noncore|/noncore2 + /android/&lt;appId&gt; with a JSON
 * array body; each array is stored ({@link #uploads()}) and answered with
 * {"result":0,"requestId":..,"took":..,"msg":"success"} (result -1 when the body is not an array).</li>
 * <li>GS order creation: POST /gs/order/create, parameters from the query string and a form body;
 * needs userID (the account) and price (fen); answers {"code":0,"msg":"ok","data":{"orderID",
 * "notifyUrl","extension"}} where extension is the YSDK one {"state":1002,"money":&lt;balance&gt;,
 * "notifyUrl":..}, or {"code":&lt;non-zero&gt;,"msg":..}.</li>
 * <li>YSDK notify/deduct: POST /gs/ysdk/notify with orderid (and userID, openID, ...): deducts the
 * order's price from its account's balance and answers {"code":0,"msg":"ok","balance":&lt;left&gt;}
 * or {"code":&lt;non-zero&gt;,"msg":..}. Balances are game coins, as the YSDK extension's money: the
 * price in fen is worth price / 100 * {@link #POINT_RATE} coins. Every balance starts at 0; only
 * {@link #setBalance(String, int)} sets one.</li>
 * </ul>
 * All data lives in memory and is dropped by {@link #stop()}.
 */
public class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18765;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT;
    public static final String NOTIFY_URL = BASE_URL + "/gs/ysdk/notify";
    /** 游戏币兑换比例：每元 10 个游戏币 */
    public static final int POINT_RATE = 10;

    /**
     * One stored collector upload.
     */
    public static final class Upload {
        /** e.g. /core/android/10001 */
        public final String path;
        /** the uploaded JSON array, as sent */
        public final String body;

        Upload(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private static final class Order {
        final String account;
        final int price;
        boolean notified;

        Order(String account, int price) {
            this.account = account;
            this.price = price;
        }
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static final List<Upload> uploads = new ArrayList<>();
    private static final Map<String, Integer> balances = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final AtomicLong orderSeq = new AtomicLong(System.currentTimeMillis());
    private static String orderFailure;

    /**
     * Starts the server; does nothing when it already runs.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            for (String collector : new String[]{"/core", "/core2", "/noncore", "/noncore2"}) {
                s.createContext(collector + "/android/", BackendServer::handleCollector);
            }
            s.createContext("/gs/order/create", BackendServer::handleOrderCreate);
            s.createContext("/gs/ysdk/notify", BackendServer::handleNotify);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "BackendServer");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on " + HOST + ":" + PORT, e);
        }
    }

    /**
     * Stops the server and drops uploads, orders, balances and the order failure.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
            executor = null;
        }
        uploads.clear();
        balances.clear();
        orders.clear();
        orderFailure = null;
    }

    public static synchronized void setBalance(String account, int coins) {
        balances.put(account, coins);
    }

    public static synchronized int balance(String account) {
        Integer coins = balances.get(account);
        return coins == null ? 0 : coins;
    }

    /**
     * While msg is non-null, order creation answers {"code":1,"msg":msg}; null ends it.
     */
    public static synchronized void failOrders(String msg) {
        orderFailure = msg;
    }

    /**
     * @return a copy of the collector uploads stored so far, oldest first
     */
    public static synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public static synchronized void clearUploads() {
        uploads.clear();
    }

    // ---- handlers ----

    private static void handleCollector(HttpExchange exchange) throws IOException {
        long begin = System.currentTimeMillis();
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"result\":-1,\"msg\":\"POST only\"}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        // 路径形如 /core/android/<appId>
        String appId = path.substring(path.indexOf("/android/") + "/android/".length());
        if (appId.isEmpty() || appId.contains("/")) {
            send(exchange, 404, "{\"result\":-1,\"msg\":\"unknown path\"}");
            return;
        }
        String body = readBody(exchange);
        JSONObject answer = new JSONObject(true);
        boolean isArray;
        try {
            isArray = JSON.parse(body) instanceof JSONArray;
        } catch (RuntimeException e) {
            isArray = false;
        }
        if (isArray) {
            synchronized (BackendServer.class) {
                uploads.add(new Upload(path, body));
            }
            answer.put("result", 0);
        } else {
            answer.put("result", -1);
        }
        answer.put("requestId", UUID.randomUUID().toString());
        answer.put("took", System.currentTimeMillis() - begin);
        answer.put("msg", isArray ? "success" : "body is not a JSON array");
        send(exchange, 200, answer.toJSONString());
    }

    private static void handleOrderCreate(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error(405, "POST only"));
            return;
        }
        Map<String, String> params = readParams(exchange);
        String account = params.get("userID");
        String priceStr = params.get("price");
        String answer;
        synchronized (BackendServer.class) {
            if (orderFailure != null) {
                answer = error(1, orderFailure);
            } else if (account == null || account.isEmpty()) {
                answer = error(2, "missing userID");
            } else if (priceStr == null || priceStr.isEmpty()) {
                answer = error(3, "missing price");
            } else {
                int price = -1;
                try {
                    price = Integer.parseInt(priceStr.trim());
                } catch (NumberFormatException e) {
                    // 下方按非法价格处理
                }
                if (price <= 0) {
                    answer = error(4, "invalid price " + priceStr);
                } else {
                    String orderId = String.valueOf(orderSeq.incrementAndGet());
                    orders.put(orderId, new Order(account, price));
                    JSONObject extension = new JSONObject(true);
                    extension.put("state", 1002);
                    extension.put("money", balance(account));
                    extension.put("notifyUrl", NOTIFY_URL);
                    JSONObject data = new JSONObject(true);
                    data.put("orderID", orderId);
                    data.put("notifyUrl", NOTIFY_URL);
                    data.put("extension", extension.toJSONString());
                    JSONObject result = new JSONObject(true);
                    result.put("code", 0);
                    result.put("msg", "ok");
                    result.put("data", data);
                    answer = result.toJSONString();
                }
            }
        }
        send(exchange, 200, answer);
    }

    private static void handleNotify(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error(405, "POST only"));
            return;
        }
        Map<String, String> params = readParams(exchange);
        String orderId = params.get("orderid");
        String answer;
        synchronized (BackendServer.class) {
            Order order = orderId == null ? null : orders.get(orderId);
            if (order == null) {
                answer = error(1, "unknown order " + orderId);
            } else if (order.notified) {
                answer = error(2, "order " + orderId + " already paid");
            } else {
                int coins = (int) ((order.price / 100f) * POINT_RATE);
                int left = balance(order.account);
                if (coins > left) {
                    answer = error(3, "balance " + left + " below " + coins);
                } else {
                    left -= coins;
                    balances.put(order.account, left);
                    order.notified = true;
                    JSONObject result = new JSONObject(true);
                    result.put("code", 0);
                    result.put("msg", "ok");
                    result.put("balance", left);
                    answer = result.toJSONString();
                }
            }
        }
        send(exchange, 200, answer);
    }

    // ---- helpers ----

    private static String error(int code, String msg) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("msg", msg);
        return result.toJSONString();
    }

    /**
     * Query parameters merged with a form body (the body wins on a clash).
     */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = readBody(exchange);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
