/*
 * Saves a token the backend refuses, opens CheckInMenuActivity and taps its first row, which sends
 * a request with that token. The test expects LoginActivity to be started and the menu to be
 * finishing. The controller is torn down in finally so the screen does not outlive the test.
 */
package edu.misania.tachl.mobileCMS.tools.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.LoginActivity;
import com.elralix.playtofeet.activities.menus.CheckInMenuActivity;
import com.elralix.playtofeet.models.SettingsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen whose request is refused for its token (401) goes back to the login screen.
 */
public class ItemActivityTest extends BackendTest {

    @Test
    public void refusedTokenReturnsToTheLoginScreen() {
        // Saved before setup, so the screen's request carries this value.
        new SettingsManager().setToken(RuntimeEnvironment.getApplication(), "not-a-token");
        ActivityController<CheckInMenuActivity> controller =
                Robolectric.buildActivity(CheckInMenuActivity.class).setup();
        try {
            CheckInMenuActivity activity = controller.get();
            // The "Check-In Survey" row asks for item 2 with the saved token.
            RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerView);
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();

            // The login screen starts only after an answer that does not arrive at once, so it is
            // waited for; peek leaves the intent in place for getNextStartedActivity.
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            // Besides starting login, the refused screen finishes and does not stay beneath it.
            assertTrue(activity.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
