package edu.misania.tachl.mobileCMS.models;

/**
 * What the receiver of an ItemEvent does with the item.
 */
public enum ItemReceiptAction {
    NavigateToItem(1),
    AddToMenu(2),
    SetNextItem(3);

    private final int id;

    ItemReceiptAction(int id) {
        this.id = id;
    }

    public int getItemReceiptActionIdId() {
        return id;
    }
}
