package com.elralix.playtofeet.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.Header;

import java.util.List;

class RevisedSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* ViewType Identifiers */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /* java bindings */
    private List<Object> items;

    public RevisedSuggestionAdapter(List<Object> dataSet) {
        items = dataSet;
        notifyDataSetChanged();
    }

    /**
     * Fetch the specified item in the Data Set associated with Adapter.
     *
     * @param i Item position.
     * @return The specified item.
     */
    public Object getItem(int i) {
        return this.items.get(i);
    }

    /**
     * Called when RecyclerView creates a ViewHolder.
     *
     * @param parent   The parent RecyclerView.
     * @param viewType An int indicating the Adapter ViewType.
     * @return A new ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_search_header_list_item, parent, false);

            return new ViewHeader(headerView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_search_revised_suggestion_list_item, parent, false);

            return new ViewItem(itemView);
        }
    }

    /**
     * Called when RecyclerView needs a View.
     *
     * @param holder   A new (emptyItem) ViewHolder.
     * @param position The position of the RecyclerView.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHeader) {
            final ViewHeader viewHeader = (ViewHeader) holder;
            viewHeader.item = (Header) items.get(position);
            viewHeader.textView.setText(viewHeader.item.getHeaderTitle());
        } else {
            final ViewItem viewItem = (ViewItem) holder;
            viewItem.item = (String) items.get(position);
            viewItem.textView.setText(viewItem.item);
        }
    }

    /**
     * @return The size of your dataset.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * @param position The position of the RecyclerView
     * @return An int specifying adapter ViewType.
     */
    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    /**
     * @param position The position of the RecyclerView
     * @return An int specifying adapter ViewType.
     */
    private int getType(int position) {

        if (items.get(position) instanceof Header) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    private class ViewHeader extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView textView; // header text
        public Header item;

        private ViewHeader(View view) {
            super(view);
            this.view = view;
            textView = view.findViewById(R.id.tv_header);
        }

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
