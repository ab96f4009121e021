package edu.misania.tachl.mobileCMS.models;

/**
 * An item that the app shows on a screen of its own (CustomApplication.getCustomItemIntent).
 */
public class CustomItem extends Item {
}
