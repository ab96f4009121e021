/*
 * Renders one flat list that mixes EvaluationGroup headers, Evaluation rows and Footer objects,
 * choosing each row's layout from the object's class. getItemViewType maps the class to a type
 * constant, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts
 * the item back and fills its text. The caller decides the order of headers, rows and footers in
 * the list, and the adapter displays it as given.
 */
package com.elralix.playtofeet.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.Evaluation;
import com.elralix.playtofeet.models.EvaluationGroup;
import com.elralix.playtofeet.models.Footer;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class EvaluationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Starts empty, but both the constructor and setItems replace it with the caller's list by
     * assignment, without copying.
     */
    private List<Object> items = Collections.emptyList();

    public EvaluationAdapter(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItems(List<Object> items) {
        this.items = items;
        // The whole list is redrawn because the new list may differ at any position.
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.evaluation_header_list_item, parent, false);
            return new ViewHeader(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.evaluation_list_item, parent, false);
            return new ViewItem(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.evaluation_footer_list_item, parent, false);
            return new ViewFooter(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHeader) {
            ViewHeader vh = (ViewHeader) holder;
            vh.item = (EvaluationGroup) items.get(position);
            // A new formatter is made on each bind and prints the group date as year-month-day in
            // the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            vh.headerTV.setText(formatter.format(vh.item.getGroupDate()));

        } else if (holder instanceof ViewItem) {
            ViewItem vh = (ViewItem) holder;
            vh.item = (Evaluation) items.get(position);
            vh.criteriaTV.setText(vh.item.getCriteriaName());
            // The rating is printed with %d, so getRating must return an integral type.
            vh.ratingTV.setText(String.format(Locale.US, "%d", vh.item.getRating()));
        } else {
            ViewFooter vh = (ViewFooter) holder;
            // This cast throws if an item is not a group, an evaluation or a Footer, because
            // getType sends every other object to the footer branch.
            vh.item = (Footer) items.get(position);
            if (vh.item.getFooterTitle() != null) {
                vh.footerTV.setText(String.format(Locale.US, "Coach Comment: %s", vh.item.getFooterTitle()));
            } else {
                // Clearing the text keeps a recycled footer from showing a previous coach comment.
                vh.footerTV.setText(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    private int getType(int position) {
        // EvaluationGroup is checked first, then Evaluation; every other object is classed as a
        // footer.
        return items.get(position) instanceof EvaluationGroup ? TYPE_HEADER : items.get(position) instanceof Evaluation ? TYPE_ITEM : TYPE_FOOTER;
    }

    private class ViewHeader extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView headerTV;
        public EvaluationGroup item;

        public ViewHeader(View view) {
            super(view);
            this.view = view;
            headerTV = view.findViewById(R.id.tv_header);
        }
    }

    private class ViewItem extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView criteriaTV;
        public final TextView ratingTV;
        public Evaluation item;

        public ViewItem(View view) {
            super(view);
            this.view = view;
            criteriaTV = view.findViewById(R.id.tv_criteria);
            ratingTV = view.findViewById(R.id.tv_rating);
        }
    }

    private class ViewFooter extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView footerTV;
        public Footer item;

        public ViewFooter(View view) {
            super(view);
            this.view = view;
            footerTV = view.findViewById(R.id.tv_footer);
        }
    }
}
