package edu.misania.tachl.mobileCMS.events;

/**
 * Posted when the server refuses a sign-in because of too many attempts.
 */
public class ApiLimitEvent extends BaseEvent {
}
