/*
 * Drives the settings screen the way a user reaches it, through the main menu's settings action,
 * after signing in the seeded player with team 1 stored. One test edits the biometrics form and
 * saves it. It then asks CustomService for biometrics again and waits for the resulting
 * GetBiometricsEvent, so the check covers what the backend kept and not only the form's own state.
 * The other test checks that the devices and teams buttons start their screens. It also checks
 * that picking the second team row stores that team's id and Polar client id in SettingsManager.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.menus.ConnectedDevicesMenuActivity;
import com.elralix.playtofeet.activities.menus.MainMenuActivity;
import com.elralix.playtofeet.events.GetBiometricsEvent;
import com.elralix.playtofeet.models.Biometrics;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.elralix.playtofeet.activities.menus.MenusTest.assertOpens;
import static com.elralix.playtofeet.activities.menus.MenusTest.next;
import static com.elralix.playtofeet.activities.menus.MenusTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the main menu's action: the biometrics form, the Google Fit switch, teams and devices. */
public class GeneralSettingsActivityTest extends BackendTest {
    private Context app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        logIn(PLAYER, PASSWORD);
        // Team 1 is stored before each test; the teams test expects it to become 2.
        new SettingsManager().setTeamId(app, 1);
    }

    private GeneralSettingsActivity openFromTheMainMenu() {
        ActivityController<MainMenuActivity> mainMenu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // The click is recorded by Robolectric, and next() takes the intent it started; the main
        // menu is then paused and stopped as if the new screen covered it.
        shadowOf(mainMenu.get()).clickMenuItem(R.id.action_settings);
        Intent intent = next(mainMenu.get());
        mainMenu.pause().stop();
        assertOpens(GeneralSettingsActivity.class, intent);
        return Robolectric.buildActivity(GeneralSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void savedBiometricsComeBackWithTheNextGet() {
        GeneralSettingsActivity settings = openFromTheMainMenu();
        // The form comes up filled from the seeded biometrics, weight included as "165.0".
        assertEquals("Pat", ((EditText) settings.findViewById(R.id.firstNameEditText)).getText().toString());
        assertEquals("165.0", ((EditText) settings.findViewById(R.id.weightEditText)).getText().toString());

        ((EditText) settings.findViewById(R.id.weightEditText)).setText("171.5");
        ((EditText) settings.findViewById(R.id.restingHeartRateEditText)).setText("58");
        // The female option is expected back as gender id 2 in the saved record.
        settings.findViewById(R.id.femaleRadioButton).performClick();
        ((Switch) settings.findViewById(R.id.healthDataSwitch)).performClick();
        // The health-data switch writes its setting as soon as it is tapped, before Save is
        // pressed.
        assertTrue(new SettingsManager().getHealthDataAcquisition(app));
        settings.findViewById(R.id.saveButton).performClick();
        // The screen finishing is taken as the sign that saving is done.
        waitUntil(settings::isFinishing);

        // The listener is registered before the request so the event cannot arrive unseen, and it
        // is closed in finally even if the wait fails.
        Events<GetBiometricsEvent> got = new Events<>(GetBiometricsEvent.class);
        try {
            new CustomService(app, new SettingsManager()).getBiometrics();
            waitUntil(() -> got.last() != null);
        } finally {
            got.close();
        }
        Biometrics biometrics = got.last().getBiometrics();
        assertEquals("Pat", biometrics.getFirstName());
        assertEquals(171.5, biometrics.getWeight(), 0);
        assertEquals(58, biometrics.getRestingHeartRate());
        assertEquals(2, biometrics.getGenderId());
        // The birthdate was not edited, so it must keep its seeded value.
        assertEquals("2004-05-14", biometrics.getBirthdate());
    }

    @Test
    public void theTeamChosenInTeamsIsKeptAndDevicesOpen() {
        GeneralSettingsActivity settings = openFromTheMainMenu();
        settings.findViewById(R.id.connectedDevicesButton).performClick();
        assertOpens(ConnectedDevicesMenuActivity.class, next(settings));

        settings.findViewById(R.id.teamsButton).performClick();
        Intent intent = next(settings);
        assertOpens(TeamsActivity.class, intent);
        TeamsActivity teams = Robolectric.buildActivity(TeamsActivity.class, intent).setup().get();
        // Row index 1 is the second team, which is expected to be team 2 with its own Polar client
        // id.
        tapRow(teams, R.id.recyclerView, 1);
        // Choosing a team closes the teams screen.
        assertTrue(teams.isFinishing());
        SettingsManager settingsManager = new SettingsManager();
        assertEquals(2, settingsManager.getTeamId(app));
        assertEquals("lions-polar-client", settingsManager.getPolarClientId(app));
    }
}
