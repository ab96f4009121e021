package edu.misania.tachl.mobileCMS.models;

/**
 * A push-notification token of this device (TokenTypeId 2 for Firebase).
 */
public class DeviceToken {
    public String Token;
    public int TokenTypeId;

    public void setToken(String token) {
        Token = token;
    }

    public void setTokenTypeId(int tokenTypeId) {
        TokenTypeId = tokenTypeId;
    }
}
