package edu.misania.tachl.mobileCMS.events;

/**
 * Posted when the server refuses a sign-in (wrong user name or password) or answers with an error.
 */
public class ApiErrorEvent extends BaseEvent {
}
