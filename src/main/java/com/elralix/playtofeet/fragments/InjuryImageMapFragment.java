/*
 * Shows a menu's picture as a clickable image map for reporting injuries. init downloads the
 * picture with Picasso into ImageMapTarget, which stores the bitmap, builds one area per menu item
 * and hooks up clicks. Event bus replies fill in menu items, target items and the next item, and
 * each reply is matched to this menu by item id. A hotspot click is passed to the host
 * InjuryReportActivity, which decides whether the area may be selected. updateSelectedAreaColor
 * and updateSelectedAreasColor recolor selected areas by pain level on the main thread.
 */
package com.elralix.playtofeet.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.InjuryReportActivity;
import com.elralix.playtofeet.models.InjuryReport;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import edu.misania.tachl.imagemap.ImageMap;
import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.events.MenuItemsEvent;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.MenuItem;
import edu.misania.tachl.mobileCMS.tools.common.IItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class InjuryImageMapFragment extends ItemFragment {
    private ImageMap imageMap;
    private ImageView backgroundImage;
    private RelativeLayout imageMapLayout;
    /**
     * Null until Picasso delivers the bitmap. Each setUpImageMap call is guarded on this field.
     */
    private Bitmap image;
    private Menu menu;
    /**
     * Kept in a field because Picasso holds targets only weakly, and a target with no other
     * reference could be collected before the load ends.
     */
    private ImageMapTarget imageTarget = new ImageMapTarget();
    private IItem itemListener;
    /**
     * Holds the id of the last area the host activity accepted in onHotSpotClicked.
     */
    private int selectedAreaId;

    /**
     * Stores the menu under the "item" argument. init reads it back through getItem and casts it
     * to Menu.
     */
    public static InjuryImageMapFragment newInstance(Menu menu) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("item", menu);
        InjuryImageMapFragment fragment = new InjuryImageMapFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_injury_image_map_menu, container, false);
    }

    /**
     * Runs after the view exists, which init needs because it finds its views through getView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

        setTheme();
    }

    private void init() {
        menu = (Menu) getItem();

        imageMap = getView().findViewById(R.id.map);
        imageMapLayout = getView().findViewById(R.id.imageMapLayout);
        backgroundImage = getView().findViewById(R.id.backgroundImage);

        // The overlay is attached to the map layout here, before the showLoadingOverlay calls
        // below toggle it.
        addLoadingOverlay(imageMapLayout);


        // If the bitmap field already holds an image, the map is built without a new download.
        if (image != null) {
            setUpImageMap();
        }

        // Navigation is set up now only if the next item is already known. Otherwise it is
        // requested below and set up in onGetItem.
        if(menu.getNextItem() != null) {
            setUpNavigation();
        }

        setTheme();

        if (image != null) {
            setUpImageMap();
        }

        // The overlay stays up until onBitmapLoaded builds the map, or onBitmapFailed ends loading.
        if (image == null) {
            showLoadingOverlay(true);


            // The URL is the app's image base URL followed by the menu's image name, and the
            // result goes to imageTarget.
            Picasso.with(getContext()).load(getAppSettings().getImageUrl(getContext()) + menu.getMenuImage()).into(imageTarget);
        }

        // The reply is handled by the SetNextItem branch of onGetItem, which stores the item and
        // sets up navigation.
        if (menu.getNextItem() == null) {
            getItemService().getNextItem(menu.getItemId(), menu);
        }
    }

    /**
     * Sets the default selection style: a yellow fill at alpha 75 of 255 and a yellow outline 10
     * wide at alpha 100. updateSelectedAreaColor later changes these values by pain level.
     */
    private void setTheme() {
        setBackground(imageMapLayout, backgroundImage);

        imageMap.setBubbleTextColor(Color.WHITE);
        imageMap.setBubbleBackgroundColor(Color.BLUE);
        imageMap.setFillSelectedAreas(true);
        imageMap.setShowSelectedAreaOutlines(true);
        imageMap.setShowBubbles(true);

        //config fill settings
        imageMap.setSelectedAreaFillColor(Color.YELLOW);
        imageMap.setSelectedAreaFillAlpha(75); // 0 to 255

        //config outline settings
        imageMap.setSelectedAreaOutlineColor(Color.YELLOW);
        imageMap.setSelectedAreaOutlineWidth(10);
        imageMap.setSelectedAreaOutlineAlpha(100); // 0 to 255
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onGetMenuItems(MenuItemsEvent menuItemsEvent) {
        // Events for other menus are ignored, so several fragments can listen on the same bus.
        if (menu.getItemId() == menuItemsEvent.getCallingItem().getItemId()) {
            menu.setItems(menuItemsEvent.getMenuItems());
        }
    }

    @Subscribe
    public void onGetItem(ItemEvent itemEvent) {
        // Events are matched to this menu by the calling item's id and skipped when they carry no
        // item. The receipt action then picks one of three branches.
        if (menu.getItemId() == itemEvent.getCallingItem().getItemId() && itemEvent.getItem() != null) {
            if (itemEvent.getItemReceiptAction() == ItemReceiptAction.AddToMenu) {
                Item item = itemEvent.getItem();
                // Only the first menu item that targets the received item's id gets it, because
                // the loop breaks after the match.
                for (MenuItem menuItem : menu.getItems()) {
                    if (menuItem.getTargetItemId() == item.getItemId()) {
                        menuItem.setTargetItem(item);
                        break;
                    }
                }

                // The areas are rebuilt only after the image has loaded; before that,
                // onBitmapLoaded builds them.
                if (image != null) {
                    setUpImageMap();
                }
            } else if (itemEvent.getItemReceiptAction() == ItemReceiptAction.NavigateToItem) {
                showLoadingOverlay(false);
                navigateToItem(itemEvent.getItem());
            } else if (itemEvent.getItemReceiptAction() == ItemReceiptAction.SetNextItem && itemEvent.getItem() != null) {
                menu.setNextItem(itemEvent.getItem());
                setUpNavigation();
            }
        }
    }

    /**
     * Areas are rebuilt from scratch, registered under each menu item's id, and the overlay is
     * hidden once they are added.
     */
    private void setUpImageMap() {
        // Clearing the areas first keeps repeated calls from adding the same area twice.
        imageMap.setImageBitmap(image);
        imageMap.getAreas().clear();
        for (MenuItem menuItem : menu.getItems()) {
            imageMap.addArea(menuItem.getItemId(), menuItem.getItemText(), menuItem.getShapeType(), menuItem.getCoordinates());
        }
        showLoadingOverlay(false);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a child fragment was popped, so the host can tell whether the
        // back press was used here.
        return getChildFragmentManager().popBackStackImmediate();
    }

    private class ImageMapTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image = bitmap;
            setUpImageMap();

            // The click listener is added only after the bitmap has loaded, so the map has no
            // areas to click before then.
            imageMap.addOnImageMapClickedListener(new ImageMap.OnImageMapClickedListener() {
                @Override
                public void onBubbleClicked(Integer tag) {

                }

                @Override
                public void onHotSpotClicked(int id, ImageMap imageMap) {
                    // The area id is the menu item's id (see setUpImageMap). The host activity
                    // must be an InjuryReportActivity for the cast below.
                    MenuItem menuItem = null;
                    // The scan keeps the last menu item whose id equals the clicked area id, and
                    // leaves null if none matches. The host receives that null as it is.
                    for (MenuItem item : menu.getItems()) if (item.getItemId() == id) menuItem = item;

                    // If the activity accepts the click, the area is selected and its id is
                    // remembered. Otherwise a dialog asks the user to submit one injury at a time.
                    if (((InjuryReportActivity)getActivity()).onSingleImageMapClick(id,menuItem)) {
                        imageMap.selectArea(id);
                        selectedAreaId = id;
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Submit one injury at a time");
                        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                                builder.create();
                        builder.show();
                    }
                }

                @Override
                public void onHotSpotMissed() {

                }


            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Without the image there is no map to set up, so loading just ends.
            showLoadingOverlay(false);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    public void updateSelectedAreaColor(final int painLevel, final int areaId) {
        // Posting to the main looper lets this be called from any thread, because the map is
        // changed only inside the posted Runnable.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                imageMap.selectArea(areaId);
                // Pain levels 1 to 5 each set the fill and the outline to one color, with the fill
                // at alpha 75. For example, level 3 sets both to #33B0AC. Any other level keeps
                // the current colors.
                switch (painLevel){
                    case 1:
                        imageMap.setSelectedAreaFillColor(Color.parseColor("#DEDF3B"));
                        imageMap.setSelectedAreaFillAlpha(75);
                        imageMap.setSelectedAreaOutlineColor(Color.parseColor("#DEDF3B"));
                        break;
                    case 2:
                        imageMap.setSelectedAreaFillColor(Color.parseColor("#C5B82E"));
                        imageMap.setSelectedAreaFillAlpha(75);
                        imageMap.setSelectedAreaOutlineColor(Color.parseColor("#C5B82E"));
                        break;
                    case 3:
                        imageMap.setSelectedAreaFillColor(Color.parseColor("#33B0AC"));
                        imageMap.setSelectedAreaFillAlpha(75);
                        imageMap.setSelectedAreaOutlineColor(Color.parseColor("#33B0AC"));
                        break;
                    case 4:
                        imageMap.setSelectedAreaFillColor(Color.parseColor("#186263"));
                        imageMap.setSelectedAreaFillAlpha(75);
                        imageMap.setSelectedAreaOutlineColor(Color.parseColor("#186263"));
                        break;
                    case 5:
                        imageMap.setSelectedAreaFillColor(Color.parseColor("#343C4F"));
                        imageMap.setSelectedAreaFillAlpha(75);
                        imageMap.setSelectedAreaOutlineColor(Color.parseColor("#343C4F"));
                        break;
                }
                // Outline width and alpha are the same for every level and match setTheme.
                imageMap.setSelectedAreaOutlineWidth(10);
                imageMap.setSelectedAreaOutlineAlpha(100);

                imageMap.selectArea(areaId);
            }
        });
    }


    /**
     * This functions makes the captured area visible on screen.
     * @param injuryReports
     */
    public void updateSelectedAreasColor(List<InjuryReport> injuryReports) {
        //Set captured area color.
        imageMap.setFillSelectedAreas(true);
        // Both filling and outlines are turned on for all areas and for selected areas before any
        // area is recolored.
        imageMap.setShowSelectedAreaOutlines(true);
        imageMap.setFillAreas(true);
        imageMap.setShowBubbles(true);
        // Each report posts its own Runnable, and these run on the main thread in list order.
        for(InjuryReport injuryReport : injuryReports) {
            updateSelectedAreaColor(injuryReport.getPainLevel(),injuryReport.getAreaId());
        }
    }
}
