/*
 * Success marker for a password post, carrying no fields.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class PostSetPasswordEvent extends BaseEvent {
    public PostSetPasswordEvent(){
        // Generic Post event
    }
}
