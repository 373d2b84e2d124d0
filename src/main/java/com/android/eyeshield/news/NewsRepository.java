/*
 * Blocking HTTP GET of one news page. It reads the server URL from the app's manifest meta-data,
 * appends page and lastId as query parameters, and returns the body text. A non-200 status and any
 * exception both give an empty string, which cannot be told apart from an empty body. Being
 * blocking network I/O, it must not run on the main thread.
 */
package com.android.eyeshield.news;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.eyeshield.EyeApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches pages of news from the server named by the manifest meta-data NEWS_SERVER_URL.
 */
public class NewsRepository {

    /**
     * Returns the body ({"list":[...]}) of GET ?page=P&lastId=L, or "" on any failure.
     */
    public static String fetchNews(int page, int lastId) {
        HttpURLConnection conn = null;
        try {
            EyeApplication app = EyeApplication.getInstance();
            // GET_META_DATA is needed to fill metaData. If NEWS_SERVER_URL is absent, base is
            // null, and the resulting URL has no protocol, so it fails into the catch.
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            String base = info.metaData.getString("NEWS_SERVER_URL");
            conn = (HttpURLConnection) new URL(base + "?page=" + page + "&lastId=" + lastId).openConnection();
            // The 5-second connect and read timeouts limit how long the calling thread can block
            // on each.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("NewsRepository", "fetch failed", e);
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a non-200 status.
                conn.disconnect();
            }
        }
    }
}
