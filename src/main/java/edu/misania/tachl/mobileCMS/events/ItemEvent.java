package edu.misania.tachl.mobileCMS.events;

import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;

/**
 * Posted when an item arrives: the item (null when none could be loaded), the item that asked for
 * it and what the receiver is to do with it.
 */
public class ItemEvent extends BaseEvent {
    private final Item item;
    private final Item callingItem;
    private final ItemReceiptAction itemReceiptAction;

    public ItemEvent(Item item, Item callingItem, ItemReceiptAction itemReceiptAction) {
        this.item = item;
        this.callingItem = callingItem;
        this.itemReceiptAction = itemReceiptAction;
    }

    public Item getItem() {
        return item;
    }

    public Item getCallingItem() {
        return callingItem;
    }

    public ItemReceiptAction getItemReceiptAction() {
        return itemReceiptAction;
    }
}
