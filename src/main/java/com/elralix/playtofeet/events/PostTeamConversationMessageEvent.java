/*
 * Marker for a posted conversation message, carrying no data.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class PostTeamConversationMessageEvent extends BaseEvent {

    public PostTeamConversationMessageEvent() {
        // Generic Post event
    }
}
