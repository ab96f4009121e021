/*
 * Feeds a RecyclerView with one row per MenuItem, taken from the list given at construction. The
 * RecyclerView calls onCreateViewHolder to inflate menu_list_item and cache its child views in a
 * ViewHolder. It then calls onBindViewHolder to fill that row from the item at the given position.
 */
package com.elralix.playtofeet.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralix.playtofeet.R;

import edu.misania.tachl.mobileCMS.utils.Utils;

import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. getItemCount reads its size on each call, so changes to the
     * list appear after the adapter is notified.
     */
    private List<MenuItem> menuItems;
    private Context context;

    public MenuItemAdapter (List<MenuItem> menuItems, Context context){
        this.menuItems = menuItems;
        this.context = context;
    }

    @Override
    public MenuItemAdapter.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView adds the row itself, while the parent still
        // supplies the layout parameters.
        View menuItemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item, parent, false);
        return new MenuItemAdapter.ViewHolder(menuItemView);
    }

    @Override
    public void onBindViewHolder (MenuItemAdapter.ViewHolder holder, int position){
        MenuItem menuItem = menuItems.get(position);
        // The pressed color is colorSecondaryBlue made fully opaque. The resting color is
        // colorPrimary at alpha 100 of 255, about 39 percent.
        int pressedColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.colorSecondaryBlue), 255);
        int normalColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.colorPrimary), 100);

        holder.menuItem.setBackground(Utils.getAdaptiveRippleDrawable(pressedColor, normalColor));

        holder.menuItemName.setText(menuItem.getTitle());

        holder.menuItemImage.setImageDrawable(context.getResources().getDrawable(menuItem.getImageId()));

        // The description and lock overlay are hidden on every bind, so a recycled row shows
        // neither, whatever it showed before.
        holder.menuItemDescription.setVisibility(View.GONE);

        holder.lockedOverlay.setVisibility(View.GONE);

        // SRC_IN keeps the icon's shape from its alpha channel and paints it white.
        holder.menuItemImage.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN));
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView menuItemImage;
        public TextView menuItemName;
        public TextView menuItemDescription;
        public ImageView lockImage;
        public RelativeLayout lockedOverlay;
        public LinearLayout menuItem;

        /**
         * Finds each child view once per inflated row, so binding does not search the view tree
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            menuItemImage = view.findViewById(R.id.menuItemImg);
            menuItemName = view.findViewById(R.id.menuItemName);
            menuItemDescription = view.findViewById(R.id.menuItemDescription);
            lockImage = view.findViewById(R.id.lockImg);
            lockedOverlay = view.findViewById(R.id.lockedOverlay);
            menuItem = view.findViewById(R.id.menuItem);
        }
    }

}
