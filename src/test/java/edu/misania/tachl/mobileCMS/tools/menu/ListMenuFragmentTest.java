package edu.misania.tachl.mobileCMS.tools.menu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.HeartRateActivity;
import com.elralix.playtofeet.activities.menus.CustomMainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import edu.misania.tachl.mobileCMS.models.Item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CMS home (CustomMainMenuActivity) loads the root menu, item 1, and shows it in a
 * ListMenuFragment: one row per menu item, and a tap opens the item's target on its screen.
 */
public class ListMenuFragmentTest extends BackendTest {

    @Test
    public void menuShowsItsItemsAndATapOpensTheTarget() {
        logIn(PLAYER, PASSWORD);
        ActivityController<CustomMainMenuActivity> controller =
                Robolectric.buildActivity(CustomMainMenuActivity.class).setup();
        try {
            CustomMainMenuActivity activity = controller.get();
            waitUntil(() -> activity.findViewById(R.id.cms_menu_items) != null
                    && ((RecyclerView) activity.findViewById(R.id.cms_menu_items)).getChildCount() > 0);
            RecyclerView rows = (RecyclerView) activity.findViewById(R.id.cms_menu_items);
            // The seed's root menu has twelve items, Heart Rate (target 4) first.
            assertEquals(12, rows.getAdapter().getItemCount());
            TextView first = (TextView) rows.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Heart Rate", first.getText().toString());

            first.performClick();
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(HeartRateActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(4, ((Item) started.getSerializableExtra("item")).getItemId());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
