/*
 * Shows a group of injury reports on the same kind of image map, read-only. After Picasso loads
 * the menu picture, only menu items that have a matching report get an area. Each area's label
 * lists the report's pain types, and its fill color comes from the pain level. The event bus
 * handlers mirror the ones in the reporting fragment. A click only selects an area that belongs to
 * a menu item.
 */
package com.elralix.playtofeet.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.InjuryReport;
import com.elralix.playtofeet.models.InjuryReportDescriptor;
import com.elralix.playtofeet.models.InjuryReportGroup;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import edu.misania.tachl.imagemap.ImageMap;
import edu.misania.tachl.imagemap.areas.Area;
import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.events.MenuItemsEvent;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.MenuItem;
import edu.misania.tachl.mobileCMS.tools.common.IItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemFragment;

import org.greenrobot.eventbus.Subscribe;

public class InjuryReportsMapFragment extends ItemFragment {
    private ImageMap imageMap;
    private ImageView backgroundImage;
    private RelativeLayout imageMapLayout;
    private Bitmap image;
    private Menu menu;
    private ImageMapTarget imageTarget = new ImageMapTarget();
    private IItem itemListener;
    private int selectedAreaId;
    /**
     * Read from the "injury" argument in init. It may be null, in which case no areas are added.
     */
    InjuryReportGroup injuryReportGroup;

    /**
     * The menu goes under "item" for getItem, and the report group goes under "injury", which init
     * reads back.
     */
    public static InjuryReportsMapFragment newInstance(Menu menu, InjuryReportGroup injuryReportGroup) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("item", menu);
        arguments.putSerializable("injury", injuryReportGroup);
        InjuryReportsMapFragment injuryReportsMapFragment = new InjuryReportsMapFragment();
        injuryReportsMapFragment.setArguments(arguments);
        return injuryReportsMapFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_injury_image_map_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

