/*
 * Searches foods through a list topped by a header row. Typing in the SearchView asks
 * CustomService for autocomplete suggestions, while submitting or tapping a suggestion asks it for
 * full food results. Replies come back as EventBus events, and their handlers rebuild the list as
 * a header followed by items and set listType, which the shared click handler reads to interpret a
 * tapped row. Tapping a food result opens DietResultActivity for that single item. When foods are
 * selected, saveFoods posts them, and the activity finishes only once the post-completion event
 * arrives.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.FSAllFoodsEvent;
import com.elralix.playtofeet.events.FSAutoCompleteEvent;
import com.elralix.playtofeet.events.PostFoodIntakeMeasurementsEvent;
import com.elralix.playtofeet.models.Expression;
import com.elralix.playtofeet.models.FSFood;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.Header;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DietRevisedSearchActivity extends ItemActivity {

    MenuItem menuItem;
    SearchView searchView;
    Toolbar toolbar;

    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView recyclerView;

    /**
     * Backing data for the SEARCH rows. Each autocomplete event replaces it wholesale, and the
     * click handler reads it with a one-row offset for the header.
     */
    List<String> suggestionsList = new ArrayList<>();
    /**
     * Food results wrapped as FoodIntakeMeasurement. Each results event builds a fresh list, and
     * FOODS clicks read it with the same header offset.
     */
    List<FoodIntakeMeasurement> foodList = new ArrayList<>();
    /**
     * Foods that saveFoods will post; when it is non-empty, back navigation asks before leaving.
     */
    List<FoodIntakeMeasurement> selectedFoodList = new ArrayList<>();

    CustomService customService;
    ContentFragment contentFragment;
    CustomItem customItem;
    /**
     * Tells the click handler which list the visible rows come from. It uses the enum declared in
     * DietSearchActivity, and the two event handlers switch it.
     */
    DietSearchActivity.ListType listType = DietSearchActivity.ListType.SEARCH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_revised_search);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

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

        // One listener serves both list kinds, so what a tap means depends on listType at tap
        // time. Example: suggestions ["apple", "apricot"] show as [header, apple, apricot], and
        // tapping position 2 reads suggestionsList.get(1), which is "apricot".
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // positions are offset by one because of the header row, which is not an item
                if (position == 0) return;
                switch (listType) {
                    case SEARCH:
                        String food = suggestionsList.get(position-1);
                        // Requests full results for the tapped suggestion; the reply arrives later
                        // through onGetFoods, which switches listType to FOODS.
                        customService.getFSAllFoods(new Expression(food));
                        // Hides the keyboard so it does not cover the incoming results list.
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                        break;
                    case FOODS:
                        FoodIntakeMeasurement foodIntakeMeasurement = foodList.get(position-1);
                        Intent intent = new Intent(DietRevisedSearchActivity.this, DietResultActivity.class);
                        // Hands the tapped measurement to DietResultActivity under the "food" key.
                        intent.putExtra("food", foodIntakeMeasurement);
                        startActivity(intent);
                        break;
                }
            }
        });

        // Runs last, after the listeners above are attached; it creates customService, which those
        // listeners call on user input.
        init();

    }

    @Override
    protected void init() {

        super.init();

        // Reads the "item" extra from the launching intent; if the extra is absent, customItem is
        // null.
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

        // With nothing selected there is nothing to lose, so default back handling runs without a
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
                // Save does not finish the activity itself; finishing waits for the
                // PostFoodIntakeMeasurementsEvent handled below.
                saveFoods();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismiss drops the selection and leaves at once.
                finish();
            }
        });
        builder.create().show();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGetSuggestions(FSAutoCompleteEvent event) {
        if (menuItem != null)
            menuItem.setTitle("Save");

        // Resetting to SEARCH makes clicks read suggestionsList now that suggestion rows are
        // shown.
        listType = DietSearchActivity.ListType.SEARCH;
        suggestionsList = event.getSuggestions();

        // create combined list
        // add header and add results
        List<Object> list = new ArrayList<>();
        // The header takes position 0, which is why the click handler ignores that position and
        // subtracts one from the others. An empty suggestion list yields only the header.
        list.add(new Header("SUGGESTIONS"));
        list.addAll(suggestionsList);

        // Each event attaches a new adapter instead of updating the old one, so the view always
        // shows the latest list.
        recyclerAdapter = new RevisedSuggestionAdapter(list);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGetFoods(FSAllFoodsEvent event) {

        listType = DietSearchActivity.ListType.FOODS;
        // A fresh list each time keeps results from an earlier search from mixing with the new
        // ones.
        foodList = new ArrayList<>();

        List<FSFood> fsFoods = event.getFoods();

        for (FSFood fsFood : fsFoods) {
            FoodIntakeMeasurement foodIntakeMeasurement = new FoodIntakeMeasurement(fsFood);
            foodList.add(foodIntakeMeasurement);
        }

        // create combined list
        // add header and add results
        List<Object> list = new ArrayList<>();
        // Same header-first layout as the suggestions, so FOODS clicks also subtract one.
        list.add(new Header("RESULTS"));
        list.addAll(foodList);

        recyclerAdapter = new RevisedResultsAdapter(list, this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            // Submitting runs a full food search directly and skips the suggestion step. Returning
            // false leaves the SearchView's default submit handling in place.
            customService.getFSAllFoods(new Expression(query));

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // Every text change sends an autocomplete request, and onGetSuggestions replaces the
            // list when the reply arrives.
            customService.getFSAutocomplete(new Expression(newText));

            return false;
        }
    };

    private SearchView.OnCloseListener onCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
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
        // Posts the selection as it stands, without changing any dates.
        customService.postFoodIntakeMeasurements(selectedFoodList);
    }

    enum ListType {SEARCH, FOODS, SAVEDFOODS}
}
