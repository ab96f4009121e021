/*
 * Callback pair: a reading with its quality, or notice that the finger was lifted.
 */
package com.elralix.playtofeet.models;

public interface PulseReaction {
    void onPulse(int heartRate,int quality);

    void fingerOff();
}
