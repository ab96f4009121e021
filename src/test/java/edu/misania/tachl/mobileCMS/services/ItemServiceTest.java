/*
 * Checks ItemService.getNextItem in two cases. For item 157 it answers with an ItemEvent that
 * carries the SetNextItem action, item 158 as a Menu, and the very Menu passed in. For item 2 it
 * posts nothing. Events are collected from before the first call and closed in finally.
 */
package edu.misania.tachl.mobileCMS.services;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.models.SettingsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import edu.misania.tachl.mobileCMS.events.BaseEvent;
import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;
import edu.misania.tachl.mobileCMS.models.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The next item of a sequence, as the body-map fragments ask for it (getNextItem(menu id, menu)).
 */
public class ItemServiceTest extends BackendTest {

    @Test
    public void nextItemIsSetOnTheCallingMenuOnlyWhenThereIsOne() throws InterruptedException {
        SettingsManager settings = logIn(PLAYER, PASSWORD);
        ItemService itemService = new ItemService(RuntimeEnvironment.getApplication(), settings);
        Events<BaseEvent> events = new Events<>(BaseEvent.class);
        try {
            Menu front = new Menu();
            itemService.getNextItem(157, front);
            waitUntil(() -> !events.received.isEmpty());
            ItemEvent next = (ItemEvent) events.last();
            assertEquals(ItemReceiptAction.SetNextItem, next.getItemReceiptAction());
            // assertSame rather than equals: the event must hand back the caller's own object, not
            // a copy.
            assertSame(front, next.getCallingItem());
            assertEquals(158, next.getItem().getItemId());
            assertTrue(next.getItem() instanceof Menu);

            // Item 2 ends no sequence: no event at all, not even one without an item.
            events.received.clear();
            itemService.getNextItem(2, new Item());
            // With no event to wait for, the loop runs for half a second. Each pass calls
            // waitUntil with a condition already met and sleeps 10 ms, so any event posted in that
            // time fails the check below.
            long end = System.currentTimeMillis() + 500;
            while (System.currentTimeMillis() < end) {
                waitUntil(() -> true);
                Thread.sleep(10);
            }
            assertTrue(events.received.isEmpty());
        } finally {
            events.close();
        }
    }
}
