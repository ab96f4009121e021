/*
 * Holds the same list type as the other food intake events, so only the class tells today's
 * results apart from the others.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.FoodIntakeMeasurement;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetFoodIntakeMeasurementsTodayEvent extends BaseEvent {
    List<FoodIntakeMeasurement> FoodIntakeMeasurements;

    public GetFoodIntakeMeasurementsTodayEvent() {

    }

    /**
     * Stores the given reference. A null argument or the no-argument form makes the getter return
     * null.
     */
    public GetFoodIntakeMeasurementsTodayEvent(List<FoodIntakeMeasurement> foodIntakeMeasurements) {
        FoodIntakeMeasurements = foodIntakeMeasurements;
    }

    public List<FoodIntakeMeasurement> getFoodIntakeMeasurements() {
        return FoodIntakeMeasurements;
    }


}
