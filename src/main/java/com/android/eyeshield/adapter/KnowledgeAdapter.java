/*
 * RecyclerView adapter that inflates a knowledge_list_item row per KnowledgeItem and shows its
 * title. It keeps the caller's list by reference, so changes to that list appear after the usual
 * notify calls. A tap on a row is forwarded with the item and its current adapter position to the
 * listener given to setOnItemClickListener.
 */
package com.android.eyeshield.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.eyeshield.R;
import com.android.eyeshield.model.KnowledgeItem;

import java.util.List;

/**
 * Rows of article titles; a tapped row is handed to the OnItemClickListener.
 */
public class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.ViewHolder> {

    private Context context;

    private List<KnowledgeItem> items;

    /**
     * Set this before rows can be tapped, since the click handler calls it directly.
     */
    private OnItemClickListener onItemClickListener;

    public KnowledgeAdapter(Context context, List<KnowledgeItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.knowledge_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is captured final so the click handler reports the item bound here, even if the
        // holder is later rebound.
        final KnowledgeItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than using the bound position, so it
                // stays correct after rows above are inserted or removed.
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.knowledge_item_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(KnowledgeItem item, int position);
    }
}
