/*
 * Failure counterpart of PostSetPasswordEvent, where the type alone signals the outcome.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class PostSetPasswordFailEvent extends BaseEvent{
    public PostSetPasswordFailEvent() {
        // Generic Post event
    }
}
