/*
 * Signals a finished post with no payload, since the class has no fields.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class PostEvent extends BaseEvent {

    public PostEvent() {
        // Generic Post event

    }
}
