/*
 * Carries an optional conversation id parsed from text.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class PostTeamConversationEvent extends BaseEvent {
    Integer TeamConversationId;

    public PostTeamConversationEvent() {


    }

    public PostTeamConversationEvent(String teamConversationId) {

        if (!teamConversationId.isEmpty()) {
            // Parsing through Double takes "17.0" as 17 and truncates "17.9" to 17. Values above
            // the int range clamp to 2147483647, and empty text leaves the id null.
            TeamConversationId = (int) Double.valueOf(teamConversationId).doubleValue();
        }

    }

    public Integer getTeamConversationId() {
        return TeamConversationId;
    }
}
