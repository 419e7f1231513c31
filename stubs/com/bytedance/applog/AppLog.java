package com.bytedance.applog;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.HeaderCallback;
import app.task.AppInfo;
import app.task.Event;
import app.task.EventQueue;
import app.task.TaskContext;
import config.UrlConfig;

/**
 * Stand-in for the analytics SDK's facade (not served): init creates and starts the engine
 * (app.task.TaskContext); events are queued for it; the net client does real HTTP.
 */
public final class AppLog {
    private static final NetClient NET_CLIENT = new NetClient();
    private static volatile TaskContext engine;
    /** Set by whoever drives the stand-in. */
    public static volatile boolean encryptAndCompress;
    public static volatile boolean newUserMode;

    /** Creates and starts the engine (a running one is stopped first); the start calls this once. */
    public static TaskContext init(Context context, AppInfo appInfo, UrlConfig urlConfig) {
        if (engine != null) {
            engine.stop();
        }
        TaskContext taskContext = new TaskContext(context, appInfo, urlConfig);
        engine = taskContext;
        taskContext.start();
        return taskContext;
    }

    /** Queues an event with the bundle's values as its params. */
    public static void onEventV3(String name, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(key, e);
                }
            }
        }
        TaskContext taskContext = engine;
        long session = taskContext == null ? 0 : taskContext.headerState.getSessionId();
        EventQueue.addEvent(new Event(name, json, System.currentTimeMillis(), session));
    }

    /** Sends the queued events now. */
    public static void flush() {
        TaskContext taskContext = engine;
        if (taskContext != null) {
            taskContext.flush();
        }
    }

    public static AppInfo getAppContext() {
        TaskContext taskContext = engine;
        return taskContext == null ? null : taskContext.getAppInfo();
    }

    /** The app's AppInfo adds its custom values to the header. */
    public static HeaderCallback getHeaderCustomCallback() {
        return getAppContext();
    }

    /** A value of the running engine's header, or def. */
    public static <T> T getHeaderValue(String key, T def, Class<T> clazz) {
        TaskContext taskContext = engine;
        Object value = taskContext == null ? null : taskContext.headerState.getHeader().opt(key);
        return clazz.isInstance(value) ? clazz.cast(value) : def;
    }

    public static boolean getEncryptAndCompress() {
        return encryptAndCompress;
    }

    public static boolean isNewUserMode(Context context) {
        return newUserMode;
    }

    public static NetClient getNetClient() {
        return NET_CLIENT;
    }

    public static final class NetClient {
        /** POSTs the bytes; the reply's body on 200, else HttpError with the code. */
        public String post(String url, byte[] data, String contentType) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
                int code = conn.getResponseCode();
                if (code != 200) {
                    throw new HttpError(code);
                }
                try (InputStream in = conn.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } finally {
                conn.disconnect();
            }
        }
    }

    public static final class HttpError extends IOException {
        public final int code;

        public HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
