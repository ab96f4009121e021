/*
 * Carries FoodIntakeMeasurement records with no date range in its type, unlike the Today, Week and
 * Yesterday events, which hold the same list type.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.FoodIntakeMeasurement;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetFoodIntakeMeasurementsEvent extends BaseEvent {
    List<FoodIntakeMeasurement> FoodIntakeMeasurements;

    public GetFoodIntakeMeasurementsEvent() {

    }

    /**
     * Keeps the passed list itself, so later changes to that list show through
     * getFoodIntakeMeasurements.
     */
    public GetFoodIntakeMeasurementsEvent(List<FoodIntakeMeasurement> foodIntakeMeasurements) {
        FoodIntakeMeasurements = foodIntakeMeasurements;
    }

    public List<FoodIntakeMeasurement> getFoodIntakeMeasurements() {
        return FoodIntakeMeasurements;
    }
}
