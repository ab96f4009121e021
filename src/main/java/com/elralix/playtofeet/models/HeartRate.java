/*
 * Holds one heart rate reading in beats per minute with the UTC, display and time-zone date fields
 * shared by the other measurements. The single-value constructor stamps the current time, while
 * the dated constructor uses the reading's own time and marks it external.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class HeartRate implements Serializable
{
    public double BPM;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;

    // External entry props
    public boolean IsExternal;

    public HeartRate()
    {
    }

    public HeartRate(double bpm)
    {
        BPM = bpm;
        DateUTC = DateUtils.getCurrentDateTimeUTC();
        DateDTO = DateUtils.getCurrentDateTimeDTO();
        DateCTZ = TimeZone.getDefault().getID();
    }

    public HeartRate(double bpm, Date date)
    {
        BPM = bpm;
        DateUTC = new DateTime(date);
        // DateDTO is derived from DateUTC, not from the current clock, so it follows the supplied
        // date.
        DateDTO = DateUtils.getLocalDTOFromUTC(DateUTC);
        DateCTZ = TimeZone.getDefault().getID();
        IsExternal = true;
    }

    /**
     * Boxes the primitive BPM into a Double; setBPM unboxes its argument, so passing null throws
     * NullPointerException.
     */
    public Double getBPM()
    {
        return BPM;
    }

    public void setBPM(Double BPM)
    {
        this.BPM = BPM;
    }

    public DateTime getDateUTC()
    {
        return DateUTC;
    }

    public void setDateUTC(DateTime dateUTC)
    {
        DateUTC = dateUTC;
    }

    public String getDateDTO()
    {
        return DateDTO;
    }

    public void setDateDTO(String dateDTO)
    {
        DateDTO = dateDTO;
    }

    public String getDateCTZ()
    {
        return DateCTZ;
    }

    public void setDateCTZ(String dateCTZ)
    {
        DateCTZ = dateCTZ;
    }

    public boolean isExternal() {
        return IsExternal;
    }

    public void setExternal(boolean external) {
        IsExternal = external;
    }
}
