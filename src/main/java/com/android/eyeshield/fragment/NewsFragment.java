/*
 * Shows a paged news list in a RecyclerView whose items come from NewsRepository. Each load runs
 * on TaskExecutor, parses the JSON list and posts numbered messages to a main-thread Handler. That
 * Handler appends items, ends the PullToRefreshLayout's load-more state and hides the loading
 * view. After the page-0 load it asks a remote config service whether ads are on, and if so loads
 * a native ad as the list's second row. Each pull-up advances page and sends lastId, the id of the
 * previous page's last item, with the next request.
 */
package com.android.eyeshield.fragment;

import app.ad.callback.AdCallback;
import app.ad.loader.NativeAd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.eyeshield.ConfigApi;
import com.android.eyeshield.R;
import com.android.eyeshield.StringConverterFactory;
import com.android.eyeshield.WebActivity;
import com.android.eyeshield.news.NewsItem;
import com.android.eyeshield.news.NewsListAdapter;
import com.android.eyeshield.news.NewsRepository;
import com.android.eyeshield.pull_to_re.PullToRefreshLayout;
import com.android.eyeshield.task.TaskExecutor;
import com.android.eyeshield.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NewsFragment extends Fragment {
    private NativeAd nativeAd;
    private View rootView;
    private RecyclerView recyclerView;
    private NewsListAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    /**
     * The adapter is built on this same list; loaded pages reach it only through the Handler on
     * the main looper.
     */
    private List<NewsItem> newsList = new ArrayList<NewsItem>();

    /**
     * Message codes: 0 appends a page, 1, 2 and 3 finish load-more with results 0, 1 and 2, 4
     * hides the loading view, and 5 shows the ad banner.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // msg.obj is the list built in loadNews; the cast is unchecked.
                newsList.addAll((List<NewsItem>) msg.obj);
                adapter.notifyDataSetChanged();
                // The ad config check is tied to page 0, so pages 1, 2 and later never send
                // another request.
                if (page == 0) {
                    Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.example/pay-service/manager/checkConfig/")
                            .addConverterFactory(new StringConverterFactory())
                            .build();
                    ConfigApi.ConfigService configService = retrofit.create(ConfigApi.ConfigService.class);

                    // The body is parsed as JSON, and a non-zero showad posts code 5. optInt reads
                    // a missing showad as 0, so no ad is shown.
                    configService.fetchConfig("4", AppUtils.getChannel(getActivity()))
                            .enqueue(new retrofit2.Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    Log.i("StartLogoActivity", "ad data:" + response.body());
                                    String result = response.body();
                                    // A null body leaves the ad off.
                                    if (result == null) {
                                        return;
                                    }

                                    try {
                                        JSONObject resultObj = new JSONObject(result);
                                        if (resultObj.optInt("showad") != 0) {
                                            handler.sendEmptyMessage(5);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                }
                            });
                }
            } else if (msg.what == 1) {
                refreshLayout.loadMoreFinish(0);
            } else if (msg.what == 2) {
                refreshLayout.loadMoreFinish(1);
            } else if (msg.what == 3) {
                refreshLayout.loadMoreFinish(2);
            } else if (msg.what == 4) {
                rootView.findViewById(R.id.loading_discovery).setVisibility(View.GONE);
            } else if (msg.what == 5) {
                showAdBanner();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_news_layout, container, false);
        // A top padding equal to the status bar height keeps the content below the status bar.
        rootView.findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        // Only pull-up (load more) is used; canPullDown below also returns false.
        refreshLayout.setPullDownEnable(false);//禁用下拉刷新
        refreshLayout.setOnPullRefreshListener(new PullToRefreshLayout.OnPullRefreshListener() {
            @Override
            public boolean canPullUp() {
                return true;
            }

            @Override
            public boolean canPullDown() {
                return false;
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is advanced before loadNews reads it, so the first pull-up requests page 1.
                page++;
                loadNews();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.news_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NewsListAdapter(getActivity(), newsList);
        // The adapter reads the night mode once, when the view is created.
        adapter.setNightMode(AppUtils.isNightMode(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsItem item, int position) {
                // Opens the tapped item in WebActivity, passing its url and title as extras.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("GET_URL_TAG", item.getUrl());
                intent.putExtra("GET_TITLE_TAG", item.getTitle());
                getActivity().startActivity(intent);
            }
        });

        return rootView;
    }

    private boolean loading = false;
    private int page = 0;
    /**
     * Cursor for the first request; each page whose last element parses replaces it with that
     * item's id.
     */
    private int lastId = 1000000;

    public void loadNews() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and reads page and lastId as they stand when the task
                // starts.
                String result = NewsRepository.fetchNews(page, lastId);
                try {
                    List<NewsItem> endlessList = new ArrayList<NewsItem>();
                    JSONObject resultObj = new JSONObject(result);
                    // The list field is read as a string and parsed again as a JSONArray; a
                    // missing field or bad JSON goes to the catch below.
                    JSONArray dataArr = new JSONArray(resultObj.getString("list"));
                    // An empty page hides the loading view, finishes load-more with result 2 and
                    // leaves newsList unchanged.
                    if (dataArr.length() == 0) {
                        handler.sendEmptyMessage(4);
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    for (int i = 0; i < dataArr.length(); i++) {
                        NewsItem item = NewsItem.fromJson(dataArr.getJSONObject(i).toString());
                        // Elements that NewsItem.fromJson returns as null are skipped.
                        if (null != item) {
                            Log.i("NewsFragment", "newItemModel item:" + item.toString());
                            endlessList.add(item);
                            // Only the last element hides the loading view and sets lastId, and
                            // neither happens if that element is null. For example, with 20 items
                            // the 20th item's id becomes lastId for the next page.
                            if (i == dataArr.length() - 1) {
                                handler.sendEmptyMessage(4);
                                lastId = item.getId();
                            }
                        }
                    }
                    // Code 0 appends the page on the main thread, refreshes the list and, on page
                    // 0, starts the ad config check; code 1 then ends the load-more state.
                    handler.obtainMessage(0, endlessList).sendToTarget();
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures hide the loading view, end load-more with result 1 and add
                    // nothing.
                    handler.sendEmptyMessage(4);
                    handler.sendEmptyMessage(2);
                }
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * The ad row is a NewsItem that carries only the ad view.
     */
    private void showAdBanner() {
        nativeAd = new NativeAd();
        nativeAd.load(getActivity(), new AdCallback() {
            @Override
            public void onAdLoaded(View v) {
                super.onAdLoaded(v);
                NewsItem item = new NewsItem();
                item.setAdView(v);
                // The ad is inserted at index 1 only when there are at least two items: 20 news
                // items become 21 rows with the ad second, while a list of 0 or 1 items gets no
                // ad.
                if (newsList.size() > 1) {
                    newsList.add(1, item);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing removes whatever is at index 1, which is the ad if it was inserted there
                // and the list has not changed since.
                if (newsList.size() >= 2) {
                    newsList.remove(1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
