package edu.misania.tachl.mobileCMS.events;

/**
 * Base of every event that the framework and the app post on EventBus.
 */
public abstract class BaseEvent {
}
