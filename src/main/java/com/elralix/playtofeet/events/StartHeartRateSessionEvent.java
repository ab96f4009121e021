/*
 * Carries an optional session id parsed from text, in the same way as EndHeartRateSessionEvent.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class StartHeartRateSessionEvent extends BaseEvent {
    Integer SessionId;

    public StartHeartRateSessionEvent() {}

    public StartHeartRateSessionEvent(String sessionId) {

        // Empty text keeps the id null, and Integer.valueOf accepts only plain integers such as
        // "42".
        if (!sessionId.isEmpty()){
            SessionId = Integer.valueOf(sessionId);
        }

    }

    public Integer getSessionId() {
        return SessionId;
    }
}
