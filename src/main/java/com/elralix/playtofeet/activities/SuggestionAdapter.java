package com.elralix.playtofeet.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;

import java.util.List;

/**
 * Plain suggestion list with no header row, so adapter positions match list indexes. The list is
 * kept by reference; the activities build a new adapter for each new list.
 */
class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* java bindings */
    private List<String> items;

    public SuggestionAdapter(List<String> dataSet) {
        items = dataSet;
        notifyDataSetChanged();
    }

    /**
     * Fetch the specified item in the Data Set associated with Adapter.
     *
     * @param i Item position.
     * @return The specified item.
     */
    public String getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_search_suggestion_list_item, parent, false);

        return new ViewItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewItem viewItem = (ViewItem) holder;
        viewItem.item = items.get(position);
        viewItem.textView.setText(viewItem.item);
    }

    /**
     * @return The size of your dataset.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ViewItem extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView textView;
        public String item;

        private ViewItem(View view) {
            super(view);
            this.view = view;
            textView = view.findViewById(R.id.tv_suggestion);
        }

    }
}
