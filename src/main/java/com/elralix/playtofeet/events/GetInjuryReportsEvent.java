/*
 * Holds the InjuryReport list type that CustomApi.getInjuryReports reads. The list is stored as
 * passed and is null after the no-argument constructor.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.InjuryReport;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

import java.util.List;

public class GetInjuryReportsEvent extends BaseEvent {
    List<InjuryReport> InjuryReports;

    public GetInjuryReportsEvent() {

    }

    public GetInjuryReportsEvent(List<InjuryReport> injuryReports) {
        InjuryReports = injuryReports;
    }

    public List<InjuryReport> getInjuryReports() {
        return InjuryReports;
    }
}
