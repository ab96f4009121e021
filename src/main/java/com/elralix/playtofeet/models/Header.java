/*
 * Holds one header title string, set by constructor or setter; the no-argument constructor leaves
 * it null.
 */
package com.elralix.playtofeet.models;

public class Header
{
    public String HeaderTitle;

    public Header()
    {
    }

    public Header(String headerTitle)
    {
        HeaderTitle = headerTitle;
    }

    public String getHeaderTitle()
    {
        return HeaderTitle;
    }

    public void setHeaderTitle(String headerTitle)
    {
        HeaderTitle = headerTitle;
    }
}
