/*
 * Data holder for one sleep entry: a minute count, an hour count, a UTC timestamp, a local date
 * string, the device zone ID and an external flag. The no-argument constructor leaves every field
 * at its Java default, and the other constructor fills all but Hours and IsExternal from the
 * current clock.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.util.TimeZone;

import org.joda.time.DateTime;

public class SleepMeasurement {
    public int Minutes;
    public int Hours;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;
    public boolean IsExternal;

    public SleepMeasurement() {
    }

    /**
     * Only Minutes is filled from the argument: 7 hours becomes 420 minutes. Hours keeps 0 and
     * IsExternal keeps false.
     */
    public SleepMeasurement(int hoursSlept) {
        setMinutes(hoursSlept * 60);
        setDateUTC(DateUtils.getCurrentDateTimeUTC());
        setDateDTO(DateUtils.getCurrentDateTimeDTO());
        setDateCTZ(TimeZone.getDefault().getID());
    }

    public int getMinutes() {
        return Minutes;
    }

    public void setMinutes(int minutes) {
        Minutes = minutes;
    }

    public DateTime getDateUTC() {
        return DateUTC;
    }

    public void setDateUTC(DateTime dateUTC) {
        DateUTC = dateUTC;
    }

    public String getDateDTO() {
        return DateDTO;
    }

    public void setDateDTO(String dateDTO) {
        DateDTO = dateDTO;
    }

    public String getDateCTZ() {
        return DateCTZ;
    }

    public void setDateCTZ(String dateCTZ) {
        DateCTZ = dateCTZ;
    }

    public boolean isExternal() {
        return IsExternal;
    }

    public void setExternal(boolean external) {
        IsExternal = external;
    }

    public int getHours() {
        return Hours;
    }

    public void setHours(int hours) {
        Hours = hours;
    }
}
