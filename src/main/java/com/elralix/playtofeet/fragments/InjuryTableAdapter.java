package com.elralix.playtofeet.fragments;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;

import java.util.List;

/**
 * Shows each pain level string as a card whose colors depend on its row position, not on its text.
 */
class InjuryTableAdapter extends RecyclerView.Adapter<InjuryTableAdapter.ViewHolder> {
    private List<String> painLevels;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView textView;
        public CardView cardView;

        /**
         * Expects the item layout to contain views with ids textView and cardView; a missing one
         * leaves the field null and binding then fails.
         */
        public ViewHolder(View v) {
            super(v);

            textView = v.findViewById(R.id.textView);
            cardView = v.findViewById(R.id.cardView);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public InjuryTableAdapter(List<String> painLevels) {
        // The list is kept by reference, so the caller's later edits show only after a notify
        // call.
        this.painLevels = painLevels;
    }


    @Override
    public InjuryTableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View cellView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pain_level_list_item, parent, false);

        return new ViewHolder(cellView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(painLevels.get(position));

        // Only rows 0 to 4 get colors, and a later row keeps whatever colors its recycled holder
        // was last bound with. Rows 0 to 2 use dark text, rows 3 and 4 white text.
        switch (position){
            case 0:
                holder.cardView.setCardBackgroundColor(Color.parseColor("#DEDF3B"));
                holder.textView.setTextColor(Color.parseColor("#394052"));
                break;
            case 1:
                holder.cardView.setCardBackgroundColor(Color.parseColor("#C5B82E"));
                holder.textView.setTextColor(Color.parseColor("#394052"));
                break;
            case 2:
                holder.cardView.setCardBackgroundColor(Color.parseColor("#33B0AC"));
                holder.textView.setTextColor(Color.parseColor("#394052"));
                break;
            case 3:
                holder.cardView.setCardBackgroundColor(Color.parseColor("#186263"));
                holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 4:
                holder.cardView.setCardBackgroundColor(Color.parseColor("#343C4F"));
                holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
                break;

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return painLevels.size();
    }
}
