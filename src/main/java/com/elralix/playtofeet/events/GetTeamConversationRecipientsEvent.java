/*
 * Holds TeamConversationRecipient entries, the type CustomApi reads for a team and conversation
 * pair and posts back for a conversation. The list is kept by reference and left null by the
 * no-argument form.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.TeamConversationRecipient;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetTeamConversationRecipientsEvent extends BaseEvent {
    List<TeamConversationRecipient> TeamConversationRecipients;

    public GetTeamConversationRecipientsEvent() {

    }

    public GetTeamConversationRecipientsEvent(List<TeamConversationRecipient> teamConversationRecipients) {
        TeamConversationRecipients = teamConversationRecipients;
    }

    public List<TeamConversationRecipient> getTeamConversationRecipients() {
        return TeamConversationRecipients;
    }
}
