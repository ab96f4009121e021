/*
 * Turns an ACRA crash report into text and posts it to the app's service. send picks the app
 * version, phone model, brand, Android version, file path and stack trace, puts each on its own
 * labeled line, wraps the text in an AndroidCrash and hands it to
 * CustomService.postAndroidException.
 */
package com.elralix.playtofeet.models;

import com.elralix.playtofeet.MyApplication;
import com.elralix.playtofeet.services.CustomService;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CustomReportSender implements ReportSender {
    /**
     * The same "1.16" literal used as the local version in AppVersion.isCurrentVersion; it heads
     * every report.
     */
    public final String VERSIONNAME = "1.16";

    @Override
    public void send(CrashReportData crashReportData) throws ReportSenderException {

        String appVersion = "App Version: " + VERSIONNAME;
        String phoneModel = "\nPhone Model: " + crashReportData.get(ReportField.PHONE_MODEL);
        String brand = "\nBrand: " + crashReportData.get(ReportField.BRAND);
        String androidVersion = "\nAndroid Version: " + crashReportData.get(ReportField.ANDROID_VERSION);
        String filePath = "\nFile Path: " + crashReportData.get(ReportField.FILE_PATH);
        String stackTrace = "\nStack Trace: " + crashReportData.get(ReportField.STACK_TRACE);

        // The result reads "App Version: 1.16", then lines starting "Phone Model:", "Brand:",
        // "Android Version:", "File Path:" and "Stack Trace:", each led by a newline.
        String formattedError = appVersion +
                phoneModel +
                brand +
                androidVersion +
                filePath +
                stackTrace;

        AndroidCrash androidCrash = new AndroidCrash(formattedError);

        // Depends on MyApplication.appContext being set before any report is sent.
        CustomService service = new CustomService(MyApplication.appContext, ((MyApplication) MyApplication.appContext).provideAppSettings());
        service.postAndroidException(androidCrash);
    }
}
