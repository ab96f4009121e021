/*
 * Shows a menu as a RecyclerView list and reacts to the events ItemService posts. A tap shows the
 * loading overlay and requests the target; onGetItem hides the overlay and navigates when the
 * NavigateToItem answer arrives, and stores AddToMenu targets on the matching menu items.
 * onGetMenuItems replaces the list for the same menu and refreshes the adapter. Events are matched
 * to this fragment by the calling item's id, not by object identity.
 */
package edu.misania.tachl.mobileCMS.tools.menu;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;

import org.greenrobot.eventbus.Subscribe;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.events.MenuItemsEvent;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.MenuItem;
import edu.misania.tachl.mobileCMS.models.Navigation;
import edu.misania.tachl.mobileCMS.tools.common.ItemFragment;
import edu.misania.tachl.mobileCMS.utils.Utils;

/**
 * Lists a menu's items by their text. A tap requests the item's target with this menu as the
 * calling item; when it arrives (an ItemEvent with NavigateToItem whose calling item is this menu,
 * also when the host requested it) the fragment opens it.
 */
public class ListMenuFragment extends ItemFragment {
    /**
     * Assigned in onActivityCreated, which runs before onResume registers the fragment on
     * EventBus, so the subscribers find it set.
     */
    private Menu menu;
    private MenuItemsAdapter adapter;

    /**
     * The menu goes under the "item" argument key.
     */
    public static ListMenuFragment newInstance(Menu menu) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("item", menu);
        ListMenuFragment fragment = new ListMenuFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cms_fragment_list_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        menu = (Menu) getItem();

        // The overlay and the Next control of setUpNavigation both need this layout;
        // findViewById's result is taken as the RelativeLayout that addLoadingOverlay expects.
        addLoadingOverlay(getView().findViewById(R.id.cms_list_menu_layout));

        RecyclerView recyclerView = getView().findViewById(R.id.cms_menu_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter = new MenuItemsAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void onMenuItemClick(MenuItem menuItem) {
        // Items without a positive target id have nothing to open, so the tap is ignored and no
        // overlay is shown.
        if (menuItem.getTargetItemId() <= 0) {
            return;
        }
        Navigation navigation = new Navigation();
        navigation.setNavigationTypeId(1);
        navigation.setTransitionTypeId(1);

        showLoadingOverlay(true);
        // The menu is passed as the calling item, so the resulting ItemEvent passes the id check
        // in onGetItem.
        getItemService().getItem(menuItem.getTargetItemId(), ItemReceiptAction.NavigateToItem, navigation, menu);
    }

    @Subscribe
    public void onGetMenuItems(MenuItemsEvent menuItemsEvent) {
        // Compared by id because the event carries a menu that ItemService deserialized
        // separately, not this fragment's instance.
        if (menu.getItemId() == menuItemsEvent.getCallingItem().getItemId()) {
            menu.setItems(menuItemsEvent.getMenuItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onGetItem(ItemEvent itemEvent) {
        // Every ItemEvent goes to all registered subscribers, so only those whose calling item has
        // this menu's id are handled.
        if (menu.getItemId() != itemEvent.getCallingItem().getItemId()) {
            return;
        }
        Item item = itemEvent.getItem();
        if (itemEvent.getItemReceiptAction() == ItemReceiptAction.NavigateToItem) {
            // The overlay is hidden before navigating, also after a failed request, where item is
            // null.
            showLoadingOverlay(false);
            navigateToItem(item);
        } else if (itemEvent.getItemReceiptAction() == ItemReceiptAction.AddToMenu && item != null) {
            // Several menu items may share a target id; each of them gets the same loaded item.
            for (MenuItem menuItem : menu.getItems()) {
                if (menuItem.getTargetItemId() == item.getItemId()) {
                    menuItem.setTargetItem(item);
                }
            }
        }
    }

    /**
     * One row per menu item: its text.
     */
    private class MenuItemsAdapter extends RecyclerView.Adapter<MenuItemsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cms_list_menu_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions come from getItemCount, so the list is non-null here.
            final MenuItem menuItem = menu.getItems().get(position);
            holder.text.setText(menuItem.getItemText());
            // The ripple background is set on every bind because rows are recycled; the click
            // listener is replaced too, so it points at the row's current item.
            holder.text.setBackground(Utils.getAdaptiveRippleDrawable(
                    ContextCompat.getColor(getContext(), R.color.cms_row_pressed),
                    ContextCompat.getColor(getContext(), R.color.cms_row_normal)));
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuItemClick(menuItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A menu without items shows an empty list instead of failing.
            return menu.getItems() == null ? 0 : menu.getItems().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            ViewHolder(View view) {
                super(view);
                text = view.findViewById(R.id.cms_menu_item_text);
            }
        }
    }
}
