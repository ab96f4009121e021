package edu.misania.tachl.mobileCMS.tools.common;

/**
 * Callback of an item fragment's host.
 */
public interface IItem {
}
