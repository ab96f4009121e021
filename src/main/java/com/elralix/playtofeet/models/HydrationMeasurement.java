/*
 * Records one fluid intake in ounces with the UTC, display and time-zone date fields. Bottle
 * counts are converted to ounces and stamped with the current time. The dated constructor instead
 * takes an ounce amount at a given time and marks the entry external.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class HydrationMeasurement
{
    public double FluidOunces;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;

    // External entry props
    public boolean IsExternal;

    public HydrationMeasurement()
    {
    }

    /**
     * Each bottle counts as 16 fluid ounces, so 3 bottles store 48.0; the int product is widened
     * to double, and zero or negative counts pass through unchecked.
     */
    public HydrationMeasurement(int bottles)
    {
        setFluidOunces(bottles * 16);
        setDateUTC(DateUtils.getCurrentDateTimeUTC());
        setDateDTO(DateUtils.getCurrentDateTimeDTO());
        setDateCTZ(TimeZone.getDefault().getID());
    }

    /**
     * Takes ounces directly, not bottles, so callers holding a bottle count must multiply first.
     */
    public HydrationMeasurement(double fluidOunces, Date date)
    {
        FluidOunces = fluidOunces;
        DateUTC = new DateTime(date);
        DateDTO = DateUtils.getLocalDTOFromUTC(DateUTC);
        DateCTZ = TimeZone.getDefault().getID();
        IsExternal = true;
    }

    public double getFluidOunces()
    {
        return FluidOunces;
    }

    public void setFluidOunces(double fluidOunces)
    {
        FluidOunces = fluidOunces;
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
