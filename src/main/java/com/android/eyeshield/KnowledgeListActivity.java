/*
 * Lists knowledge entries read from a text asset chosen by the "KNOWLEDGE_TYPE" extra, one entry
 * per line, and opens KnowledgeDetailActivity with the tapped entry's title and file name.
 * onCreate calls loadTextByType, which sets the heading and returns the asset text from
 * readAssetText. Each line becomes a KnowledgeItem through parseKnowledgeLine, and the filled
 * knowledgeItems list is handed to the KnowledgeAdapter.
 */
package com.android.eyeshield;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.eyeshield.adapter.KnowledgeAdapter;
import com.android.eyeshield.model.KnowledgeItem;
import com.android.eyeshield.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeListActivity extends BaseThemeActivity {
	private RecyclerView recyclerView;
	public List<KnowledgeItem> knowledgeItems = new ArrayList<>();


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		EyeApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recyclerView = (RecyclerView)findViewById(R.id.knowledge_list_view);
		findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

		if(getIntent() != null){
			// A missing extra counts as type 1.
			int type = getIntent().getIntExtra("KNOWLEDGE_TYPE",1);
			String contentText = loadTextByType(type);
			// String.split drops trailing empty strings, so a final newline adds no entry, but a
			// blank line inside the text still reaches parseKnowledgeLine.
			String[] line = contentText.split("\n");
			for(int i = 0;i<line.length;i++){
				KnowledgeItem  knowledgeItem = parseKnowledgeLine(line[i]);
				knowledgeItems.add(knowledgeItem);
			}

			final KnowledgeAdapter adapter = new KnowledgeAdapter(this,knowledgeItems);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);

			adapter.setOnItemClickListener(new KnowledgeAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(KnowledgeItem item, int position) {
					Intent intent = new Intent(KnowledgeListActivity.this,KnowledgeDetailActivity.class);
					intent.putExtra("knowledge_title",item.getTitle());
					intent.putExtra("knowledge_file",item.getFile());
					Log.i("KnowledgeListActivity","------------"+item.toString());
					startActivity(intent);
				}
			});
		}

	}
	@Override
	public void onBaseReady() {

	}

	/**
	 * Each line must hold at least three comma-separated fields, since field 2 is always read. For
	 * a device country of ZH or CN in any case, field 0 is the title and the file is field 2 plus
	 * ".txt"; otherwise field 1 is the title and the file is field 2 plus "_tw.txt". E.g. "A,B, x"
	 * gives "A" and "x.txt", or "B" and "x_tw.txt"; trim also strips a trailing carriage return.
	 */
	public KnowledgeItem parseKnowledgeLine(String lineText){
		String[] subKnowledgeText = lineText.split(",");
		KnowledgeItem subKnowledgeItem = new KnowledgeItem();
		String country = getResources().getConfiguration().locale.getCountry();
		if(country.toUpperCase().equals("ZH") || country.toUpperCase().equals("CN")) {
			subKnowledgeItem.setTitle(subKnowledgeText[0]);
			subKnowledgeItem.setFile(subKnowledgeText[2].trim()+".txt");
		}else {
			subKnowledgeItem.setTitle(subKnowledgeText[1]);
			subKnowledgeItem.setFile(subKnowledgeText[2].trim()+"_tw.txt");
		}

		return subKnowledgeItem;
	}
	/**
	 * Type 2 selects the food file and heading and type 1 the knowledge file and heading; any
	 * other type reads the knowledge file and leaves the heading unchanged.
	 */
	public String loadTextByType(int type) {
		String fileName = "all_data_eye_knowledge.txt";
		if(type == 1) {
			fileName = "all_data_eye_knowledge.txt";
			TextView title = (TextView)findViewById(R.id.title);
			title.setText(getResources().getString(R.string.discovery_eye_knowledge));
		}else if(type == 2) {
			fileName = "all_data_eye_food.txt";
			TextView title = (TextView)findViewById(R.id.title);
			title.setText(getResources().getString(R.string.discovery_eye_food));
		}
		return readAssetText(fileName);
	}


	/**
	 * Reads the asset with one read call into a buffer of the size available() reports and decodes
	 * it as UTF-8; on IOException it returns the preset message text held in content.
	 */
	public String readAssetText(String fileName) {
		String content = "读取错误，请检查文件名";
		try{
			InputStream is = getAssets().open(fileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			content = new String(buffer,"utf-8");
		}catch (IOException e){
			e.printStackTrace();
		}
		return content;
	}

	@Override
	protected void onDestroy() {
		EyeApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
