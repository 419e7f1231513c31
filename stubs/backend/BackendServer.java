/*
 * Each request goes through handle, which reads the body as JSON (an empty body counts as {}),
 * takes the User named by the X-User header (created on first use), and runs answer while holding
 * this object's lock, so one call at a time reads and changes the users. A Failure thrown by
 * answer or withdraw is sent with its own code and message. A JSON error, whether from parsing the
 * body or from a missing field such as taskId or id, becomes code 400. Every reply goes out with
 * HTTP status 200, and the outcome is carried only in the JSON code.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's back end (a server that can't be had): an HTTP server on 127.0.0.1 (port
 * chosen at start) answering the app's JSON calls from its state, which whoever starts it sets:
 * users (by their "X-User" header: coins, sign-in and login days, level), tasks, the circle reward's
 * base, the red bag and the withdrawal options. Replies are {"code":0,"data":{..}} or an error code
 * with a message.
 */
public class BackendServer {
    public static class User {
        public int coins, signDays, loginDays, level;
        /** Reward videos the back end paid for; claims of the circle reward. */
        public int adViews, circleClaims;
        public boolean redBagTaken;
    }

    public static class Task {
        public final int id, coin;
        public final String type;

        public Task(int id, String type, int coin) {
            this.id = id;
            this.type = type;
            this.coin = coin;
        }
    }

    /** A withdrawal option; the red bag's also has conditions (ads watched, sign-in and login days, level). */
    public static class Option {
        public final int id, requiredCoin;
        public final double amount;
        public int adCount, signDays, loginDays, level;

        public Option(int id, double amount, int requiredCoin) {
            this.id = id;
            this.amount = amount;
            this.requiredCoin = requiredCoin;
        }
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The first circle reward of a user; each later one is this divided by one more claim. */
    public volatile int circleCoins;
    public final List<Task> tasks = new ArrayList<>();
    public volatile Option redBag;
    public final List<Option> options = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final HttpServer server;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String id) {
        return users.computeIfAbsent(id, k -> new User());
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            try {
                JSONObject data;
                synchronized (this) {
                    data = answer(ex.getRequestURI().getPath(), user(ex.getRequestHeaders().getFirst("X-User")), req);
                }
                reply = new JSONObject().put("code", 0).put("data", data).toString();
            } catch (Failure f) {
                reply = "{\"code\":" + f.code + ",\"message\":" + JSONObject.quote(f.getMessage()) + "}";
            }
        } catch (JSONException e) {
            reply = "{\"code\":400,\"message\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject answer(String path, User u, JSONObject req) throws JSONException, Failure {
        switch (path) {
            case "/user":
                return new JSONObject().put("coins", u.coins);
            case "/reward/circle": {
                int amount = circleCoins / ++u.circleClaims;
                u.coins += amount;
                return new JSONObject().put("amount", amount).put("balance", u.coins);
            }
            case "/tasks": {
                JSONArray list = new JSONArray();
                for (Task t : tasks) {
                    list.put(new JSONObject().put("id", t.id).put("type", t.type).put("coin", t.coin));
                }
                return new JSONObject().put("signDays", u.signDays).put("tasks", list);
            }
            case "/reward/video": {
                int id = req.getInt("taskId");
                Task task = tasks.stream().filter(t -> t.id == id).findFirst()
                        .orElseThrow(() -> new Failure(404, "no such task"));
                u.coins += task.coin;
                u.adViews++;
                return new JSONObject().put("coin", task.coin).put("balance", u.coins);
            }
            case "/withdrawal": {
                JSONArray list = new JSONArray();
                for (Option o : options) {
                    list.put(toJson(o, u));
                }
                JSONObject data = new JSONObject().put("coins", u.coins).put("items", list);
                return redBag == null || u.redBagTaken ? data : data.put("redBag", toJson(redBag, u));
            }
            case "/withdraw":
                return withdraw(req.getInt("id"), u);
            default:
                throw new Failure(404, "unknown call " + path);
        }
    }

    private static JSONObject toJson(Option o, User u) throws JSONException {
        return new JSONObject().put("id", o.id).put("amount", o.amount).put("requiredCoin", o.requiredCoin)
                .put("adCount", o.adCount).put("signDays", o.signDays).put("requiredLoginDays", o.loginDays)
                .put("loginDays", u.loginDays).put("requiredLevel", o.level).put("level", u.level);
    }

    /** Checks the coins (and a red bag's conditions), then deducts the option's coins. */
    private JSONObject withdraw(int id, User u) throws JSONException, Failure {
        Option red = redBag;
        boolean isRedBag = red != null && red.id == id;
        Option o = isRedBag ? red : options.stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new Failure(404, "no such option"));
        if (isRedBag && u.redBagTaken) {
            throw new Failure(1003, "red bag already withdrawn");
        }
        if (u.coins < o.requiredCoin) {
            throw new Failure(1001, "not enough coins");
        }
        if (isRedBag && (u.adViews < o.adCount || u.signDays < o.signDays || u.loginDays < o.loginDays || u.level < o.level)) {
            throw new Failure(1002, "red bag conditions not met");
        }
        u.coins -= o.requiredCoin;
        u.redBagTaken |= isRedBag;
        JSONObject data = new JSONObject().put("id", o.id).put("amount", o.amount).put("coin", o.requiredCoin).put("balance", u.coins);
        return isRedBag ? data.put("success", true) : data;
    }
}
