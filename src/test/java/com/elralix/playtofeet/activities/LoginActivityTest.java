/*
 * Starts LoginActivity with the camera permission already granted, types into its email and
 * password fields and presses the login button, then checks what the screen does: field errors,
 * the alert dialogs it shows, the activity it starts next and what SettingsManager holds
 * afterwards. dialogTitled polls until the latest AlertDialog is showing with the wanted title,
 * since the dialogs appear only after the backend answers. The first-login test goes on through
 * GeneralSettingsActivity and then logs in again with the new password, checking that the backend
 * stored both the password and the invite answer.
 */
package com.elralix.playtofeet.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.menus.MainMenuActivity;
import com.elralix.playtofeet.events.GetAppVersionEvent;
import com.elralix.playtofeet.events.GetInviteStatusEvent;
import com.elralix.playtofeet.models.InviteStatus;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, as a user meets it: the form's checks, a wrong and a right password, a first login. */
public class LoginActivityTest extends BackendTest {

    private LoginActivity open() {
        // the camera was allowed on an earlier start, so no permission screen comes first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets both fields; empty strings are allowed, as the first test needs.
     */
    private static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }

    private static AlertDialog dialogTitled(String title) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The title must match exactly; while an older dialog with another title is the
            // latest, the wait goes on.
            return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheError() {
        LoginActivity login = open();
        // Both fields empty, so both checks fail before anything is sent.
        type(login, "", "");
        login.findViewById(R.id.loginBtn).performClick();

        assertEquals("Invalid email address", ((EditText) login.findViewById(R.id.email)).getError().toString());
        assertEquals("Password is not valid", ((EditText) login.findViewById(R.id.password)).getError().toString());
        // The spinner stays hidden, showing no login request was started.
        assertEquals(View.GONE, login.findViewById(R.id.loadingSpinner).getVisibility());

        // A well-formed password for a real user, so only the backend can refuse it.
        type(login, PLAYER, "Wrong-password1");
        login.findViewById(R.id.loginBtn).performClick();

        AlertDialog error = dialogTitled("Error");
        assertEquals("We're unable to log you in. Please verify that your credentials are correct.",
                shadowOf(error).getMessage().toString());
        // No activity was started and the screen stays open after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theRightPasswordPassesTheVersionCheckAndLandsOnTheMainMenu() {
        // Listening before the click, so the version answer that follows the login is caught.
        Events<GetAppVersionEvent> version = new Events<>(GetAppVersionEvent.class);
        LoginActivity login = open();
        type(login, PLAYER, PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();

        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        // The user name is stored for later starts, and the password is not kept.
        assertEquals(PLAYER, new SettingsManager().getUserName(login));
        assertNull(new SettingsManager().getPassword(login));

        // the server's version is this one's: no "New App Version Available" stop
        waitUntil(() -> version.last() != null);
        version.close();
        assertEquals("1.16", version.last().getAppVersion().getVersion());
        // No alert dialog was shown at any point of the login.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFirstLoginSetsAPasswordAnswersTheInviteAndGoesThroughTheSetup() {
        LoginActivity login = open();
        // A seed user still on its first password, which makes the app ask for a new one.
        type(login, "newplayer@playtofeet.test", "Welcome1!");
        login.findViewById(R.id.loginBtn).performClick();

        AlertDialog create = dialogTitled("Create new password");
        ((EditText) create.findViewById(R.id.password)).setText("MyOwnPass1!");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The invite dialog names the team; the positive button accepts.
        AlertDialog invite = dialogTitled("Invited to team: Riverside Rovers");
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent setup = shadowOf(login).getNextStartedActivity();
        assertEquals(GeneralSettingsActivity.class.getName(), setup.getComponent().getClassName());
        // The isSetup extra tells GeneralSettingsActivity it runs as part of the first login.
        assertTrue(setup.getBooleanExtra("isSetup", false));
        // The new password is not kept in settings either.
        assertNull(new SettingsManager().getPassword(login));

        // setup: the new player fills in the form and goes on to the main menu
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class, setup).setup().get();
        ((EditText) settings.findViewById(R.id.firstNameEditText)).setText("Nia");
        ((EditText) settings.findViewById(R.id.lastNameEditText)).setText("Newman");
        ((EditText) settings.findViewById(R.id.weightEditText)).setText("140");
        // Saving finishes the settings screen and starts the main menu.
        settings.findViewById(R.id.saveButton).performClick();
        waitUntil(settings::isFinishing);
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // the stand-in took the new password and the answer: the next login is an ordinary one
        SettingsManager again = logIn("newplayer@playtofeet.test", "MyOwnPass1!");
        // Listening before the call, so the invite status answer is caught.
        Events<GetInviteStatusEvent> status = new Events<>(GetInviteStatusEvent.class);
        try {
            new CustomService(RuntimeEnvironment.getApplication(), again).getPlayerInvites();
            waitUntil(() -> !status.received.isEmpty());
        } finally {
            status.close();
        }
        assertTrue(status.last().getInviteStatus().isEmailConfirmed());
        // Email confirmed and no invites left pending, so this login would ask for nothing.
        assertTrue(status.last().getInviteStatus().getPlayerInvites().isEmpty());
    }

    @Test
    public void anUnconfirmedEmailWithoutAnInviteListGoesFromTheNewPasswordToTheSetup() {
        logIn(PLAYER, PASSWORD);
        LoginActivity login = open();
        // the server may leave the invite list out
        org.greenrobot.eventbus.EventBus.getDefault().post(new GetInviteStatusEvent(new InviteStatus()));

        AlertDialog create = dialogTitled("Create new password");
        ((EditText) create.findViewById(R.id.password)).setText(PASSWORD);
        // With no invite list there is no invite dialog, so the new password leads straight to the
        // setup screen.
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(GeneralSettingsActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
