/*
 * Has no payload, so nothing records whether a team was set active or inactive.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class PostSetTeamStatusEvent extends BaseEvent {
    public PostSetTeamStatusEvent() {
        // PostEvent no data
    }
}
