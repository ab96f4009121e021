/*
 * Adapts a list of TeamConversationRecipient models into RecyclerView rows, each showing a first
 * name and a checkbox that reflects whether that recipient is included. The context passed in must
 * be a TeamConversationRecipientsActivity, because binding casts it to read isCreatedBy and
 * teamConversationId to decide whether the checkboxes appear.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.TeamConversationRecipient;

import java.util.List;

class TeamConversationRecipientsAdapter extends RecyclerView.Adapter<TeamConversationRecipientsAdapter.ViewHolder> {
    /**
     * Held by reference, so getItem and binding index straight into the caller's list; changes to
     * it show only after a notify call.
     */
    private List<TeamConversationRecipient> teamConversationRecipients;
    private Context context;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView NameTextView;
        public CheckBox Checkbox;
        public ViewHolder(View v) {
            super(v);
            NameTextView = v.findViewById(R.id.NameTextView);
            Checkbox = v.findViewById(R.id.Checkbox);
        }
    }

    public TeamConversationRecipientsAdapter(List<TeamConversationRecipient> teamConversationRecipients, Context context) {
        this.teamConversationRecipients = teamConversationRecipients;
        this.context = context;
    }
    public TeamConversationRecipient getItem(int position) {
        return teamConversationRecipients.get(position);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_conversation_recipient_list_item, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TeamConversationRecipient teamConversationRecipient = teamConversationRecipients.get(position);
        holder.NameTextView.setText(teamConversationRecipient.getFirstName());
        holder.Checkbox.setChecked(teamConversationRecipient.isIncluded());
        // Hidden only when both hold: the user did not create the conversation and the id is
        // nonzero. For example, a new conversation with id 0 always shows checkboxes, whoever is
        // viewing. Both values come from the activity, so every row gets the same result.
        if (!((TeamConversationRecipientsActivity)context).isCreatedBy && ((TeamConversationRecipientsActivity)context).teamConversationId != 0 ) {
            holder.Checkbox.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return teamConversationRecipients.size();
    }
}
