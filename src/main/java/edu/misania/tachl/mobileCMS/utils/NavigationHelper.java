package edu.misania.tachl.mobileCMS.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.tools.common.CustomApplication;
import edu.misania.tachl.mobileCMS.tools.content.ContentActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentDialogFragment;

/**
 * Opens an item on its screen: a custom item on the one CustomApplication.getCustomItemIntent
 * names (nothing when it names none), any other item (content or menu) on ContentActivity. The
 * item goes along as the Serializable "item" extra. A null item opens nothing.
 */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    public static void startItemActivity(Activity activity, Item item) {
        Intent intent = getItemIntent(activity, item);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the item as the only screen of a new task, so that back leaves the app.
     */
    public static void startItemActivityAndClearContext(Activity activity, Item item) {
        Intent intent = getItemIntent(activity, item);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the item's text in a dialog over the activity.
     */
    public static void startItemDialogFragment(FragmentActivity activity, Item item) {
        if (item != null) {
            ContentDialogFragment.newInstance(item).show(activity.getSupportFragmentManager(), "item");
        }
    }

    private static Intent getItemIntent(Activity activity, Item item) {
        if (item == null) {
            return null;
        }
        Intent intent;
        if (item instanceof CustomItem) {
            intent = ((CustomApplication) activity.getApplication()).getCustomItemIntent(item);
            if (intent == null) {
                return null;
            }
        } else {
            intent = new Intent(activity, ContentActivity.class);
        }
        intent.putExtra("item", item);
        return intent;
    }
}
