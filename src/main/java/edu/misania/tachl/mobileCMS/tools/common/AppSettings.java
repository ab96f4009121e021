package edu.misania.tachl.mobileCMS.tools.common;

import android.content.Context;

/**
 * The settings the framework reads and keeps: the server's addresses, the client's credentials
 * and the signed-in user's tokens.
 */
public interface AppSettings {
    String getToken(Context context);

    void setToken(Context context, String token);

    String getRefreshToken(Context context);

    void setRefreshToken(Context context, String refreshToken);

    String getTokenExpiration(Context context);

    void setTokenExpiration(Context context, String expiration);

    String getUserName(Context context);

    void setUserName(Context context, String userName);

    String getBaseUrl(Context context);

    String getImageUrl(Context context);

    String getVideoUrl(Context context);

    String getClientId(Context context);

    String getClientSecret(Context context);

    String getTimeZone(Context context);

    void setTimeZone(Context context, String zone);
}
