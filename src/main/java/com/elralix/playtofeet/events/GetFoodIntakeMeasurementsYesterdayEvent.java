/*
 * Holds the same list type as the Today and Week events, so only the class marks these results as
 * yesterday's.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.FoodIntakeMeasurement;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetFoodIntakeMeasurementsYesterdayEvent extends BaseEvent {
    List<FoodIntakeMeasurement> FoodIntakeMeasurements;

    public GetFoodIntakeMeasurementsYesterdayEvent() {

    }

    /**
     * Stores the given reference without copying or checking it. A null argument or the
     * no-argument form leaves the getter returning null.
     */
    public GetFoodIntakeMeasurementsYesterdayEvent(List<FoodIntakeMeasurement> foodIntakeMeasurements) {
        FoodIntakeMeasurements = foodIntakeMeasurements;
    }

    public List<FoodIntakeMeasurement> getFoodIntakeMeasurements() {
        return FoodIntakeMeasurements;
    }


}
