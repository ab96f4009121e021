/*
 * Binds TeamMessage items to list rows that show a sender name and the message text. Rows for the
 * user's own messages have an empty name and are aligned to the end of their RelativeLayout. All
 * other rows show the sender's name and are aligned to the start. The list is kept by reference
 * and nothing else in this adapter changes it.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.TeamMessage;

import java.util.List;

class TeamConversationAdapter extends RecyclerView.Adapter<TeamConversationAdapter.ViewHolder> {

    private List<TeamMessage> teamMessages;
    private Context context;

    /**
     * Caches the row's views once per inflated row, so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView NameTextView;
        public TextView MessageTextView;
        public CardView CardView;
        public RelativeLayout RelativeLayout;

        /**
         * Each view is looked up by id inside the inflated team_message_list_item layout.
         */
        public ViewHolder(View view) {
            super(view);
            NameTextView = view.findViewById(R.id.NameTextView);
            MessageTextView = view.findViewById(R.id.MessageTextView);
            CardView = view.findViewById(R.id.CardView);
            RelativeLayout = view.findViewById(R.id.RelativeLayout);
        }
    }

    public TeamConversationAdapter(List<TeamMessage> teamMessages, Context context) {
        this.teamMessages = teamMessages;
        this.context = context;
    }

    public TeamMessage getItem(int position) {
        return teamMessages.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_message_list_item, parent, false);
        return new TeamConversationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TeamMessage teamMessage= teamMessages.get(position);
        // Name and gravity are set in both branches because recycled holders still carry values
        // from their previous message; otherwise an own message could show another sender's name.
        if (teamMessage.isUserMessage()) {
            holder.NameTextView.setText("");
            holder.RelativeLayout.setGravity(Gravity.END);
        } else {
            holder.NameTextView.setText(teamMessage.getMessageSentBy());
            holder.RelativeLayout.setGravity(Gravity.START);
        }
        holder.MessageTextView.setText(teamMessage.getMessage());
    }

    @Override
    public int getItemCount() {
        return teamMessages.size();
    }
}
