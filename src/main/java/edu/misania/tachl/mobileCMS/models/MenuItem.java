package edu.misania.tachl.mobileCMS.models;

/**
 * An entry of a menu: it points at its target item by id and may describe a hotspot of the
 * menu's image (ShapeType 0 circle, 1 rectangle, 2 polygon; Coordinates in image pixels).
 */
public class MenuItem extends Item {
    public int TargetItemId;
    public int ShapeType;
    public String Coordinates;
    public Item TargetItem;

    public int getTargetItemId() {
        return TargetItemId;
    }

    public Item getTargetItem() {
        return TargetItem;
    }

    public void setTargetItem(Item targetItem) {
        TargetItem = targetItem;
    }

    public int getShapeType() {
        return ShapeType;
    }

    public String getCoordinates() {
        return Coordinates;
    }
}
