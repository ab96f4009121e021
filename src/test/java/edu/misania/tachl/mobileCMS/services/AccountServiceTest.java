/*
 * Runs the password grant through AccountService.getToken, with the client id and secret taken
 * from SettingsManager. It checks which event answers: a token, an API error or an API limit. The
 * signIn helper registers an Events collector before sending and closes it in finally, so each
 * attempt sees only its own answer.
 */
package edu.misania.tachl.mobileCMS.services;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.models.SettingsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import edu.misania.tachl.mobileCMS.events.ApiErrorEvent;
import edu.misania.tachl.mobileCMS.events.ApiLimitEvent;
import edu.misania.tachl.mobileCMS.events.BaseEvent;
import edu.misania.tachl.mobileCMS.events.TokenEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The password grant as LoginActivity runs it, against the backend stand-in.
 */
public class AccountServiceTest extends BackendTest {

    /** Signs in as LoginActivity does and returns the one event that answers. */
    private static BaseEvent signIn(SettingsManager settings, String user, String password) {
        Events<BaseEvent> events = new Events<>(BaseEvent.class);
        try {
            new AccountService(RuntimeEnvironment.getApplication(), settings).getToken(user, password,
                    settings.getClientId(RuntimeEnvironment.getApplication()),
                    settings.getClientSecret(RuntimeEnvironment.getApplication()));
            // Waits for the first event to arrive; last() then returns the newest, which is the
            // only one expected.
            waitUntil(() -> !events.received.isEmpty());
            return events.last();
        } finally {
            events.close();
        }
    }

    @Test
    public void rightPasswordGivesTokenAndWrongOneApiError() {
        SettingsManager settings = new SettingsManager();

        // The wrong password goes first, so the success that follows also shows that one failure
        // does not block sign-in.
        assertTrue(signIn(settings, PLAYER, "wrong") instanceof ApiErrorEvent);

        BaseEvent event = signIn(settings, PLAYER, PASSWORD);
        assertTrue(event instanceof TokenEvent);
        String token = ((TokenEvent) event).getToken().getAccess_token();
        assertNotNull(token);
        assertEquals(PLAYER, ((TokenEvent) event).getToken().getUserName());
        // Saved, so that the requests that follow carry it.
        assertEquals(token, settings.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void fiveWrongPasswordsLockTheUserOut() {
        SettingsManager settings = new SettingsManager();
        // Each of the five wrong attempts still answers with an API error; the lockout only shows
        // on the sixth attempt.
        for (int i = 0; i < 5; i++) {
            assertTrue(signIn(settings, "teammate@playtofeet.test", "wrong") instanceof ApiErrorEvent);
        }
        // Refused even with the right password while locked out.
        assertTrue(signIn(settings, "teammate@playtofeet.test", PASSWORD) instanceof ApiLimitEvent);
    }
}
