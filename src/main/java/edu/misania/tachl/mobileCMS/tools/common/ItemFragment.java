package edu.misania.tachl.mobileCMS.tools.common;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elralix.playtofeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.providers.SettingsProvider;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.utils.NavigationHelper;

/**
 * Base of the fragments that show an item, which they get as the "item" argument. It is
 * registered on EventBus while resumed, so the @Subscribe methods of a subclass receive events
 * only while it is in front.
 */
public class ItemFragment extends Fragment {
    private ItemService itemService;
    private RelativeLayout itemLayout;
    private View loadingOverlay;
    private View nextButton;

    public Item getItem() {
        if (getArguments() == null) {
            return null;
        }
        return (Item) getArguments().getSerializable("item");
    }

    /**
     * The app's settings, from the Application (a SettingsProvider).
     */
    public AppSettings getAppSettings() {
        return ((SettingsProvider) getActivity().getApplication()).provideAppSettings();
    }

    public ItemService getItemService() {
        if (itemService == null) {
            itemService = new ItemService(getContext(), getAppSettings());
        }
        return itemService;
    }

    /**
     * Puts a hidden, input-blocking spinner over the item's layout; showLoadingOverlay shows it.
     * The navigation control of setUpNavigation goes into the same layout.
     */
    public void addLoadingOverlay(RelativeLayout parent) {
        itemLayout = parent;
        loadingOverlay = LayoutInflater.from(getContext()).inflate(R.layout.cms_loading_overlay, parent, false);
        parent.addView(loadingOverlay);
    }

    public void showLoadingOverlay(boolean show) {
        if (loadingOverlay == null) {
            return;
        }
        loadingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            loadingOverlay.bringToFront();
        }
    }

    /**
     * Adds a "Next" control that goes on to the item following this menu in its sequence.
     * Nothing happens when there is no next item or no layout from addLoadingOverlay.
     */
    public void setUpNavigation() {
        Item item = getItem();
        if (!(item instanceof Menu) || ((Menu) item).getNextItem() == null || itemLayout == null) {
            return;
        }
        final Item nextItem = ((Menu) item).getNextItem();
        if (nextButton == null || nextButton.getParent() != itemLayout) {
            nextButton = LayoutInflater.from(getContext()).inflate(R.layout.cms_next_button, itemLayout, false);
            itemLayout.addView(nextButton);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToItem(nextItem);
            }
        });
    }

    /**
     * Gives the item's layout the framework's background colour. Items carry no background image,
     * so backgroundImage keeps what its layout gives it.
     */
    public void setBackground(RelativeLayout layout, ImageView backgroundImage) {
        layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cms_background));
    }

    public void navigateToItem(Item item) {
        NavigationHelper.startItemActivity(getActivity(), item);
    }

    /**
     * Called by the host when back is pressed; true when the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // A fragment without @Subscribe methods (ContentFragment) has nothing to receive.
            }
        }
    }

    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }
}
