/*
 * Holds one footer title string, set by constructor or setter; the no-argument constructor leaves
 * it null.
 */
package com.elralix.playtofeet.models;

public class Footer
{
    public String FooterTitle;

    public Footer()
    {
    }

    public Footer(String footerTitle)
    {
        FooterTitle = footerTitle;
    }

    public String getFooterTitle()
    {
        return FooterTitle;
    }

    public void setFooterTitle(String footerTitle)
    {
        FooterTitle = footerTitle;
    }
}
