package com.elralix.playtofeet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elralix.playtofeet.models.SettingsManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.events.TokenEvent;
import edu.misania.tachl.mobileCMS.services.AccountService;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.utils.NavigationHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the backend stand-in, on the port that
 * res/raw/config names. Replies arrive on OkHttp's threads and reach the app through the main
 * looper, which waitUntil runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    public static final String PLAYER = "player@playtofeet.test";
    public static final String PASSWORD = "Password1!";

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() throws java.io.IOException {
        server = BackendServer.start(BackendServer.configuredPort());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /**
     * EventBus.getDefault() outlives a test: screens an earlier test left resumed would stay
     * registered and answer this test's events (with their own, stale settings). Each test gets a
     * fresh default bus instead.
     */
    @After
    public void forgetSubscribers() throws ReflectiveOperationException {
        java.lang.reflect.Field defaultInstance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }

    /** Screens a test opened, closed after it. */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeOpenedScreens() {
        for (ActivityController<?> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * The intent with which the app opens a CMS item: ItemService fetches it and NavigationHelper
     * starts its screen, which must be the given one.
     */
    public static Intent itemIntent(int itemId, Class<? extends Activity> screen) {
        Events<ItemEvent> items = new Events<>(ItemEvent.class);
        try {
            new ItemService(RuntimeEnvironment.getApplication(),
                    ((MyApplication) RuntimeEnvironment.getApplication()).provideAppSettings()).getItem(itemId);
            waitUntil(() -> items.last() != null);
        } finally {
            items.close();
        }
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        NavigationHelper.startItemActivity(host.get(), items.last().getItem());
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        host.pause().stop().destroy();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Collects the events of one type that are posted on EventBus while it is open. */
    public static class Events<T> {
        private final Class<T> type;
        public final java.util.List<T> received = new java.util.ArrayList<>();

        public Events(Class<T> type) {
            this.type = type;
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(Object event) {
            if (type.isInstance(event)) {
                received.add(type.cast(event));
            }
        }

        public T last() {
            return received.isEmpty() ? null : received.get(received.size() - 1);
        }

        public void close() {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /** Signs in through the framework's AccountService and keeps the token as LoginActivity does. */
    public static SettingsManager logIn(String user, String password) {
        final SettingsManager settings = new SettingsManager();
        final Events<TokenEvent> token = new Events<>(TokenEvent.class);
        try {
            new AccountService(RuntimeEnvironment.getApplication(), settings).getToken(user, password,
                    settings.getClientId(RuntimeEnvironment.getApplication()),
                    settings.getClientSecret(RuntimeEnvironment.getApplication()));
            waitUntil(() -> token.last() != null);
        } finally {
            token.close();
        }
        settings.setToken(RuntimeEnvironment.getApplication(), token.last().getToken().getAccess_token());
        settings.setUserName(RuntimeEnvironment.getApplication(), user);
        return settings;
    }
}
