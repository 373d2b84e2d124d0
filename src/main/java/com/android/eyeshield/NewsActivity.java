/*
 * Shows a paged news list that grows by pull-up. fetchNewsPage runs NewsRepository.fetchNews on
 * TaskExecutor, parses the "list" array into NewsItem objects and reports back only through
 * uiHandler messages, so the shared newsItems list and the views are changed on the main thread.
 * onLoadMore raises pageIndex before each fetch, and lastNewsId carries over from one page to the
 * next. Tapping an item opens WebActivity with its URL and title.
 */
package com.android.eyeshield;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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

import retrofit2.Retrofit;

public class NewsActivity extends BaseThemeActivity {
	private PullToRefreshLayout refreshLayout;
	private RecyclerView newsListView;
	private NewsListAdapter newsAdapter;
	private List<NewsItem> newsItems = new ArrayList<>();

	/**
	 * Messages from fetchNewsPage: 0 carries a page to append, 1 a page loaded, 2 a parse failure, 3
	 * an empty page, and 4 hides the loading label. Message 5 does nothing here.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				// msg.obj is the page list built on the worker; it is appended here, on the main
				// thread, before the adapter is notified.
				newsItems.addAll((List<NewsItem>) msg.obj);
				newsAdapter.notifyDataSetChanged();
				// The config request is made only while pageIndex is 0, i.e. after the first page,
				// and its result only leads to message 5.
				if(pageIndex == 0){
					Retrofit configApi = new Retrofit.Builder().baseUrl("https://config.example/pay-service/manager/checkConfig/").addConverterFactory(new StringConverterFactory()).build();
					ConfigApi.ConfigService configService = configApi.create(ConfigApi.ConfigService.class);
					retrofit2.Call<String> call = configService.fetchConfig("4",AppUtils.getChannel(NewsActivity.this));
					call.enqueue(new retrofit2.Callback<String>() {
						@Override
						public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
							Log.i("StartLogoActivity","ad data:"+response.body());
							String json = response.body();
							if (json == null) {
								return;
							}
							try {
								JSONObject jsonObj = new JSONObject(json);
								int adsStatus = jsonObj.optInt("showad");
								if(adsStatus != 0){
									uiHandler.sendEmptyMessage(5);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(retrofit2.Call<String> call, Throwable t) {

						}
					});
				}
			}else if(msg.what == 1){
				// loadMoreFinish gets 0 on success, 1 on a parse failure and 2 on an empty page.
				refreshLayout.loadMoreFinish(0);
			}else if(msg.what == 2){
				refreshLayout.loadMoreFinish(1);
			}else if(msg.what == 3){
				refreshLayout.loadMoreFinish(2);
			}else if(msg.what == 4){
				findViewById(R.id.loading_discovery).setVisibility(View.GONE);
			}else if(msg.what == 5){

			}
		}
	};
	/**
	 * Both values are passed to NewsRepository.fetchNews. lastNewsId starts at 1000000 and becomes
	 * the id of the last item of each loaded page.
	 */
	private int pageIndex = 0;
	private int lastNewsId = 1000000;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		EyeApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.pull_to_refresh_layout);
		// Only pull-up is active: pull-down is disabled here, canPullDown returns false and
		// onRefresh does nothing.
		refreshLayout.setPullDownEnable(false);
		refreshLayout.setOnPullRefreshListener(new PullToRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout refreshLayout) {

			}

			@Override
			public void onLoadMore(PullToRefreshLayout refreshLayout) {
				// pageIndex is raised before the fetch so the worker asks for the next page; the
				// pull-up is then closed by loadMoreFinish through message 1, 2 or 3.
				pageIndex++;
				fetchNewsPage();
			}

			@Override
			public boolean canPullDown() {
				return false;
			}

			@Override
			public boolean canPullUp() {
				return true;
			}
		});

		newsListView = (RecyclerView)findViewById(R.id.news_list_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
		newsListView.setLayoutManager(layoutManager);
		newsListView.setItemAnimator(new DefaultItemAnimator());
		newsAdapter = new NewsListAdapter(this,newsItems);
		// Night mode is read once, at creation.
		newsAdapter.setNightMode(AppUtils.isNightMode(this));
		newsListView.setAdapter(newsAdapter);

		newsAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(NewsItem item, int position) {
				Intent intent = new Intent(NewsActivity.this,WebActivity.class);
				intent.putExtra("GET_URL_TAG",item.getUrl());
				intent.putExtra("GET_TITLE_TAG",item.getTitle());
				startActivity(intent);
			}
		});

		loadFirstPage();
	}
	@Override
	public void onBaseReady() {

	}
	/**
	 * Without a network the label shows the no-network text and stays, because no fetch runs to
	 * send message 4; a later pull-up still calls fetchNewsPage.
	 */
	public void loadFirstPage() {
		if(!AppUtils.isNetworkAvailable(this)){
			((TextView)findViewById(R.id.loading_discovery)).setText(getResources().getString(R.string.no_network));
			return;
		}
		((TextView)findViewById(R.id.loading_discovery)).setText(getResources().getString(R.string.loading));
		fetchNewsPage();
	}

	public void fetchNewsPage(){
		Runnable fetchRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread and reads pageIndex and lastNewsId as they are when
				// the task starts.
				String newsListJson = NewsRepository.fetchNews(pageIndex,lastNewsId);
				try {
					List<NewsItem> newsItems = new ArrayList<>();
					JSONObject bodyJson = new JSONObject(newsListJson);
					// The "list" value is read as a string and parsed again as an array; a missing
					// key or malformed text lands in the catch, which hides the label and reports
					// failure through message 2.
					JSONArray pageItemsArray = new JSONArray(bodyJson.getString("list"));
					// An empty page hides the label and reports through message 3 without touching
					// the list or lastNewsId.
					if(pageItemsArray.length() == 0) {
						uiHandler.sendEmptyMessage(4);
						uiHandler.sendEmptyMessage(3);
					}else{
						for(int i=0;i<pageItemsArray.length();i++){
							String newItem = pageItemsArray.getJSONObject(i).toString();
							NewsItem newItemModel = NewsItem.fromJson(newItem);

							// Items for which fromJson returns null are skipped. On a loaded page,
							// only a non-null last item sends message 4 and moves lastNewsId;
							// otherwise both stay as they were.
							if(newItemModel != null) {
								Log.i("NewsFragment","newItemModel item:"+newItemModel.toString());
								newsItems.add(newItemModel);
								if(i == pageItemsArray.length() - 1){
									uiHandler.sendEmptyMessage(4);
									lastNewsId = newItemModel.getId();
								}
							}

						}
						// Message 0 appends the page to the shared list on the main thread and tells
						// the adapter.
						uiHandler.obtainMessage(0, newsItems).sendToTarget();
						// Sent after message 0, and the handler runs messages in order, so the
						// items are appended before loadMoreFinish(0).
						uiHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(4);
					uiHandler.sendEmptyMessage(2);
				}

			}
		};
		// The task is handed to TaskExecutor, and fetchNewsPage returns at once.
		TaskExecutor.getInstance().execute(fetchRunnable);
	}

	@Override
	protected void onDestroy() {
		EyeApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
