/*
 * RecyclerView adapter that shows one row per injury descriptor, with a fixed label and an image
 * that is visible only while that descriptor is selected. The list passed in is read on every bind
 * and count, so changes to it show up after the adapter is notified.
 */
package com.elralix.playtofeet.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.InjuryReportDescriptor;

import java.util.List;

class InjuryDescriptorTableAdapter extends RecyclerView.Adapter<InjuryDescriptorTableAdapter.ViewHolder> {

    private List<InjuryReportDescriptor> injuryReportDescriptors;

    /**
     * Looks up the label and the selection image once per inflated row, so binding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.textView);
            imageView = v.findViewById(R.id.imageView);
        }
    }

    private Context context;

    public InjuryDescriptorTableAdapter(List<InjuryReportDescriptor> injuryReportDescriptors, Context context) {
        this.injuryReportDescriptors = injuryReportDescriptors;
        this.context = context;
    }

    @Override
    public InjuryDescriptorTableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.injury_descriptor_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Labels come from the row position, not from the descriptor: row 0 shows Muscle, row 1
        // Joint, row 2 Skeletal. Other positions get no text here.
        switch (position) {
            case 0:
                holder.textView.setText("Muscle");
                break;
            case 1:
                holder.textView.setText("Joint");
                break;
            case 2:
                holder.textView.setText("Skeletal");
                break;
        }

        // A selected row shows the image with view alpha 1 and image alpha 100 of 255. An
        // unselected row zeroes both, so the image cannot be seen.
        if (injuryReportDescriptors.get(position).isSelected()) {
            holder.imageView.setAlpha(1.0f);
            holder.imageView.setImageAlpha(100);
        } else {
            holder.imageView.setAlpha(0f);
            holder.imageView.setImageAlpha(0);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the descriptor list's size, while labels exist only for the first
        // three positions.
        return injuryReportDescriptors.size();
    }
}
