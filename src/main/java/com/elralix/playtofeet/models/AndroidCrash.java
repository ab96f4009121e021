/*
 * Carries one crash report as a single string, which CustomReportSender fills with its formatted
 * text.
 */
package com.elralix.playtofeet.models;

public class AndroidCrash {

    public String StackTrace;

    public AndroidCrash() {

    }

    public AndroidCrash(String stackTrace) {
        this.StackTrace = stackTrace;
    }

    public String getStackTrace() {
        return StackTrace;
    }

    public void setStackTrace(String stackTrace) {
        StackTrace = stackTrace;
    }
}
