/*
 * Builds the screen from the intent the application makes for CMS item 148, reads the address its
 * WebView was asked to load, and compares it with the backend's /Videos/ path on the test server
 * port. It then fetches that same address over HTTP and expects a 200 answer whose body links
 * intro.mp4.
 */
package com.elralix.playtofeet.activities;

import android.content.Intent;
import android.webkit.WebView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.MyApplication;
import com.elralix.playtofeet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import edu.misania.tachl.mobileCMS.models.CustomItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Video screen, opened as CMS item 148 opens it, shows the backend's page of video files.
 */
public class UsampResourceAcivityTest extends BackendTest {

    @Test
    public void loadsTheBackendsVideoPage() throws Exception {
        logIn(PLAYER, PASSWORD);
        CustomItem item = new CustomItem();
        item.ItemId = 148;
        // Building the activity from getCustomItemIntent, rather than from the class alone, also
        // checks that item 148 maps to this screen with whatever extras the mapping adds.
        Intent intent = ((MyApplication) RuntimeEnvironment.getApplication()).getCustomItemIntent(item);
        UsampResourceAcivity activity = Robolectric.buildActivity(UsampResourceAcivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the URL passed to it instead of rendering it, so
        // the content is fetched separately below.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://localhost:" + server.getPort() + "/Videos/", url);

        // What a WebView fetches from that address: the page that links the video files.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Passing the page as the assertion message prints the full body when the link is
            // missing.
            assertTrue(page, page.contains("<a href=\"intro.mp4\">"));
        }
    }
}
