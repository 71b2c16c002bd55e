package com.norrirex.common;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the CMS and the other servers the app names.
 */
public class HttpClient {

    private static final int TIMEOUT = 30000;

    /**
     * Returns the body of a GET of url (with the query appended when there is one), or null when
     * the request fails or the server answers with an error.
     */
    public static String SendHttpGet(String url, String query, boolean flag) {
        try {
            HttpURLConnection connection = SendHttpGetForStream(url, query, flag);
            try {
                if (connection.getResponseCode() >= 400) {
                    return null;
                }
                return read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static HttpURLConnection SendHttpGetForStream(String url, String query, boolean flag) throws IOException {
        HttpURLConnection connection = open(query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        connection.setRequestMethod("GET");
        return connection;
    }

    /** POSTs the body as JSON and returns the response body. */
    public static String SendHttpPost(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return read(connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        // Callers build query strings by hand, so a space in a value must still make a valid URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            return new String(IOUtils.toByteArray(in), "UTF-8");
        } finally {
            in.close();
        }
    }
}
