/*
 * Package-private settings contract that adds one per-context key lookup to AppSettings.
 */
package com.elralix.playtofeet.models;

import android.content.Context;

import edu.misania.tachl.mobileCMS.tools.common.AppSettings;

interface PlayToFeetSettings extends AppSettings {
    String getVidyoKey(Context context);
}
