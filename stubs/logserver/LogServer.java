package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the analytics log server (a server that can't be had): HTTP on 127.0.0.1 at a
 * port chosen at start. A request to /config is answered {"message":"success","data":config}
 * (with no config, a failure message); any other path takes a gzipped event batch and keeps it,
 * unless eventCode says otherwise (503: overloaded). Every reply also carries the settings.
 */
public class LogServer {
    public volatile JSONObject config;
    public volatile JSONObject settings = new JSONObject();
    public volatile int eventCode = 200;
    /** The event batches taken, gunzipped. */
    public final List<JSONObject> batches = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public LogServer(JSONObject config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What the "log_url" setting should hold. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
            JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject(settings.toString());
            if (exchange.getRequestURI().getPath().startsWith("/config")) {
                JSONObject data = config;
                reply.put("message", data == null ? "no config" : "success").put("data", data);
            } else {
                code = eventCode;
                reply.put("message", code == 200 ? "success" : "refused");
                if (code == 200) {
                    batches.add(body);
                }
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
