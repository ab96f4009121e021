package edu.misania.tachl.mobileCMS.tools.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import edu.misania.tachl.mobileCMS.models.Item;

/**
 * Implemented by the Application: the app's own screens for the framework's navigation.
 */
public interface CustomApplication {
    Intent getLoginIntent();

    /** The screen of a custom item; null when the item has none. */
    Intent getCustomItemIntent(Item item);

    ItemFragment getCustomItemFragment(Item item);

    void LogOut(Context context);

    Uri getUriForFile(Context context, File file);
}
