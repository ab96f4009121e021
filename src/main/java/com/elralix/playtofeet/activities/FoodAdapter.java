package com.elralix.playtofeet.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.FSServing;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;

import java.util.List;
import java.util.Locale;

/**
 * Food results with no header row, so adapter positions match list indexes. A row's check image
 * is shown only while its food is checked; the activity flips isChecked and calls
 * notifyItemChanged for the tapped row.
 */
class FoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* java bindings */
    private List<FoodIntakeMeasurement> items;
    private Context context;

    public FoodAdapter(List<FoodIntakeMeasurement> dataSet, Context context) {
        items = dataSet;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Fetch the specified item in the Data Set associated with Adapter.
     *
     * @param i Item position.
     * @return The specified item.
     */
    public FoodIntakeMeasurement getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_search_food_list_item, parent, false);

        return new ViewItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewItem viewItem = (ViewItem) holder;
        viewItem.item = items.get(position);
        viewItem.titleTV.setText(viewItem.item.getFood_Name());
        FSServing serving = viewItem.item.getSelectedServingById();
        viewItem.subtitleTV.setText(String.format(Locale.US, "%.1f Cal * %s", serving.calories, serving.getServing_description()));
        // Both branches set alpha because holders are recycled. Alpha 0 hides the image but keeps
        // its space in the row.
        if (viewItem.item.isChecked()) {
            viewItem.checkIV.setAlpha(1f);
        } else {
            viewItem.checkIV.setAlpha(0f);
        }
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
        public final TextView titleTV;
        public final TextView subtitleTV;
        public final ImageView checkIV;
        public FoodIntakeMeasurement item;

        private ViewItem(View view) {
            super(view);
            this.view = view;
            titleTV = view.findViewById(R.id.tv_title);
            subtitleTV = view.findViewById(R.id.tv_subtitle);
            checkIV = view.findViewById(R.id.iv_checked);
        }

    }
}
