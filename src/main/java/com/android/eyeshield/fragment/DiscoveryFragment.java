/*
 * Builds the discovery tab by inflating its layout and stacking three clickable cards and an ad
 * banner container into a vertical list. The knowledge and food cards show a count taken from the
 * number of lines in a bundled asset text file. Clicking either card opens the knowledge list
 * activity with type code 1 or 2 and logs an analytics event, while the news card opens the news
 * activity. After the cards are added, the banner container is attached to the list and a native
 * ad load is started that fills it asynchronously.
 */
package com.android.eyeshield.fragment;

import app.ad.callback.AdCallback;
import app.ad.loader.NativeAd;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.eyeshield.KnowledgeListActivity;
import com.android.eyeshield.NewsActivity;
import com.android.eyeshield.R;
import com.android.eyeshield.analytics.EventLogger;
import com.android.eyeshield.util.AppUtils;
import com.android.eyeshield.view.DiscoveryItem;

import java.io.IOException;
import java.io.InputStream;

public class DiscoveryFragment extends Fragment {

    private View rootView;

    private LinearLayout discoveryLayout;

    private NativeAd adHelper;

    private LinearLayout bannerLayout;

    private boolean enabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is not attached, no view is built, since every step below calls
        // getActivity() and would fail without an activity.
        if (getActivity() == null) {
            return null;
        }
        enabled = AppUtils.isEnabled(getActivity());
        rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        discoveryLayout = (LinearLayout) rootView.findViewById(R.id.discovery_layout);
        // The top padding equals the status bar height, so the list starts below the status bar
        // area.
        rootView.findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);

        DiscoveryItem item1 = new DiscoveryItem(getActivity());
        item1.setItemBackground(R.mipmap.eye_protect_knowledge_image);
        item1.setItemTitle(getActivity().getResources().getString(R.string.discovery_eye_knowledge));
        discoveryLayout.addView(item1);
        // A result of -1 means the asset could not be read, and in that case the card title is
        // left without a number.
        int eye_knowledge_count = countKnowledgeItems(1);
        if (eye_knowledge_count != -1) {
            item1.setItemTitleNum(String.valueOf(eye_knowledge_count));
        }
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KnowledgeListActivity.class);
                // The extra carries the same type code passed to countKnowledgeItems for this
                // card, so the count shown and the list requested use the same code.
                intent.putExtra("KNOWLEDGE_TYPE", 1);
                getActivity().startActivity(intent);
                EventLogger.onEvent(getActivity(), "eye_knowledge");
            }
        });

        DiscoveryItem item2 = new DiscoveryItem(getActivity());
        item2.setItemBackground(R.mipmap.eye_protect_food_image);
        item2.setItemTitle(getActivity().getResources().getString(R.string.discovery_eye_food));
        discoveryLayout.addView(item2);
        int eye_food_count = countKnowledgeItems(2);
        if (eye_food_count != -1) {
            item2.setItemTitleNum(String.valueOf(eye_food_count));
        }
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KnowledgeListActivity.class);
                intent.putExtra("KNOWLEDGE_TYPE", 2);
                getActivity().startActivity(intent);
                EventLogger.onEvent(getActivity(), "eye_food");
            }
        });

        DiscoveryItem item3 = new DiscoveryItem(getActivity());
        item3.setItemBackground(R.mipmap.eye_protect_news_image);
        item3.setItemTitle(getActivity().getResources().getString(R.string.discovery_news));
        discoveryLayout.addView(item3);
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The container is created and attached before loadBanner runs, because the ad callback
        // adds the loaded view into bannerLayout.
        bannerLayout = new LinearLayout(getActivity());
        discoveryLayout.addView(bannerLayout);
        bannerLayout.setPadding(0, (int) getActivity().getResources().getDimension(R.dimen.padding_10), 0,
                (int) getActivity().getResources().getDimension(R.dimen.padding_10));
        loadBanner();

        return rootView;
    }

    /**
     * Maps a type code to an asset file name and returns countLines for it: 1 selects the
     * knowledge file, 2 the food file, and any other value falls back to the knowledge file.
     */
    public int countKnowledgeItems(int types) {
        String filename = "all_data_eye_knowledge.txt";
        if (types == 1) {
            filename = "all_data_eye_knowledge.txt";
        } else if (types == 2) {
            filename = "all_data_eye_food.txt";
        }
        return countLines(filename);
    }

    // Counts the lines of an asset file; returns -1 if it cannot be read.
    public int countLines(String filename) {
        // The buffer is sized from available() and filled by one read, then decoded as UTF-8 and
        // split on newlines. Split drops trailing empty pieces, so "a\nb\n" counts 2, while an
        // empty file counts 1 because splitting "" yields one empty string.
        try {
            InputStream in1;
            in1 = getActivity().getAssets().open(filename);
            int length = in1.available();
            byte[] buffer = new byte[length];
            in1.read(buffer);
            in1.close();
            String data = new String(buffer, "utf-8");
            return data.split("\n").length;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void loadBanner() {
        adHelper = new NativeAd();
        adHelper.load(getActivity(), new AdCallback() {
            @Override
            public void onAdLoaded(View nativeAdView) {
                super.onAdLoaded(nativeAdView);
                // The ad view is appended inside the padded banner container, below the three
                // cards.
                bannerLayout.addView(nativeAdView);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }
}