        setTheme();
    }

    private void init() {
        menu = (Menu) getItem();
        // Read on every init, so a recreated view gets the group again from the arguments.
        injuryReportGroup = (InjuryReportGroup)getArguments().getSerializable("injury");

        imageMap = getView().findViewById(R.id.map);
        imageMapLayout = getView().findViewById(R.id.imageMapLayout);
        backgroundImage = getView().findViewById(R.id.backgroundImage);

        addLoadingOverlay(imageMapLayout);


        if (image != null) {
            setUpImageMap();
        }

        if(menu.getNextItem() != null) {
            setUpNavigation();
        }

        setTheme();

        if (image != null) {
            setUpImageMap();
        }

        if (image == null) {
            showLoadingOverlay(true);


            // The picture comes from the image base URL plus the menu's image name. Its bitmap
            // builds the map in ImageMapTarget.
            Picasso.with(getContext()).load(getAppSettings().getImageUrl(getContext()) + menu.getMenuImage()).into(imageTarget);
        }

        if (menu.getNextItem() == null) {
            getItemService().getNextItem(menu.getItemId(), menu);
        }
    }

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
        // Only menu item lists whose calling item's id matches this menu are stored.
        if (menu.getItemId() == menuItemsEvent.getCallingItem().getItemId()) {
            menu.setItems(menuItemsEvent.getMenuItems());
        }
    }

    @Subscribe
    public void onGetItem(ItemEvent itemEvent) {
        // Replies are matched by calling item id. AddToMenu attaches the item to the first menu
        // item that targets it, NavigateToItem leaves this screen, and SetNextItem sets up
        // navigation.
        if (menu.getItemId() == itemEvent.getCallingItem().getItemId() && itemEvent.getItem() != null) {
            if (itemEvent.getItemReceiptAction() == ItemReceiptAction.AddToMenu) {
                Item item = itemEvent.getItem();
                for (MenuItem menuItem : menu.getItems()) {
                    if (menuItem.getTargetItemId() == item.getItemId()) {
                        menuItem.setTargetItem(item);
                        break;
                    }
                }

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
     * Builds areas in two passes: the first adds an area for each menu item that has a report, and
     * the second styles those areas from the report group.
     */
    private void setUpImageMap() {
        imageMap.setImageBitmap(image);
        imageMap.getAreas().clear();
        for (MenuItem menuItem : menu.getItems()) {

            InjuryReport injuryReport = getInjuryReportByMenuItem(menuItem);
            if (injuryReport != null) {
                // The label starts with the report's text and a "Pain Types:" line, then adds one
                // line per named descriptor. For example, text Knee with descriptors A and an
                // unnamed one gives "Knee\nPain Types:\nA".
                String hotspotText = String.format("%s\nPain Types:", injuryReport.getItemText());
                for (InjuryReportDescriptor injuryReportDescriptor : injuryReport.getInjuryReportDescriptors()) {
                    if (injuryReportDescriptor.getName() != null) {
                        hotspotText = String.format("%s\n%s", hotspotText, injuryReportDescriptor.getName());
                    }
                }
                imageMap.addArea(menuItem.getItemId(), hotspotText, menuItem.getShapeType(), menuItem.getCoordinates());
            }
        }

        if (injuryReportGroup != null) {
            for (InjuryReport injuryReport : injuryReportGroup.getInjuryReports()) {
                // A report is styled only if it has coordinates and the map has an area under its
                // menu item id.
                if (injuryReport.getCoordinates() != null) {
                    Area area = imageMap.getArea(injuryReport.getMenuItemId());
                    if (area != null) {
                        // Every styled area gets a white outline 5 wide, whatever its pain level.
                        area.setAreaOutlineWidth(5);
                        area.setAreaOutlineColor(Color.parseColor("#FFFFFF"));

                        // Pain levels 1 to 5 use the same colors as the reporting fragment. Other
                        // levels leave the area's fill color unchanged.
                        switch (injuryReport.getPainLevel()){
                            case 1:
                                area.setAreaFillColor(Color.parseColor("#DEDF3B"));
                                break;
                            case 2:
                                area.setAreaFillColor(Color.parseColor("#C5B82E"));
                                break;
                            case 3:
                                area.setAreaFillColor(Color.parseColor("#33B0AC"));
                                break;
                            case 4:
                                area.setAreaFillColor(Color.parseColor("#186263"));
                                break;
                            case 5:
                                area.setAreaFillColor(Color.parseColor("#343C4F"));
                                break;
                        }
                        area.setShowAreaOutlines(true);
                        area.setFillAreas(true);
                    }
                }
            }
            // These map-wide switches are set only when a group exists, so that the per-area fills
            // and outlines are drawn.
            imageMap.setShowAreaOutlines(true);
            imageMap.setFillAreas(true);
            imageMap.setFillSelectedAreas(true);
            imageMap.setShowSelectedAreaOutlines(true);
        }

        // The overlay is hidden whether or not any areas were added.
        showLoadingOverlay(false);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a child fragment was popped from the back stack.
        return getChildFragmentManager().popBackStackImmediate();
    }

    private class ImageMapTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image = bitmap;
            setUpImageMap();

            imageMap.addOnImageMapClickedListener(new ImageMap.OnImageMapClickedListener() {
                @Override
                public void onBubbleClicked(Integer tag) {

                }

                @Override
                public void onHotSpotClicked(int id, ImageMap imageMap) {
                    // A click selects the area only if its id is a menu item's id.
                    if (getSelectedMenuItem(id) != null) {
                        imageMap.selectArea(id);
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

    /**
     * Returns the first report in the group whose menu item id equals the item's id, or null if
     * there is no group or no match.
     */
    public InjuryReport getInjuryReportByMenuItem(MenuItem menuItem) {
        if (injuryReportGroup == null)
            return null;
        for (InjuryReport injuryReport : injuryReportGroup.getInjuryReports()) {
            if (injuryReport.getMenuItemId() == menuItem.getItemId())
                return injuryReport;
        }
        return null;
    }

    /**
     * Returns the first menu item with the given id, or null when none has it.
     */
    public MenuItem getSelectedMenuItem(int id) {
        for (MenuItem menuItem : menu.getItems()) {
            if (menuItem.getItemId() == id)
                return menuItem;
        }
        return null;
    }

}
