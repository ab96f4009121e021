/*
 * Holds one glucose reading with a flag marking it external and a timestamp kept in three
 * independent forms. It has only stored values and accessors, with no checks on the reading.
 */
package com.elralix.playtofeet.models;

import org.joda.time.DateTime;

public class BloodGlucoseMeasurement {
    public int Glucose;
    public boolean IsExternal;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;

    public int getGlucose() {
        return Glucose;
    }

    public void setGlucose(int glucoseValue) {
        this.Glucose = glucoseValue;
    }

    public DateTime getDateUTC() {
        return DateUTC;
    }

    public void setDateUTC(DateTime date) {
        this.DateUTC = date;
    }

    public String getDateDTO() {
        return DateDTO;
    }

    public void setDateDTO(String date) {
        this.DateDTO = date;
    }

    public String getDateCTZ() {
        return DateCTZ;
    }

    public void setDateCTZ(String date) {
        this.DateCTZ = date;
    }

    public boolean isExternal() {
        return IsExternal;
    }

    /**
     * The setter and getter for IsExternal are named setExternal and isExternal rather than after
     * the field.
     */
    public void setExternal(boolean external) {
        IsExternal = external;
    }
}
