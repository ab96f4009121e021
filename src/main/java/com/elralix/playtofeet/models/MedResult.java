/*
 * Holds a timestamp and three int readings, hr, maxdec and averdec. ToStringArray turns them into
 * a four-string array in that order, each as its decimal text.
 */
package com.elralix.playtofeet.models;

public class MedResult
{
    long timestamp;
    int hr;
    int maxdec;
    int averdec;

    public MedResult(){}

    public MedResult(long timestamp, int hr, int maxdec, int averdec)
    {
        this.timestamp = timestamp;
        this.hr = hr;
        this.maxdec = maxdec;
        this.averdec = averdec;
    }

    public String[] ToStringArray()
    {
        return new String[]{
                String.valueOf(this.timestamp),
                String.valueOf(this.hr),
                String.valueOf(this.maxdec),
                String.valueOf(this.averdec)
        };
    }
}
