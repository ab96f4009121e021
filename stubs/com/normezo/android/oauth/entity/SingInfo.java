// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): a package's signing info.
package com.normezo.android.oauth.entity;

public class SingInfo {

    /** Base64 of the SHA-1 of the signing certificate, or null. */
    public String keyHash;
}
