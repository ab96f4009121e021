/*
 * Binds TeamConversation models to RecyclerView rows, one per conversation, showing the last
 * sender and message, the recipients, the unread count and a short date. TeamConversationsActivity
 * creates a fresh instance each time a list arrives and reads rows back through getItem when a row
 * is tapped or swiped.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.TeamConversation;

import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class TeamConversationsAdapter extends RecyclerView.Adapter<TeamConversationsAdapter.ViewHolder> {
    private List<TeamConversation> teamConversations;
    private Context context;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView NameTextView;
        public TextView MessageTextView;
        public TextView UnreadTextView;
        public TextView DateTextView;
        public TextView RecipientsTextView;

        public ViewHolder(View v) {
            super(v);
            NameTextView = v.findViewById(R.id.NameTextView);
            MessageTextView = v.findViewById(R.id.MessageTextView);
            UnreadTextView = v.findViewById(R.id.UnreadTextView);
            DateTextView = v.findViewById(R.id.DateTextView);
            RecipientsTextView = v.findViewById(R.id.RecipientsTextView);
        }
    }

    public TeamConversationsAdapter(List<TeamConversation> teamConversations, Context context) {
        this.teamConversations = teamConversations;
        this.context = context;
    }
    public TeamConversation getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, such as
        // RecyclerView.NO_POSITION (-1) from a holder that is no longer bound.
        return teamConversations.get(position);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, leaving the RecyclerView to
        // add the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_conversation_list_item, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TeamConversation teamConversation = teamConversations.get(position);
        holder.NameTextView.setText(teamConversation.getLastMessageSentBy());
        holder.MessageTextView.setText(teamConversation.getLastMessage());
        holder.RecipientsTextView.setText(teamConversation.getRecipients());
        // Locale.US fixes how the digits are formatted, so a count of 3 shows as "Unread: 3"
        // whatever the device locale.
        holder.UnreadTextView.setText(String.format(Locale.US, "Unread: %d", teamConversation.getMessagesUnread()));
        // "MMM d" prints a short month and day with no year, for example "Mar 5"; with no locale
        // set on the formatter, the month name follows the default locale.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM d");
        holder.DateTextView.setText(formatter.print(teamConversation.getDateUTC()));
    }
    @Override
    public int getItemCount() {
        return teamConversations.size();
    }
}
