/*
 * Drives the connected-devices menu against the test backend. Tapping the first row must start a
 * view intent for the authorization URL, and the application must build the same URL for CMS item
 * 9. The app-scheme redirect carrying a code must resolve to UriActivity, which must store the
 * code both on the server and in settings before finishing. Tapping the second row with no
 * companion app installed must open an app store listing. Each built controller goes into the
 * shared opened list, and click() lays the list out so that its rows exist before they are tapped.
 */
package com.elralix.playtofeet.activities.menus;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.MyApplication;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.UriActivity;
import com.elralix.playtofeet.events.GetPlayerTeamsEvent;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import backend.ServerState;
import edu.misania.tachl.mobileCMS.models.CustomItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Linking a Polar account and an AmazFit device from the connected-devices menu. */
public class ConnectedDevicesMenuActivityTest extends BackendTest {
    /**
     * A signed-in account other than PLAYER; the server state is queried under this name for the
     * stored token.
     */
    private static final String TEAMMATE = "teammate@playtofeet.test";
    /**
     * The exact URL, client id included, that both the menu row and item 9 must produce.
     */
    private static final String POLAR_PAGE =
            "https://flow.polar.com/oauth2/authorization?response_type=code&client_id=rovers-polar-client";

    @Test
    public void polarRowAndItem9OpenTheTeamsPolarPageAndTheRedirectStoresTheCode() {
        Application app = RuntimeEnvironment.getApplication();
        // The URL is expected to follow the chosen team, so the first team the server returns is
        // stored in settings before the menu opens.
        SettingsManager settings = logIn(TEAMMATE, PASSWORD);
        Events<GetPlayerTeamsEvent> teams = new Events<>(GetPlayerTeamsEvent.class);
        new CustomService(app, settings).getPlayerTeams();
        // getPlayerTeams answers by posting an event, so the test waits until the collector holds
        // one before reading it.
        waitUntil(() -> teams.last() != null);
        teams.close();
        // last() is still read after close(), which stops collecting but keeps the event already
        // received.
        settings.setPlayerTeam(teams.last().getPlayerTeams().get(0), app);

        ConnectedDevicesMenuActivity menu = open(ConnectedDevicesMenuActivity.class, null);
        click(menu, 0);
        // getNextStartedActivity removes the intent from the queue, so each started screen is read
        // once.
        Intent polar = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, polar.getAction());
        assertEquals(POLAR_PAGE, polar.getDataString());
        CustomItem item9 = new CustomItem();
        item9.ItemId = 9;
        assertEquals(POLAR_PAGE, ((MyApplication) app).getCustomItemIntent(item9).getDataString());

        // Polar's sign-in page redirects to the app.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("playtofeet://polar?code=abc"));
        // Resolving through the package manager checks that the manifest routes this scheme and
        // host to UriActivity, not just that the activity works when built directly.
        assertEquals(UriActivity.class.getName(),
                app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        UriActivity uri = open(UriActivity.class, redirect);
        // The server-side token is awaited first, since the code is posted in the background; only
        // then are finishing and the local copy checked.
        waitUntil(() -> "abc".equals(ServerState.polarAccessToken(server, TEAMMATE, 1)));
        assertTrue(uri.isFinishing());
        assertEquals("abc", settings.getPolarAccessToken(app));
    }

    @Test
    public void amazFitRowRunsThroughTheSignInWithoutTheCompanionApp() {
        logIn(TEAMMATE, PASSWORD);
        ConnectedDevicesMenuActivity menu = open(ConnectedDevicesMenuActivity.class, null);

        click(menu, 1);

        // Without the vendor's companion app the sign-in sends the user to download it.
        Intent download = shadowOf(menu).getNextStartedActivity();
        // Checking for null first makes a missing start fail here rather than as a
        // NullPointerException on the next line.
        assertNotNull(download);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is kept in
     * opened with the others.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void click(ConnectedDevicesMenuActivity menu, int position) {
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        // A RecyclerView binds view holders only during layout, so it is measured unspecified and
        // laid out to 1080 by 1920; without this, findViewHolderForAdapterPosition may return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
