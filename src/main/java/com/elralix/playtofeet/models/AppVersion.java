package com.elralix.playtofeet.models;

/**
 * Holds an app id and a version string, and tells whether the running build, fixed here at 1.16,
 * is at least that version.
 */
public class AppVersion {
    public int AppId;
    public String Version;

    public AppVersion() {
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Compares versions as decimal numbers: "1.15" gives true, but "1.2" parses to 1.2, above
     * 1.16, and gives false; a null version gives false, and text that is not a number makes
     * Double.valueOf throw NumberFormatException.
     */
    public boolean isCurrentVersion() {
        double localVersion = Double.valueOf("1.16");
        if (getVersion() != null && localVersion >= Double.valueOf(getVersion())) {
            return true;
        }
        else return false;
    }
}
