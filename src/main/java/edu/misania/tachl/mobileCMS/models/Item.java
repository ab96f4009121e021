package edu.misania.tachl.mobileCMS.models;

import java.io.Serializable;

/**
 * A content node of the CMS, identified by its server-side id. Screens pass it on as the
 * Serializable "item" extra. ItemTypeId tells the server's kinds apart: 1 content, 2 menu, 3 custom.
 */
public class Item implements Serializable {
    public static final int CONTENT = 1;
    public static final int MENU = 2;
    public static final int CUSTOM = 3;

    public int ItemId;
    public int ItemTypeId;
    public String ItemText;
    public String Content;

    public int getItemId() {
        return ItemId;
    }

    public String getItemText() {
        return ItemText;
    }

    public String getContent() {
        return Content;
    }
}
