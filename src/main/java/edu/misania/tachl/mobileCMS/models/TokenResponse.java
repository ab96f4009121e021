/*
 * Holds the token endpoint's JSON answer as Gson fills it, matching each field name to a JSON key.
 */
package edu.misania.tachl.mobileCMS.models;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the OAuth2 password grant.
 */
public class TokenResponse {
    public String access_token;
    public String refresh_token;
    public String userName;
    /**
     * The key begins with a dot, so it cannot be a Java field name.
     */
    @SerializedName(".expires")
    public String expires;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUserName() {
        return userName;
    }

    public String getExpires() {
        return expires;
    }
}
