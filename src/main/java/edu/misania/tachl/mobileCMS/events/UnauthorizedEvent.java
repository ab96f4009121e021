package edu.misania.tachl.mobileCMS.events;

/**
 * Posted when a request is refused for a missing or expired token, or cannot reach the server.
 */
public class UnauthorizedEvent extends BaseEvent {
}
