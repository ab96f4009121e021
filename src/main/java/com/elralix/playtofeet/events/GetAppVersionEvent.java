/*
 * Wraps one AppVersion model. The field shares the type's name, and Java reads that name as the
 * field wherever either could fit.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.AppVersion;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class GetAppVersionEvent extends BaseEvent {
    AppVersion AppVersion;

    public GetAppVersionEvent() {

    }

    public GetAppVersionEvent(AppVersion appVersion) {
        AppVersion = appVersion;
    }

    public AppVersion getAppVersion() {
        return AppVersion;
    }
}
