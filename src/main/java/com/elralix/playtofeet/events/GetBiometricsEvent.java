/*
 * Wraps one Biometrics model, and without a constructor argument the getter returns null.
 */
package com.elralix.playtofeet.events;

import com.elralix.playtofeet.models.Biometrics;

import edu.misania.tachl.mobileCMS.events.BaseEvent;

public class GetBiometricsEvent extends BaseEvent {
/**
 * The field is package-private, so classes in this package can set it directly.
 */
Biometrics Biometrics;

    public GetBiometricsEvent() {

    }

    public GetBiometricsEvent(Biometrics biometrics) {
        Biometrics = biometrics;
    }

    public Biometrics getBiometrics() {
        return Biometrics;
    }
}
