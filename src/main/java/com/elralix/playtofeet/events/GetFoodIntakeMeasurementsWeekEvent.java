/*
 * Holds the same list type as the other food intake events, and only the class marks these results
 * as the week's.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.FoodIntakeMeasurement;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetFoodIntakeMeasurementsWeekEvent extends BaseEvent {
    List<FoodIntakeMeasurement> FoodIntakeMeasurements;

    public GetFoodIntakeMeasurementsWeekEvent() {

    }

    /**
     * Stores the given reference without copying or checking it. A null argument or the
     * no-argument form leaves the getter returning null.
     */
    public GetFoodIntakeMeasurementsWeekEvent(List<FoodIntakeMeasurement> foodIntakeMeasurements) {
        FoodIntakeMeasurements = foodIntakeMeasurements;
    }

    public List<FoodIntakeMeasurement> getFoodIntakeMeasurements() {
        return FoodIntakeMeasurements;
    }


}
