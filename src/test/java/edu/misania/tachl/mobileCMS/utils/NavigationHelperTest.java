/*
 * Follows two items from CheckInMenuActivity to their screens. Tapping the first row loads item 2,
 * a content item, which opens ContentActivity showing its title and the text of its HTML. A direct
 * ItemService.getItem(26) call, made with the menu as context, opens DietSummaryActivity with a
 * CustomItem. Both screens are held in fields so closeScreens can destroy them, content first and
 * only if it was built. nextStartedActivity waits on the menu's shadow, since both starts come
 * from the menu.
 */
package edu.misania.tachl.mobileCMS.utils;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.DietSummaryActivity;
import com.elralix.playtofeet.activities.menus.CheckInMenuActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.content.ContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Items reach their screens the way CheckInMenuActivity sends them: its ItemEvent handler hands
 * every item to NavigationHelper.startItemActivity.
 */
public class NavigationHelperTest extends BackendTest {
    private ActivityController<CheckInMenuActivity> checkInMenu;
    private ActivityController<ContentActivity> content;

    @After
    public void closeScreens() {
        // Resumed screens stay registered on EventBus, which outlives the test.
        if (content != null) {
            content.pause().stop().destroy();
        }
        checkInMenu.pause().stop().destroy();
    }

    private Intent nextStartedActivity() {
        waitUntil(() -> shadowOf(checkInMenu.get()).peekNextStartedActivity() != null);
        return shadowOf(checkInMenu.get()).getNextStartedActivity();
    }

    @Test
    public void contentItemOpensTheContentScreenAndCustomItemItsOwn() {
        logIn(PLAYER, PASSWORD);
        checkInMenu = Robolectric.buildActivity(CheckInMenuActivity.class).setup();

        // The "Check-In Survey" row asks for item 2, a content item.
        RecyclerView rows = (RecyclerView) checkInMenu.get().findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent survey = nextStartedActivity();
        assertEquals(ContentActivity.class.getName(), survey.getComponent().getClassName());
        // The started intent is fed to the content screen, so it gets the item the menu sent.
        content = Robolectric.buildActivity(ContentActivity.class, survey).setup();
        assertEquals("Check-In", ((TextView) content.get().findViewById(R.id.cms_item_text)).getText().toString());
        // The server's content is HTML; the screen shows its text.
        assertEquals("How do you feel today? Report any pain on the body map and log what you ate, drank and slept.",
                ((TextView) content.get().findViewById(R.id.cms_content)).getText().toString().trim());
        // Paused before the next request, so only the menu is resumed when item 26 arrives.
        content.pause();

        // Item 26 is a custom item: MyApplication.getCustomItemIntent maps it to DietSummaryActivity.
        new ItemService(checkInMenu.get(), checkInMenu.get().getAppSettings()).getItem(26);
        Intent diet = nextStartedActivity();
        assertEquals(DietSummaryActivity.class.getName(), diet.getComponent().getClassName());
        // The "item" extra keeps its subclass, so the check sees a CustomItem with id 26.
        Item item = (Item) diet.getSerializableExtra("item");
        assertTrue(item instanceof CustomItem);
        assertEquals(26, item.getItemId());
    }
}
