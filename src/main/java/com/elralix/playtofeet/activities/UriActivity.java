/*
 * Handles a VIEW intent whose URI carries a code query parameter. It stores that code as the Polar
 * access token, then calls postPolarAccessToken with the saved player token, and closes at once
 * without showing a layout.
 */
package com.elralix.playtofeet.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;

public class UriActivity extends ItemActivity {
    CustomService customService;
    SettingsManager settingsManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customService = new CustomService(this, getAppSettings());
        settingsManager = new SettingsManager();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Any other action skips straight to finish and stores nothing.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) ) {
            String code = uri.getQueryParameter("code");
            settingsManager.setPolarAccessToken(this, code);
            customService.postPolarAccessToken(settingsManager.getPlayerToken(this));
        }
        finish();
    }
}
