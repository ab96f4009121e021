/*
 * Reports a handled exception through ACRA, waits until the backend's crash list grows, and checks
 * the new report's text.
 */
package com.elralix.playtofeet.models;

import com.elralix.playtofeet.BackendTest;

import org.acra.ACRA;
import org.junit.Test;

import backend.ServerState;

import static org.junit.Assert.assertTrue;

/** Crash reports: ACRA, set up by MyApplication, hands them to CustomReportSender. */
public class CustomReportSenderTest extends BackendTest {

    @Test
    public void aSilentExceptionReachesTheBackendWithItsStackTrace() {
        // Counting first means this test's report is the one found at index before, even if
        // earlier reports exist.
        int before = ServerState.crashes(server).size();

        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("Fit read failed"));

        waitUntil(() -> ServerState.crashes(server).size() > before);
        String report = ServerState.crashes(server).get(before);
        // The report must begin with the version line and contain both the exception line and a
        // stack frame from this test class.
        assertTrue(report, report.startsWith("App Version: 1.16"));
        assertTrue(report, report.contains("java.lang.IllegalStateException: Fit read failed"));
        assertTrue(report, report.contains("at com.elralix.playtofeet.models.CustomReportSenderTest"));
    }
}
