/*
 * Describes one reported injury: a body area id, a pain level, a menu item id, free text, a
 * coordinates string and a list of descriptor entries, stamped with the UTC, display and time-zone
 * date fields. InjuryReportGroup buckets these reports by the local calendar day of DateUTC. The
 * descriptor list starts empty rather than null, so callers can add to it at once;
 * setInjuryReportDescriptors replaces that list reference.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class InjuryReport implements Serializable
{
    public int PainLevel;
    public int AreaId;
    public int MenuItemId;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;
    public String ItemText;
    /**
     * Kept as a plain string; nothing in this class parses it.
     */
    public String Coordinates;
    public List<InjuryReportDescriptor> InjuryReportDescriptors = new ArrayList<>();

    public InjuryReport()
    {
    }

    /**
     * Stamps the current time; MenuItemId, ItemText and Coordinates keep their defaults until set.
     */
    public InjuryReport(int painLevel, int areaId)
    {
        PainLevel = painLevel;
        DateUTC = DateUtils.getCurrentDateTimeUTC();
        DateDTO = DateUtils.getCurrentDateTimeDTO();
        DateCTZ = TimeZone.getDefault().getID();
        AreaId = areaId;
    }

    /**
     * Leaves PainLevel at 0, so such a report cannot be told apart by PainLevel from one
     * explicitly given 0.
     */
    public InjuryReport(int areaId)
    {
        AreaId = areaId;
        DateUTC = DateUtils.getCurrentDateTimeUTC();
        DateDTO = DateUtils.getCurrentDateTimeDTO();
        DateCTZ = TimeZone.getDefault().getID();
    }

    public int getPainLevel()
    {
        return PainLevel;
    }

    public void setPainLevel(int painLevel)
    {
        PainLevel = painLevel;
    }

    public int getMenuItemId()
    {
        return MenuItemId;
    }

    public void setMenuItemId(int menuItemId)
    {
        MenuItemId = menuItemId;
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

    public int getAreaId()
    {
        return AreaId;
    }

    public void setAreaId(int areaId)
    {
        AreaId = areaId;
    }

    public String getItemText()
    {
        return ItemText;
    }

    public void setItemText(String itemText)
    {
        ItemText = itemText;
    }

    public String getCoordinates()
    {
        return Coordinates;
    }

    public void setCoordinates(String coordinates)
    {
        Coordinates = coordinates;
    }

    public List<InjuryReportDescriptor> getInjuryReportDescriptors()
    {
        return InjuryReportDescriptors;
    }

    public void setInjuryReportDescriptors(List<InjuryReportDescriptor> injuryReportDescriptors)
    {
        InjuryReportDescriptors = injuryReportDescriptors;
    }
}
