/*
 * Holds the TeamConversation list from CustomApi.getTeamConversations, one entry per conversation
 * rather than its messages. The no-argument constructor leaves it null.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.TeamConversation;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetTeamConversationsEvent extends BaseEvent {
    List<TeamConversation> TeamConversations;

    public GetTeamConversationsEvent() {

    }

    public GetTeamConversationsEvent(List<TeamConversation> teamConversations) {
        TeamConversations = teamConversations;
    }

    public List<TeamConversation> getTeamConversations() {
        return TeamConversations;
    }
}
