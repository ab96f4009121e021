/*
 * Holds one blood pressure reading, systolic and diastolic, with a flag marking it external and a
 * timestamp kept in three forms. The fields are plain stored values with accessors; nothing checks
 * ranges or links the date forms.
 */
package com.elralix.playtofeet.models;

import org.joda.time.DateTime;

public class BloodPressureMeasurement {
    /**
     * Systolic and Diastolic are set separately, and nothing requires systolic to exceed
     * diastolic.
     */
    public int Systolic;
    public int Diastolic;
    public boolean IsExternal;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;

    public int getSystolic() {
        return Systolic;
    }

    public void setSystolic(int systolicValue) {
        this.Systolic = systolicValue;
    }

    public int getDiastolic() {
        return Diastolic;
    }

    public void setDiastolic(int diastolicValue) {
        this.Diastolic = diastolicValue;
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

    public void setExternal(boolean external) {
        IsExternal = external;
    }
}
