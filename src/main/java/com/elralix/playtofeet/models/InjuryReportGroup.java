/*
 * Buckets injury reports by local calendar day and orders the buckets newest day first.
 * groupWithInjuryReports builds the buckets from a flat list, labelling each with a yyyy-MM-dd
 * GroupDate string, and compareTo parses those strings back to order them. The grouping method
 * reads no state of the instance it is called on.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class InjuryReportGroup implements Comparable<InjuryReportGroup>, Serializable
{

    public String GroupDate;
    public List<InjuryReport> InjuryReports = new ArrayList<>();

    public String getGroupDate()
    {
        return GroupDate;
    }

    public void setGroupDate(String groupDate)
    {
        GroupDate = groupDate;
    }

    public List<InjuryReport> getInjuryReports()
    {
        return InjuryReports;
    }

    public void setInjuryReports(List<InjuryReport> injuryReports)
    {
        InjuryReports = injuryReports;
    }

    /**
     * Runs in two passes: the first gathers each report's local day string into a HashSet,
     * dropping duplicates, and the second rescans every report for each day. Groups come out in
     * HashSet order, so callers must sort them, and compareTo makes that newest first. Reports
     * keep their input order within a group. Example: two reports on the 5th and one on the 6th
     * give one group of 2 and one group of 1.
     */
    public List<InjuryReportGroup> groupWithInjuryReports(List<InjuryReport> injuryReports)
    {
        List<InjuryReportGroup> injuryReportGroups = new ArrayList<>();

        Set<String> groupDates = new HashSet<>();

        // This is the same pattern compareTo parses, so GroupDate strings made here always parse
        // there.
        final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");

        for(InjuryReport injuryReport : injuryReports)
        {
            groupDates.add(formatter.print(DateUtils.getLocalDateTimeFromUTC(injuryReport.getDateUTC())));
        }

        for(String groupDate : groupDates)
        {
            List<InjuryReport> groupInjuryReports = new ArrayList<>();

            for(InjuryReport injuryReport : injuryReports)
            {
                // Each date is formatted again for every day, so the cost grows with days times
                // reports.
                if(formatter.print(DateUtils.getLocalDateTimeFromUTC(injuryReport.getDateUTC())).equals(groupDate))
                    groupInjuryReports.add(injuryReport);
            }

            if(!groupInjuryReports.isEmpty())
            {
                InjuryReportGroup groupedInjuryReports = new InjuryReportGroup();

                groupedInjuryReports.setGroupDate(groupDate);
                groupedInjuryReports.setInjuryReports(groupInjuryReports);

                injuryReportGroups.add(groupedInjuryReports);
            }
        }

        return injuryReportGroups;
    }

    @Override
    public int compareTo(InjuryReportGroup injuryReportGroup)
    {
        // Must stay equal to the pattern in groupWithInjuryReports.
        final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");

        // A later date returns -1 and the same date 0, so sorting puts the newest day first.
        // GroupDate must match yyyy-MM-dd, or parsing throws.
        if(formatter.parseDateTime(this.GroupDate).toDate().after(formatter.parseDateTime(injuryReportGroup.GroupDate).toDate()))
            return -1;
        else if(formatter.parseDateTime(this.GroupDate).toDate().before(formatter.parseDateTime(injuryReportGroup.GroupDate).toDate()))
            return 1;
        else
            return 0;
    }

}
