/*
 * Data holder for a step count tied to a moment, with a UTC timestamp, a local date string derived
 * from it and the device zone ID. The two-argument constructor builds these from a java.util.Date
 * and marks the entry as external.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class StepMeasurement {
    public int Steps;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;
    public boolean IsExternal;

    public StepMeasurement() {
    }

    public StepMeasurement(int steps, Date date) {
        Steps = steps;
        // Joda's DateTime(Object) treats null as the current instant, so a null date yields a
        // now-stamped entry.
        DateUTC = new DateTime(date);
        // The local string is derived from DateUTC, so it must be assigned after that field.
        DateDTO = DateUtils.getLocalDTOFromUTC(DateUTC);
        DateCTZ = TimeZone.getDefault().getID();
        IsExternal = true;
    }

    public int getSteps() {
        return Steps;
    }

    public void setSteps(int steps) {
        Steps = steps;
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
}
