package com.android.eyeshield.news;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the news list: an article from the news server, or an ad view.
 */
public class NewsItem {
    private int id;
    private String title;
    private String source;
    private String time;
    private String url;
    private View adView;

    public NewsItem() {
    }

    /**
     * Returns null when the text is not a JSON object or lacks an id, title or url.
     */
    public static NewsItem fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            NewsItem item = new NewsItem();
            item.id = obj.getInt("id");
            item.title = obj.getString("title");
            item.url = obj.getString("url");
            item.source = obj.optString("source");
            item.time = obj.optString("time");
            if (item.title.length() == 0 || item.url.length() == 0) {
                return null;
            }
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    @Override
    public String toString() {
        return "NewsItem{id=" + id + ", title=" + title + ", source=" + source + ", time=" + time + ", url=" + url + "}";
    }
}
