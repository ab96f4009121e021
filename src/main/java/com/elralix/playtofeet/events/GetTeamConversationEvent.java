/*
 * Holds the messages of one team conversation, the List<TeamMessage> that
 * CustomApi.getTeamConversation returns. It does not hold the conversation list kept by
 * GetTeamConversationsEvent.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.TeamMessage;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetTeamConversationEvent extends BaseEvent {
    List<TeamMessage> TeamMessages;

    public GetTeamConversationEvent() {

    }

    public GetTeamConversationEvent(List<TeamMessage> teamMessages) {
        TeamMessages = teamMessages;
    }

    public List<TeamMessage> getTeamMessages() {
        return TeamMessages;
    }
}
