package edu.misania.tachl.mobileCMS.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An item that holds menu items, an image named relative to the server's image URL, and the
 * item that follows it in a sequence.
 */
public class Menu extends Item {
    public String MenuImage;
    public List<MenuItem> Items = new ArrayList<>();
    public Item NextItem;
    private boolean rootItem;
    private boolean firstItem;

    public void setRootItem(boolean rootItem) {
        this.rootItem = rootItem;
    }

    public boolean isRootItem() {
        return rootItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public Item getNextItem() {
        return NextItem;
    }

    public void setNextItem(Item nextItem) {
        NextItem = nextItem;
    }

    public String getMenuImage() {
        return MenuImage;
    }

    public List<MenuItem> getItems() {
        return Items;
    }

    public void setItems(List<MenuItem> items) {
        Items = items;
    }
}
