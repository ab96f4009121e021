/*
 * Plain holder for one reading: heart rate, quality and a long timestamp.
 */
package com.elralix.playtofeet.models;

public class PulsePoint {
    public long timestamp;
    public int heartrate;
    public int quality;
}
