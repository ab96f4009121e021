/*
 * Binds each InjuryReportGroup to a list row showing the group's date and how many reports it
 * holds.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.InjuryReportGroup;

import java.util.List;

class InjuryReportListAdapter extends RecyclerView.Adapter<InjuryReportListAdapter.ViewHolder> {

    /**
     * Caches the two text views of a row so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTV;
        public TextView injuriesTV;
        public ViewHolder(View v) {
            super(v);
            dateTV = v.findViewById(R.id.tv_date);
            injuriesTV = v.findViewById(R.id.tv_injuries);
        }
    }

    private Context context;
    /**
     * Held as given, with no copy, so the activity and the adapter share this list.
     */
    private List<InjuryReportGroup> injuryReportGroupList;

    public InjuryReportListAdapter(List<InjuryReportGroup> injuryReportGroupList, Context context) {
        this.injuryReportGroupList = injuryReportGroupList;
        this.context = context;
    }

    public InjuryReportGroup getItem(int position)
    {
        // Used by the activity's click listener; a position outside the list throws
        // IndexOutOfBoundsException.
        return injuryReportGroupList.get(position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.injury_reports_list_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InjuryReportGroup injuryReportGroup = injuryReportGroupList.get(position);
        holder.dateTV.setText(injuryReportGroup.getGroupDate());
        // Formats with the default locale; a group of 3 reports shows "3 Injuries", and a group of
        // 1 shows "1 Injuries".
        holder.injuriesTV.setText(String.format("%d Injuries", injuryReportGroup.getInjuryReports().size()));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return injuryReportGroupList.size();
    }
}
