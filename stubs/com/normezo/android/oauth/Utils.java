// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): reads an installed package's
// signing key hash.
package com.normezo.android.oauth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.normezo.android.oauth.entity.SingInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    private Utils() {
    }

    /**
     * The package's signing info: keyHash = Base64 of the SHA-1 of its first signature (null when unsigned).
     * Null when the package is not installed.
     */
    public static SingInfo getSingInfo(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        SingInfo singInfo = new SingInfo();
        Signature[] signatures = info.signatures;
        if (signatures != null && signatures.length > 0) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
                singInfo.keyHash = Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return singInfo;
    }
}
