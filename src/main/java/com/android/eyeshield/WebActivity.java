/*
 * Shows a web page in an in-app WebView under a back button and title, both taken from the
 * starting intent's extras. A progress bar follows the page's load progress. The activity adds
 * itself to EyeApplication when created and removes itself when destroyed.
 */
package com.android.eyeshield;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.eyeshield.util.AppUtils;

/**
 * Shows the page of extra GET_URL_TAG under the title of extra GET_TITLE_TAG.
 */
public class WebActivity extends BaseThemeActivity {
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Paired with removeActivity in onDestroy so the application's registration matches this
		// activity's lifetime.
		EyeApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Pads the root by the status bar height so the title bar starts below the status bar.
		findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("GET_TITLE_TAG"));
		progressBar = (ProgressBar)findViewById(R.id.web_loading_progress);
		webView = (WebView)findViewById(R.id.web_view);
		// Links open inside this view rather than in another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At 100 the bar hides; any lower value shows it again, for example when a link
				// starts loading a new page.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("GET_URL_TAG"));
	}

	@Override
	protected void onDestroy() {
		EyeApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
