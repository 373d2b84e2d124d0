/*
 * Shows one knowledge article: the title comes from the "knowledge_title" extra and the body from
 * the asset file named by "knowledge_file", decoded as GBK; the back button finishes the activity.
 */
package com.android.eyeshield;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.eyeshield.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class KnowledgeDetailActivity extends BaseThemeActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		EyeApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_detail);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(getIntent() != null){
			String title = getIntent().getStringExtra("knowledge_title");
			String fileName = getIntent().getStringExtra("knowledge_file");
			TextView titleText = (TextView)findViewById(R.id.knowledge_title_text);
			titleText.setText(title);

			findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

			String content = null;
			try{
				InputStream is = getAssets().open(fileName);
				int size = is.available();
				byte[] buffer = new byte[size];
				int read = 0, n;
				// Reads until the size reported by available() is filled or read returns 0 or -1,
				// so a short read does not end the loop early.
				while (read < size && (n = is.read(buffer, read, size - read)) > 0) {
					read += n;
				}
				is.close();
				// Decodes only the bytes actually read; on IOException the content view keeps
				// whatever text the layout gave it.
				content = new String(buffer,0,read,"GBK");
				TextView contentText = (TextView)findViewById(R.id.content_text);
				contentText.setText(content);

			}catch (IOException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBaseReady() {

	}

	@Override
	protected void onDestroy() {
		EyeApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
