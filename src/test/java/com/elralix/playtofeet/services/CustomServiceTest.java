/*
 * Calls CustomService requests against the backend and checks which event each one posts. answer()
 * clears a collector of BaseEvent, runs a single request, waits for the first event, and requires
 * that only one has arrived. The collector is opened before each test and closed after it. The
 * cases cover a refused token, a port with no listener, mismatched and matching passwords, empty
 * team and biometrics answers, and the id of a started heart-rate session.
 */
package com.elralix.playtofeet.services;

import android.content.Context;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.events.GetBiometricsEvent;
import com.elralix.playtofeet.events.GetPlayerTeamsEvent;
import com.elralix.playtofeet.events.PostSetPasswordEvent;
import com.elralix.playtofeet.events.PostSetPasswordFailEvent;
import com.elralix.playtofeet.events.StartHeartRateSessionEvent;
import com.elralix.playtofeet.models.HeartRateSession;
import com.elralix.playtofeet.models.SetPassword;
import com.elralix.playtofeet.models.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;

import edu.misania.tachl.mobileCMS.events.BaseEvent;
import edu.misania.tachl.mobileCMS.events.UnauthorizedEvent;
import edu.misania.tachl.mobileCMS.utils.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CustomService's error paths and the rules its screens rely on, against the backend stand-in.
 */
public class CustomServiceTest extends BackendTest {
    /**
     * An account with no team and no biometrics yet; its own password is reused as the new one
     * below, so it still signs in the same way afterward.
     */
    private static final String NEW_PLAYER = "newplayer@playtofeet.test";
    private static final String NEW_PLAYER_PASSWORD = "Welcome1!";

    /**
     * Collects every posted BaseEvent; answer() empties it before each request.
     */
    private Events<BaseEvent> events;

    @Before
    public void collectEvents() {
        events = new Events<>(BaseEvent.class);
    }

    @After
    public void stopCollecting() {
        events.close();
    }

    /** Runs the request and returns the one event it posts. */
    private BaseEvent answer(Runnable request) {
        // Clearing first drops events left over from logIn or earlier requests.
        events.received.clear();
        request.run();
        waitUntil(() -> !events.received.isEmpty());
        assertEquals(1, events.received.size());
        return events.last();
    }

    private static CustomService service(SettingsManager settings) {
        return new CustomService(RuntimeEnvironment.getApplication(), settings);
    }

    @Test
    public void refusedTokenAndFailedConnectionPostUnauthorizedEvent() throws IOException {
        SettingsManager badToken = new SettingsManager();
        // The server refuses this token, and the service reports that as UnauthorizedEvent.
        badToken.setToken(RuntimeEnvironment.getApplication(), "not-a-token");
        assertTrue(answer(service(badToken)::getPlayerTeams) instanceof UnauthorizedEvent);

        final int closedPort;
        // Binding port 0 takes a free port, and the try block closes the socket, so nothing
        // listens there afterward.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only this settings object points at the closed port; a refused connection must also come
        // back as UnauthorizedEvent.
        SettingsManager nobodyListening = new SettingsManager() {
            @Override
            public String getBaseUrl(Context c) {
                return "http://localhost:" + closedPort + "/";
            }
        };
        assertTrue(answer(service(nobodyListening)::getPlayerTeams) instanceof UnauthorizedEvent);
    }

    @Test
    public void refusedSetPasswordPostsFailEventAndAcceptedOneSuccess() {
        CustomService service = service(logIn(NEW_PLAYER, NEW_PLAYER_PASSWORD));

        SetPassword mismatched = new SetPassword();
        mismatched.setNewPassword("Welcome2!");
        mismatched.setConfirmPassword("Welcome3!");
        // A new password that differs from its confirmation must be refused with the fail event.
        assertTrue(answer(() -> service.postSetPassword(mismatched)) instanceof PostSetPasswordFailEvent);

        SetPassword matching = new SetPassword();
        matching.setNewPassword(NEW_PLAYER_PASSWORD);
        matching.setConfirmPassword(NEW_PLAYER_PASSWORD);
        assertTrue(answer(() -> service.postSetPassword(matching)) instanceof PostSetPasswordEvent);
    }

    @Test
    public void emptyAnswersGiveAnEmptyListOrNull() {
        // The new player is in no team yet (the server answers []) and has no biometrics (204).
        CustomService service = service(logIn(NEW_PLAYER, NEW_PLAYER_PASSWORD));

        // The cast fails with a ClassCastException if any other event type arrives.
        GetPlayerTeamsEvent teams = (GetPlayerTeamsEvent) answer(service::getPlayerTeams);
        assertNotNull(teams.getPlayerTeams());
        assertTrue(teams.getPlayerTeams().isEmpty());

        GetBiometricsEvent biometrics = (GetBiometricsEvent) answer(service::getBiometrics);
        // A body-less answer gives null rather than an empty object, unlike teams, where [] gives
        // an empty list; screens must check biometrics for null.
        assertNull(biometrics.getBiometrics());
    }

    @Test
    public void startedHeartRateSessionHandsItsIdText() {
        CustomService service = service(logIn(PLAYER, PASSWORD));
        HeartRateSession session = new HeartRateSession();
        // Both the UTC and the DTO time are set from the current time before the session is
        // posted.
        session.setDateUTC(DateUtils.getCurrentDateTimeUTC());
        session.setDateDTO(DateUtils.getCurrentDateTimeDTO());

        StartHeartRateSessionEvent started =
                (StartHeartRateSessionEvent) answer(() -> service.postStartHeartRateSession(session));
        // Any positive id passes, so the check is only that the server handed back a real one.
        assertTrue(started.getSessionId() > 0);
    }
}
