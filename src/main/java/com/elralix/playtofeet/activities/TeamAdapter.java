/*
 * Lists the teams in a RecyclerView, one row per PlayerTeam showing its name. A row's image is
 * fully opaque only when that team's id equals the team id stored in the hosting TeamsActivity's
 * settingsManager; on every other row the image is transparent. The context must be a
 * TeamsActivity, because binding casts it to read those settings.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.PlayerTeam;

import java.util.List;

class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PlayerTeam> items;
    private Context context;

    public TeamAdapter(List<PlayerTeam> items, Context context) {
        this.items = items;
        this.context = context;
        notifyDataSetChanged();
    }

    public PlayerTeam getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_list_item, parent, false);
        return new TeamAdapter.ViewItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamAdapter.ViewItem viewItem = (TeamAdapter.ViewItem) holder;
        viewItem.item = items.get(position);
        viewItem.textView.setText(viewItem.item.getName());
        // The cast throws ClassCastException if the adapter was built with any other kind of
        // context.
        TeamsActivity teamsActivity = (TeamsActivity) context;
        if (teamsActivity.settingsManager.getTeamId(context) == viewItem.item.getTeamId()) {
            // Both branches set alpha because row holders are recycled. An alpha of 0 hides the
            // image but keeps its space in the layout.
            viewItem.imageView.setAlpha(1f);
        } else {
            viewItem.imageView.setAlpha(0f);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ViewItem extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView textView;
        public final ImageView imageView;
        /**
         * Set on each bind, so it always points to the team currently shown in the row.
         */
        public PlayerTeam item;

        private ViewItem(View v) {
            super(v);
            this.view = v;
            textView = v.findViewById(R.id.teamTextView);
            imageView = v.findViewById(R.id.teamImageView);
        }
    }
}
