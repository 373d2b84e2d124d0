/*
 * RecyclerView adapter with two row types, chosen per item. Items with an ad view get a
 * FrameLayout that hosts that view, and all others get an inflated news_list_item row. News rows
 * take their colours from the nightMode flag at bind time. Taps on news rows go to the
 * OnItemClickListener with the row's current position.
 */
package com.android.eyeshield.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.eyeshield.R;

import java.util.List;

/**
 * News rows (title, source, time); an item carrying an ad view shows that view instead.
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view type values are returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_AD = 1;

    private Context context;
    private List<NewsItem> items;
    private boolean nightMode;
    private OnItemClickListener onItemClickListener;

    public NewsListAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setNightMode(boolean nightMode) {
        // Applies only when rows are bound again; rows already on screen keep their colours until
        // they are rebound.
        this.nightMode = nightMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // An item with an ad view at position 3 returns TYPE_AD, so RecyclerView recycles ad
        // frames only into ad positions.
        return items.get(position).getAdView() != null ? TYPE_AD : TYPE_NEWS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            FrameLayout frame = new FrameLayout(context);
            // The frame is built in code, so its RecyclerView.LayoutParams are set here: full
            // width, with height following the ad view.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdHolder(frame);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NewsItem item = items.get(position);
        if (holder instanceof AdHolder) {
            View adView = item.getAdView();
            // A view can have only one parent, and the ad view may still sit in a frame recycled
            // from another position, so it is detached first; otherwise addView throws
            // IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            FrameLayout frame = (FrameLayout) holder.itemView;
            // Clears any ad left over from the item this frame showed before.
            frame.removeAllViews();
            frame.addView(adView);
            // Ad rows return here, so no click listener is set on them.
            return;
        }
        NewsHolder newsHolder = (NewsHolder) holder;
        newsHolder.titleText.setText(item.getTitle());
        newsHolder.sourceText.setText(item.getSource());
        newsHolder.timeText.setText(item.getTime());
        // Colours are set on every bind because a holder may last have been bound in the other
        // mode.
        newsHolder.itemView.setBackgroundColor(context.getResources().getColor(nightMode ? R.color.theme_dark_news_item_color : R.color.white));
        newsHolder.titleText.setTextColor(context.getResources().getColor(nightMode ? R.color.theme_dark_text_color : R.color.text_color));
        int subColor = context.getResources().getColor(nightMode ? R.color.theme_dark_sub_text_color : R.color.gray);
        newsHolder.sourceText.setTextColor(subColor);
        newsHolder.timeText.setTextColor(subColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly and must be set before rows are tapped. The
                // position is read at click time.
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class NewsHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView sourceText;
        TextView timeText;

        NewsHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.news_title);
            sourceText = (TextView) itemView.findViewById(R.id.news_name);
            timeText = (TextView) itemView.findViewById(R.id.news_time);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NewsItem item, int position);
    }
}
