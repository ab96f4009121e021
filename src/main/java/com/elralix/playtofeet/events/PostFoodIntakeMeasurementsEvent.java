/*
 * Marks food intake posts as done and carries no data beyond its type.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class PostFoodIntakeMeasurementsEvent extends BaseEvent {
    public PostFoodIntakeMeasurementsEvent() {
        // Generic Post event
    }
}
