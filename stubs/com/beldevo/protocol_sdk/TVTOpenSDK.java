// Stand-in for the vendor's cloud SDK (com.beldevo.protocol_sdk): request() really posts the body
// to BaseReqType.BaseHttpClient + path and hands the reply text to the callback; key values are
// kept in the app's private preferences file "tvt_open_sdk".
package com.beldevo.protocol_sdk;

import android.content.Context;

import com.beldevo.launch.LaunchApplication;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class TVTOpenSDK {
    public static final String KEY_VALUE_FILE = "tvt_open_sdk";
    /** Reply code for a request that never reached the server. */
    public static final int CODE_TRANSPORT_ERROR = -1;
    private static final TVTOpenSDK INSTANCE = new TVTOpenSDK();

    public static TVTOpenSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Sends body (JSON text, may be empty or null) as an HTTP POST and blocks until the reply,
     * which reaches callback.reply(path, text) on the calling thread. A transport failure reaches
     * it as {"code":-1,"msg":...}.
     */
    public void request(String path, String body, TVTOpenCallback callback) {
        String reply;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BaseReqType.BaseHttpClient + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            reply = in == null ? "" : readAll(in);
            if (status >= 400 && reply.isEmpty()) {
                reply = error(status, "HTTP " + status);
            }
            connection.disconnect();
        } catch (IOException | RuntimeException e) {
            reply = error(CODE_TRANSPORT_ERROR, String.valueOf(e));
        }
        if (callback != null) {
            callback.reply(path, reply);
        }
    }

    public void writeKeyValue(String key, String value) {
        LaunchApplication.getAppContext().getSharedPreferences(KEY_VALUE_FILE, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    private static String error(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
