package edu.misania.tachl.mobileCMS.tools.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elralix.playtofeet.R;

import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.menu.ListMenuFragment;

/**
 * The screen of an item that the app has no screen of its own for (the "item" extra): a menu as
 * a ListMenuFragment, any other item as a ContentFragment.
 */
public class ContentActivity extends ItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_activity_content);
        init();

        Item item = getItem();
        if (item != null) {
            setTitle(item.getItemText());
            // After a configuration change the fragment manager restores the fragment itself.
            if (savedInstanceState == null) {
                Fragment fragment = item instanceof Menu
                        ? ListMenuFragment.newInstance((Menu) item)
                        : ContentFragment.newInstance(item);
                getSupportFragmentManager().beginTransaction().add(R.id.cms_item_layout, fragment).commit();
            }
        }
    }
}
