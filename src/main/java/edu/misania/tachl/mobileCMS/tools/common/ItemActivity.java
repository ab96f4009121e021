package edu.misania.tachl.mobileCMS.tools.common;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.elralix.playtofeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import edu.misania.tachl.mobileCMS.events.UnauthorizedEvent;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.providers.SettingsProvider;

/**
 * Base of the screens that show an item. It is registered on EventBus while resumed, so the
 * @Subscribe methods of a subclass receive events only while it is in front; a refused token
 * (UnauthorizedEvent) sends the user back to the login screen. Subclasses call init() once their
 * layout is set.
 */
public class ItemActivity extends AppCompatActivity {
    private Item item;
    private View loadingOverlay;

    /**
     * Takes the item this screen shows from the "item" extra. Subclasses call it after
     * setContentView.
     */
    protected void init() {
        setItem((Item) getIntent().getSerializableExtra("item"));
    }

    /**
     * The app's settings, from the Application (a SettingsProvider); available before init().
     */
    public AppSettings getAppSettings() {
        return ((SettingsProvider) getApplication()).provideAppSettings();
    }

    public void setItem(Item item) {
        this.item = item;
    }

    protected Item getItem() {
        return item;
    }

    /**
     * Shows or hides a spinner over the whole screen that blocks input while it is shown.
     */
    public void showLoadingOverlay(boolean show) {
        if (loadingOverlay == null) {
            if (!show) {
                return;
            }
            ViewGroup content = findViewById(android.R.id.content);
            loadingOverlay = getLayoutInflater().inflate(R.layout.cms_loading_overlay, content, false);
            content.addView(loadingOverlay);
        }
        loadingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            loadingOverlay.bringToFront();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Subscribe
    public void onUnauthorized(UnauthorizedEvent event) {
        if (isFinishing()) {
            return;
        }
        startActivity(((CustomApplication) getApplication()).getLoginIntent());
        finish();
    }
}
