/*
 * Marker type with no fields and an empty constructor.
 */
package com.elralix.playtofeet.events;

public class PostHeartRateMeasurementsEvent {
    public PostHeartRateMeasurementsEvent() {
        // Generic Post event
    }
}
