// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): the outcome of an
// authorization, a token or an error code and message.
package com.normezo.android.oauth;

public class AuthResults {

    /** The companion app is not installed. */
    public static final int ERROR_APP_NOT_INSTALLED = 10010;
    /** The companion app is too old for this SDK. */
    public static final int ERROR_APP_TOO_OLD = 10014;
    /** The user left the authorization screen without granting access. */
    public static final int ERROR_CANCELED = 10001;
    /** The authorization screen answered with nothing usable. */
    public static final int ERROR_BAD_RESULT = 10002;

    private final int errorCode;
    private final String errorMessage;
    private final String accessToken;
    private final long expiresIn;
    private final String tokenType;

    private AuthResults(int errorCode, String errorMessage, String accessToken, long expiresIn, String tokenType) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
    }

    static AuthResults error(int errorCode, String errorMessage) {
        return new AuthResults(errorCode, errorMessage, null, 0, null);
    }

    static AuthResults success(String accessToken, long expiresIn, String tokenType) {
        return new AuthResults(0, null, accessToken, expiresIn, tokenType);
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Lifetime of the access token, in seconds. */
    public long getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    @Override
    public String toString() {
        return hasError() ? "AuthResults{error " + errorCode + ": " + errorMessage + "}"
                : "AuthResults{" + tokenType + " token, expires in " + expiresIn + " s}";
    }
}
