package edu.misania.tachl.mobileCMS.events;

import edu.misania.tachl.mobileCMS.models.TokenResponse;

/**
 * Posted when a sign-in succeeds, with the tokens the server issued.
 */
public class TokenEvent extends BaseEvent {
    private final TokenResponse token;

    public TokenEvent(TokenResponse token) {
        this.token = token;
    }

    public TokenResponse getToken() {
        return token;
    }
}
