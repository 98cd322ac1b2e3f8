/*
 * Runs as a WorkManager worker that posts the customer id, login code and SIM description from the
 * static firstConnectConfig to the server's /connect path. A 200 answer stores the id and code in
 * the login preferences and succeeds. Any other code fails with that code under rpcode, and an
 * IOException fails with no output. post is shared with SendSmsService, which calls it for
 * /messages.
 */
package com.example.smspro.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.example.smspro.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import connection.FirstConnectConfig;

/**
 * Connects this phone to the owner's desktop software through the server. Success stores the
 * login; a refusal fails with the server's response code under "rpcode"; no answer fails without it.
 */
public class FirstConnect extends Worker {
    /**
     * Set by the screen that enqueues the request, before it enqueues it.
     */
    public static FirstConnectConfig firstConnectConfig;

    public FirstConnect(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Must be set before the worker runs; a null config throws NullPointerException on the
        // next line.
        FirstConnectConfig config = firstConnectConfig;
        Context context = getApplicationContext();
        try {
            HttpURLConnection connection = post(context, "/connect", "makh", config.customerId, "code", config.loginCode, "siminfo", config.simInfo);
            // getResponseCode sends the request and waits for the answer; only the code is used,
            // so the connection is closed right away.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                return Result.failure(new Data.Builder().putInt("rpcode", code).build());
            }
        } catch (IOException e) {
            return Result.failure();
        }
        // Reached only after a 200. apply writes in the background, and these keys are what
        // AppUtils.isConnected and FirstConnectConfig read back.
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("makh", config.customerId).putString("code", config.loginCode).apply();
        return Result.success();
    }

    /**
     * Posts the name/value pairs as a form to the path on the server that the settings name.
     */
    public static HttpURLConnection post(Context context, String path, String... form) throws IOException {
        // The server address comes from settings, falling back to R.string.server_default. path is
        // appended as is, so it must start with a slash.
        String server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_address", context.getString(R.string.server_default));
        StringBuilder body = new StringBuilder();
        // form alternates names and values and must have an even length. For example, (makh, K1,
        // code, a b) gives makh=K1&code=a+b. A null value is sent empty, and names are not
        // encoded.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Enabling output makes the request a POST. Writing the body here leaves reading the
        // response, and disconnecting, to the caller.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }
}
