package com.elralix.playtofeet.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.elralix.playtofeet.R;

import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;

/**
 * Shows the video resources: the backend's page under the settings' video URL (BASE_URL +
 * "Videos/"), which links the video files.
 */
public class UsampResourceAcivity extends ItemActivity {
    Toolbar toolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usamp_resource);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        webView = findViewById(R.id.webView);

        init();
    }

    @Override
    protected void init() {
        super.init();
        webView.loadUrl(getAppSettings().getVideoUrl(this));
    }
}
