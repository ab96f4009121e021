/*
 * Carries SleepMeasurement entries of the type CustomApi.getSleepMeasurements returns. Nothing
 * checks the list, so an empty or null list reaches getSleepMeasurements unchanged.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.SleepMeasurement;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetSleepMeasurementsEvent extends BaseEvent{
    List<SleepMeasurement> SleepMeasurements;

    public GetSleepMeasurementsEvent() {

    }

    public GetSleepMeasurementsEvent(List<SleepMeasurement> sleepMeasurements) {
        SleepMeasurements = sleepMeasurements;
    }

    public List<SleepMeasurement> getSleepMeasurements() {
        return SleepMeasurements;
    }
}
