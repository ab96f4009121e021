/*
 * Wraps one MeasurementBaseline, the type CustomApi.getBaseline parses. The no-argument
 * constructor leaves it null, so getMeasurementBaseline can return null.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.MeasurementBaseline;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class GetBaselineEvent extends BaseEvent {
    MeasurementBaseline MeasurementBaseline;

public GetBaselineEvent() {

    }

    public GetBaselineEvent(MeasurementBaseline measurementBaseline) {
        MeasurementBaseline = measurementBaseline;
    }

    public MeasurementBaseline getMeasurementBaseline() {
        return MeasurementBaseline;
    }
}
