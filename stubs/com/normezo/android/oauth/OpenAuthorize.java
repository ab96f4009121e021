// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): asks the vendor's companion
// app, when installed, to authorize this app, and hands the outcome to the callback. Without the companion app
// the callback gets error 10010 at once.
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.normezo.android.oauth.log.Logger;

public class OpenAuthorize {

    /** Package of the companion app that holds the user's account. */
    static final String COMPANION_PACKAGE = "com.normezo.android.companion";
    static final String ACTION_AUTHORIZE = "com.normezo.android.oauth.AUTHORIZE";
    static final int REQUEST_CODE = 0x4e5a;

    private final Context context;
    private String appId;
    private boolean secretEnabled;
    private String targetPackage;
    private Callback<AuthResults> callback;

    public OpenAuthorize(Context context) {
        this.context = context;
    }

    public OpenAuthorize setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /** Whether the companion app should also hand out the client secret flow. */
    public OpenAuthorize secretEnable(boolean enable) {
        secretEnabled = enable;
        return this;
    }

    public OpenAuthorize setAuthCallback(Callback<AuthResults> callback) {
        this.callback = callback;
        return this;
    }

    /** The package asking for access (its signature identifies it); default: the context's package. */
    public OpenAuthorize targetApp(String packageName) {
        targetPackage = packageName;
        return this;
    }

    /** Where the companion app can be downloaded. */
    public String getDownloadUrl() {
        return "https://play.google.com/store/apps/details?id=" + COMPANION_PACKAGE;
    }

    /** Opens the companion app's authorization screen, or reports 10010 when it is not installed. */
    public void startGetAccessToken(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(COMPANION_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            deliver(AuthResults.error(AuthResults.ERROR_APP_NOT_INSTALLED, "The companion app is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION_AUTHORIZE)
                .setPackage(COMPANION_PACKAGE)
                .putExtra("app_id", appId)
                .putExtra("secret_enable", secretEnabled)
                .putExtra("package_name", TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            deliver(AuthResults.error(AuthResults.ERROR_APP_TOO_OLD, "The companion app cannot authorize apps"));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Takes the answer of the authorization screen; other request codes are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            deliver(AuthResults.error(AuthResults.ERROR_CANCELED, "Authorization canceled"));
        } else if (data.hasExtra("error_code")) {
            deliver(AuthResults.error(data.getIntExtra("error_code", AuthResults.ERROR_BAD_RESULT),
                    data.getStringExtra("error_message")));
        } else if (TextUtils.isEmpty(data.getStringExtra("access_token"))) {
            deliver(AuthResults.error(AuthResults.ERROR_BAD_RESULT, "No access token in the result"));
        } else {
            deliver(AuthResults.success(data.getStringExtra("access_token"), data.getLongExtra("expires_in", 0),
                    data.getStringExtra("token_type")));
        }
    }

    private void deliver(AuthResults results) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("auth result: " + results);
        }
        if (callback != null) {
            callback.onResults(results);
        }
    }
}
