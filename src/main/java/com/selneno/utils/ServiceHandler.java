/*
 * Performs one blocking HTTP request to a complete URL and returns the response body decoded as
 * UTF-8, or null when the connection fails.
 */
package com.selneno.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls returning the reply body; the query travels in the URL.
 */
public class ServiceHandler {
    public static final int GET = 1;
    /**
     * Any method value other than POST sends a GET.
     */
    public static final int POST = 2;

    /** The reply body, or null when the call fails. */
    public String makeServiceCall(Context context, String url, int method) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            c.setRequestMethod(method == POST ? "POST" : "GET");
            // A status of 400 or above is read from the error stream, so the server's error body
            // comes back as the result instead of getInputStream throwing; a missing error stream
            // gives null.
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early null return and the IOException branch.
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
