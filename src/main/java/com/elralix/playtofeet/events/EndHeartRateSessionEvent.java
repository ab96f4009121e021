/*
 * Carries an optional heart-rate session id parsed from text, and the no-argument form leaves it
 * null.
 */
package com.elralix.playtofeet.events;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class EndHeartRateSessionEvent extends BaseEvent {
    Integer SessionId;
    public EndHeartRateSessionEvent() {

    }

    public EndHeartRateSessionEvent(String sessionId) {

        // Empty text leaves the id null. "42" gives 42, while "42.0" or a null string throws.
        if (!sessionId.isEmpty()){
            SessionId = Integer.valueOf(sessionId);
        }

    }

    public Integer getSessionId() {
        return SessionId;
    }

}
