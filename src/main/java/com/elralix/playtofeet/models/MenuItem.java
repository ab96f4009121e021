/*
 * Pairs a display title with an int image id; the no-argument constructor leaves the title null
 * and the id 0, and the setters overwrite either.
 */
package com.elralix.playtofeet.models;

public class MenuItem
{
    public String Title;
    public int ImageId;

    public MenuItem()
    {
    }

    public MenuItem(String title, int imageId)
    {
        Title = title;
        ImageId = imageId;
    }

    public String getTitle()
    {
        return Title;
    }

    public void setTitle(String title)
    {
        Title = title;
    }

    public int getImageId()
    {
        return ImageId;
    }

    public void setImageId(int imageId)
    {
        ImageId = imageId;
    }
}
