/*
 * Searches foods and lets the user tick several results to log for today or for yesterday. Both
 * typing and submitting in the SearchView ask CustomService for autocomplete suggestions, and
 * tapping a suggestion asks for full results. Replies arrive as EventBus events that swap in a new
 * adapter and set listType. The shared click handler reads listType to map a tapped position
 * straight to suggestionsList or foodList, with no header offset. Ticked foods collect in
 * selectedFoodList, and saveFoods posts them from the menu item or the back-press dialog; the
 * post-completion event then finishes the activity.
 */
package com.elralix.playtofeet.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.FSAllFoodsEvent;
import com.elralix.playtofeet.events.FSAutoCompleteEvent;
import com.elralix.playtofeet.events.PostFoodIntakeMeasurementsEvent;
import com.elralix.playtofeet.models.Expression;
import com.elralix.playtofeet.models.FSFood;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;
import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class DietSearchActivity extends ItemActivity {

    /**
     * Tab 0 logs for today and tab 1 for yesterday; saveFoods reads the selected position at save
     * time.
     */
    TabLayout tabLayout;
    /**
     * The first options-menu item, assigned in onCreateOptionsMenu; it starts disabled and is
     * enabled once a food is ticked.
     */
    MenuItem menuItem;
    SearchView searchView;
    Toolbar toolbar;

    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView recyclerView;

    /**
     * Rows for the SEARCH state; position n maps straight to index n because these adapters have
     * no header.
     */
    List<String> suggestionsList = new ArrayList<>();
    List<FoodIntakeMeasurement> foodList = new ArrayList<>();
    /**
     * Ticked foods in the order they were ticked. Each entry is the same object held in foodList,
     * so a toggle and this list stay in step.
     */
    List<FoodIntakeMeasurement> selectedFoodList = new ArrayList<>();

    CustomService customService;
    ContentFragment contentFragment;
    CustomItem customItem;
    /**
     * Selects how the click handler reads a tapped position; the two event handlers set it.
     */
    ListType listType = ListType.SEARCH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dietsearch);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tabLayout = findViewById(R.id.tabLayout);
        // Tab order matters here, because saveFoods treats position 1 as yesterday.
        tabLayout.addTab(tabLayout.newTab().setText("Log Today"));
        tabLayout.addTab(tabLayout.newTab().setText("Log Yesterday"));

        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(onQueryTextListener);
        searchView.setOnCloseListener(onCloseListener);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new SuggestionAdapter(suggestionsList);

        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The same position means a suggestion or a food row depending on listType at tap
                // time.
                switch (listType) {
                    case SEARCH:
                        String food = suggestionsList.get(position);
                        // Full results arrive later through onGetFoods, which switches listType to
                        // FOODS.
                        customService.getFSAllFoods(new Expression(food));
                        break;
                    case FOODS:
                        FoodIntakeMeasurement foodIntakeMeasurement = foodList.get(position);
                        // Flips the tick on the row's object, then mirrors the change in
                        // selectedFoodList. Example: tapping an unticked row adds it, and tapping
                        // it again removes it.
                        foodIntakeMeasurement.setChecked(!foodIntakeMeasurement.isChecked);
                        if (foodIntakeMeasurement.isChecked) {
                            selectedFoodList.add(foodIntakeMeasurement);
                        } else {
                            selectedFoodList.remove(foodIntakeMeasurement);
                        }
                        // Redraws only this row so its new checked state shows.
                        recyclerAdapter.notifyItemChanged(position);
                        // Because the item starts disabled, Save stays unavailable until something
                        // is ticked.
                        if (selectedFoodList.size() > 0)
                            menuItem.setEnabled(true);
                        break;
                }
            }
        });

        init();

    }

    @Override
    protected void init() {

        super.init();

        customItem = (CustomItem) getIntent().getSerializableExtra("item");

        customService = new CustomService(this, getAppSettings());

    }

    @Override
    protected void onResume(){
        super.onResume();

        if (contentFragment!=null) {

        }
    }

    @Override
    public void onBackPressed(){

        // With nothing ticked there is nothing to lose, so default back handling runs without a
        // prompt.
        if (selectedFoodList.size() == 0) {
            super.onBackPressed();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selected Food");
        builder.setMessage("Selected food will not be saved if dismissed");
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save posts the foods; the activity closes when the post event arrives, not here.
                saveFoods();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismiss drops the ticked foods and leaves at once.
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_diet_search, menu);
        // Keeps the first menu item for later enabling and retitling.
        menuItem = menu.getItem(0);
        menuItem.setEnabled(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_review) {
            // Saves only when the title reads "Save", which onGetSuggestions sets on each
            // suggestions event. The click is consumed either way.
            if (item.getTitle().equals("Save")) {
                saveFoods();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGetSuggestions(FSAutoCompleteEvent event) {
        if (menuItem != null)
            menuItem.setTitle("Save");

        // Back to suggestion rows, so clicks read suggestionsList.
        listType = ListType.SEARCH;
        suggestionsList = event.getSuggestions();

        // Plain suggestions with no header, matching the unshifted positions in the click handler.
        recyclerAdapter = new SuggestionAdapter(suggestionsList);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGetFoods(FSAllFoodsEvent event) {

        listType = ListType.FOODS;
        // A fresh list per results event; ticks on earlier results stay only in selectedFoodList.
        foodList = new ArrayList<>();

        List<FSFood> fsFoods = event.getFoods();

        for (FSFood fsFood : fsFoods) {
            FoodIntakeMeasurement foodIntakeMeasurement = new FoodIntakeMeasurement(fsFood);
            foodList.add(foodIntakeMeasurement);
        }

        // Each FoodAdapter row is one FoodIntakeMeasurement, so adapter positions equal foodList
        // indices.
        recyclerAdapter = new FoodAdapter(foodList, this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            // Submitting also asks only for suggestions; full results come from tapping one.
            customService.getFSAutocomplete(new Expression(query));

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            customService.getFSAutocomplete(new Expression(newText));

            return false;
        }
    };

    private SearchView.OnCloseListener onCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            Log.d("dbg", "onCloseListener");
            // Returning false keeps the default close behaviour of clearing and collapsing the
            // search field.
            return false;
        }
    };

    @SuppressWarnings("unused")
    @Subscribe
    public void onPostFoodIntakeMeasurementsEvent(PostFoodIntakeMeasurementsEvent event) {

        // Finishing here keeps the activity open until the save request reports back.
        finish();

    }

    public void saveFoods() {
        // "Log Yesterday" tab: move the selected foods back one day
        if (tabLayout.getSelectedTabPosition() == 1) {

            Calendar calendar = Calendar.getInstance();
            // Subtracting one from DAY_OF_YEAR on a lenient Calendar, the default, rolls across
            // year ends: on 1 January it sets day 0, which normalises to 31 December of the year
            // before. The time of day stays the current one.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);

            for (FoodIntakeMeasurement foodIntakeMeasurement : selectedFoodList) {

                // The UTC instant is written first because the DTO date on the next line is
                // derived from it.
                foodIntakeMeasurement.setDateUTC(new DateTime(calendar.getTime()));
                foodIntakeMeasurement.setDateDTO(DateUtils.getLocalDTOFromUTC(foodIntakeMeasurement.getDateUTC()));

            }
        }

        // On the today tab the measurements keep the dates they already carry.
        customService.postFoodIntakeMeasurements(selectedFoodList);
    }

    /**
     * DietRevisedSearchActivity also uses this enum for its own listType.
     */
    enum ListType {SEARCH, FOODS, SAVEDFOODS}
}
