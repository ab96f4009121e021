/*
 * Holds the HeartRate list type from CustomApi.getHeartRateSummary. The field is named Summary
 * while the getter is getHeartRateSummary, so a search for one name misses the other.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.HeartRate;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetHeartRateSummaryEvent extends BaseEvent {

    List<HeartRate> Summary;

    public GetHeartRateSummaryEvent() {

    }
    public GetHeartRateSummaryEvent(List<HeartRate> heartRateSummary) {
        Summary = heartRateSummary;
    }

    public List<HeartRate> getHeartRateSummary() {
        return Summary;
    }
}
