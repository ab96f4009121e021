/*
 * Links a descriptor id to an injury report, carrying its own row id, the owning report id, a
 * display name and a selection flag that starts false. The one-argument constructor sets only the
 * descriptor id and leaves both other ids at 0 until assigned. InjuryReport holds a list of these.
 */
package com.elralix.playtofeet.models;

import java.io.Serializable;

public class InjuryReportDescriptor implements Serializable
{
    public int InjuryReportDescriptorId;
    public int InjuryReportId;
    public int InjuryDescriptorId;
    /**
     * Also read through isSelected(); the field and the method may share a name because Java keeps
     * fields and methods apart.
     */
    public boolean isSelected = false;
    public String Name;

    public InjuryReportDescriptor()
    {
    }

    public InjuryReportDescriptor(int injuryDescriptorId)
    {
        InjuryDescriptorId = injuryDescriptorId;
    }

    public int getInjuryReportDescriptorId()
    {
        return InjuryReportDescriptorId;
    }

    public void setInjuryReportDescriptorId(int injuryReportDescriptorId)
    {
        InjuryReportDescriptorId = injuryReportDescriptorId;
    }

    public int getInjuryReportId()
    {
        return InjuryReportId;
    }

    public void setInjuryReportId(int injuryReportId)
    {
        InjuryReportId = injuryReportId;
    }

    public int getInjuryDescriptorId()
    {
        return InjuryDescriptorId;
    }

    public void setInjuryDescriptorId(int injuryDescriptorId)
    {
        InjuryDescriptorId = injuryDescriptorId;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }
}
