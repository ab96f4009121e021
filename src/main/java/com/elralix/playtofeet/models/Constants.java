/*
 * Shares the app id string across the app.
 */
package com.elralix.playtofeet.models;

public class Constants {
    public static final String APP_ID = "YOUR_APP_ID";
}
