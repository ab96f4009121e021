/*
 * Shows logged food intake for three periods (Today, Yesterday and Last Week) as a list, with a
 * calorie line and three donut charts for carbohydrate, protein and fat. onResume asks
 * CustomService for all three lists and the baseline. The @Subscribe handlers store each list in
 * its own field and redraw only when that period's tab is selected, while the tab listener redraws
 * from whichever list is already stored. setNutrition reads the selected tab itself, so callers
 * must pass the list that matches it. Tapping a row offers eat, delete or info, swiping left asks
 * to delete, and after a post only the selected tab's list and the baseline are fetched again.
 */
package com.elralix.playtofeet.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetBaselineEvent;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsTodayEvent;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsWeekEvent;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsYesterdayEvent;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.events.PostFoodIntakeMeasurementsEvent;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.MeasurementBaseline;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class DietSummaryActivity extends ItemActivity {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerLayoutManager;
    DietSummaryAdapter recyclerAdapter;
    /**
     * Three lists, one per tab; the event handlers replace these references rather than filling
     * them, so an adapter built earlier keeps pointing at the old list.
     */
    List<FoodIntakeMeasurement> foodList = new ArrayList<>();
    List<FoodIntakeMeasurement> foodYesterdayList = new ArrayList<>();
    List<FoodIntakeMeasurement> foodWeekList = new ArrayList<>();
    FloatingActionButton logFab;
    ContentFragment contentFragment;
    CustomService customService;
    TextView caloriesTv;
    CustomItem customItem;
    DonutProgress carbsProgressView;
    DonutProgress proteinProgressView;
    DonutProgress fatProgressView;
    /**
     * Null until the first baseline event arrives; while null, setNutrition leaves the calorie
     * text untouched but still draws the macro charts for the today and yesterday tabs.
     */
    MeasurementBaseline measurementBaseline;
    TabLayout tabLayout;
    Toolbar toolbar;
    RelativeLayout nutritionLayout;
    RelativeLayout circularProgressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_summary);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);

        // Tabs are added before the listener is set, so the automatic selection of the first tab
        // fires no callback while recyclerView and circularProgressLayout are still unassigned.
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Today"));
        tabLayout.addTab(tabLayout.newTab().setText("Yesterday"));
        tabLayout.addTab(tabLayout.newTab().setText("Last Week"));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions follow the order the tabs were added; the week tab hides the donut
                // charts because setNutrition returns before updating them for that tab.
                switch (tab.getPosition()) {
                    case 0:
                        circularProgressLayout.setVisibility(View.VISIBLE);
                        setNutrition(foodList);
                        // A fresh adapter is built because the list fields may have been replaced
                        // by event handlers since the last adapter was made.
                        recyclerAdapter = new DietSummaryAdapter(foodList, DietSummaryActivity.this);
                        break;
                    case 1:
                        circularProgressLayout.setVisibility(View.VISIBLE);
                        setNutrition(foodYesterdayList);
                        recyclerAdapter = new DietSummaryAdapter(foodYesterdayList, DietSummaryActivity.this);
                        break;
                    case 2:
                        circularProgressLayout.setVisibility(View.GONE);
                        setNutrition(foodWeekList);
                        recyclerAdapter = new DietSummaryAdapter(foodWeekList, DietSummaryActivity.this);
                        break;
                }
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        caloriesTv = findViewById(R.id.caloriesTextView);
        nutritionLayout = findViewById(R.id.nutritionLayout);
        circularProgressLayout = findViewById(R.id.circularProgressLayout);
        carbsProgressView = findViewById(R.id.carbsProgressView);
        proteinProgressView = findViewById(R.id.proteinProgressView);
        fatProgressView = findViewById(R.id.fatProgressView);
        // Each chart's maximum is 100 because setNutrition feeds it a percentage rather than a raw
        // amount.
        carbsProgressView.setTextColor(Color.GRAY);
        carbsProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        carbsProgressView.setMax(100);
        proteinProgressView.setTextColor(Color.GRAY);
        proteinProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        proteinProgressView.setMax(100);
        fatProgressView.setTextColor(Color.GRAY);
        fatProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        fatProgressView.setMax(100);

        recyclerView = findViewById(R.id.recyclerView);
        // Starts on the today list, which stays empty until the first today event arrives.
        recyclerAdapter = new DietSummaryAdapter(foodList, this);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // The item is read from the adapter currently attached, so it belongs to whichever
                // tab is shown.
                final FoodIntakeMeasurement food = recyclerAdapter.getItem(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(DietSummaryActivity.this);
                builder.setMessage(food.getFoodName());
                builder.setPositiveButton("Eat", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Eating again re-posts the same measurement wrapped in a one-item list,
                        // the form postFoodIntakeMeasurements takes.
                        List<FoodIntakeMeasurement> items = new ArrayList();
                        items.add(food);
                        customService.postFoodIntakeMeasurements(items);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customService.deleteFoodIntakeMeasurement(food.getFoodIntakeMeasurementId());
                        dialog.dismiss();
                    }
                });
                builder.setNeutralButton("Info", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(DietSummaryActivity.this, DietReviewActivity.class);
                        // The measurement travels as an intent extra, so FoodIntakeMeasurement has
                        // to be a type that putExtra accepts.
                        intent.putExtra("food", food);
                        startActivity(intent);
                    }
                });

                builder.create().show();
            }
        });


        // Drag flags are 0 and swipe flags are LEFT, so rows can only be swiped left and onMove is
        // never reached through a drag.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row stays swiped out of view while the dialog asks for confirmation.
                final FoodIntakeMeasurement food = recyclerAdapter.getItem(viewHolder.getAdapterPosition());
                AlertDialog.Builder builder = new AlertDialog.Builder(DietSummaryActivity.this);
                builder.setMessage(String.format("Are you sure you want to delete %s ?", food.getFoodName()));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customService.deleteFoodIntakeMeasurement(food.getFoodIntakeMeasurementId());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding every row brings the swiped row back into place, since
                        // declining leaves the data unchanged.
                        recyclerAdapter.notifyDataSetChanged();
                        dialog.dismiss();

                    }
                });
                builder.create().show();

            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        logFab = findViewById(R.id.logFab);
        logFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DietSummaryActivity.this, DietRevisedSearchActivity.class);
                startActivity(intent);

            }
        });


        // init must run after the listeners are set but before onResume, because onResume calls
        // customService, which init creates.
        init();
    }

    @Override
    protected void init() {
        super.init();
        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three periods are fetched, not just the selected one, so switching tabs can show
        // stored data without another request.
        customService.getFoodIntakeMeasurementsToday();
        customService.getFoodIntakeMeasurementsYesterday();
        customService.getFoodIntakeMeasurementsWeek();
        customService.getBaseline();
    }

    @Subscribe
    public void onGetFoodIntakeMeasurementsTodayEvent(GetFoodIntakeMeasurementsTodayEvent event) {
        // The list is stored whichever tab is selected; if another tab is shown, this list is
        // drawn later when the user selects its tab.
        foodList = event.getFoodIntakeMeasurements();
        if (tabLayout.getSelectedTabPosition() == 0) {
            setNutrition(foodList);
            recyclerAdapter = new DietSummaryAdapter(foodList, DietSummaryActivity.this);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onGetFoodIntakeMeasurementsYesterday(GetFoodIntakeMeasurementsYesterdayEvent event) {
        foodYesterdayList = event.getFoodIntakeMeasurements();
        if (tabLayout.getSelectedTabPosition() == 1) {
            setNutrition(foodYesterdayList);
            recyclerAdapter = new DietSummaryAdapter(foodYesterdayList, DietSummaryActivity.this);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onGetFoodIntakeMeasurementsWeek(GetFoodIntakeMeasurementsWeekEvent event) {
        foodWeekList = event.getFoodIntakeMeasurements();
        if (tabLayout.getSelectedTabPosition() == 2) {
            setNutrition(foodWeekList);
            recyclerAdapter = new DietSummaryAdapter(foodWeekList, DietSummaryActivity.this);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onPostEvent(PostEvent event) {
        // Only the selected tab's list is fetched again, so the other two keep their old contents
        // until the next onResume. The baseline is also fetched again because its calorie figures
        // depend on the intake.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                customService.getFoodIntakeMeasurementsToday();
                break;
            case 1:
                customService.getFoodIntakeMeasurementsYesterday();
                break;
            case 2:
                customService.getFoodIntakeMeasurementsWeek();
                break;
        }

        customService.getBaseline();
    }

    @Subscribe
    public void onPostFoodIntakeMeasurementsEvent(PostFoodIntakeMeasurementsEvent event) {
        // Handled the same way as onPostEvent: the selected tab's list and the baseline are
        // fetched again.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                customService.getFoodIntakeMeasurementsToday();
                break;
            case 1:
                customService.getFoodIntakeMeasurementsYesterday();
                break;
            case 2:
                customService.getFoodIntakeMeasurementsWeek();
                break;
        }
        customService.getBaseline();
    }

    @Subscribe
    public void onGetBaseline(GetBaselineEvent event) {
        measurementBaseline = event.getMeasurementBaseline();

        // Redrawing here makes the calorie text, which was skipped while the baseline was null,
        // appear as soon as the baseline arrives.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                setNutrition(foodList);
                break;
            case 1:
                setNutrition(foodYesterdayList);
                break;
            case 2:
                setNutrition(foodWeekList);
                break;
        }
    }

    public void setNutrition(List<FoodIntakeMeasurement> list) {

        // The branch follows the selected tab, not the list passed in, so a list from another
        // period would be labelled as the selected period's.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                int calories = 0;
                for (FoodIntakeMeasurement f : list) {
                    calories += f.getTotalCalories();
                }
                if (measurementBaseline != null) {
                    // The summed intake is written into the shared baseline before
                    // getCaloriesCalculated and getCaloriesColor are read, so those values reflect
                    // this period's total.
                    measurementBaseline.setTotalCalories(calories);
                    caloriesTv.setText(String.format(Locale.US, "Required Calories: %d", measurementBaseline.getCaloriesCalculated()));
                    caloriesTv.setTextColor(measurementBaseline.getCaloriesColor());
                }

                break;
            case 1:
                int yesterdayCalories = 0;
                for (FoodIntakeMeasurement f : list) {
                    yesterdayCalories += f.getTotalCalories();
                }
                if (measurementBaseline != null) {
                    measurementBaseline.setTotalCalories(yesterdayCalories);
                    caloriesTv.setText(String.format(Locale.US, "Required Calories: %d", measurementBaseline.getCaloriesCalculated()));
                    caloriesTv.setTextColor(measurementBaseline.getCaloriesColor());
                }
                break;
            default:
                int weekCalories = 0;
                for (FoodIntakeMeasurement f : list) {
                    weekCalories += f.getTotalCalories();
                }
                if (measurementBaseline != null) {
                    measurementBaseline.setTotalCalories(weekCalories);
                    // For the week only the consumed total is shown, in dark gray, and the method
                    // returns before the macro charts, which are hidden on this tab.
                    caloriesTv.setText(String.format(Locale.US, "Calories Consumed: %d", weekCalories));
                    caloriesTv.setTextColor(Color.DKGRAY);
                }
                return;
        }

        double carbs = 0;
        for (FoodIntakeMeasurement f : list) {

            // Entries without a serving add nothing to the macros, even though their calories were
            // counted above.
            if (f.getServing() != null) {
                carbs += f.getServing().getCarbohydrate() * f.getServings();
            }
        }

        // A carbohydrate total of 300 maps to 100; for example 150 gives 50, shown as 50.0%. A
        // total above 300 passes a value above the chart's maximum of 100.
        carbsProgressView.setProgress((float) (carbs / 300 * 100));
        // The label is built from the stored progress, with the percent sign passed as an argument
        // rather than written into the format string.
        carbsProgressView.setText(String.format(Locale.US, "%.1f%s", carbsProgressView.getProgress(), "%"));
        double protein = 0;
        for (FoodIntakeMeasurement f : list) {
            if (f.getServing() != null) {
                protein += f.getServing().getProtein() * f.getServings();
            }
        }
        // Protein uses 50 as its full mark, so a total of 20 gives 40.0%.
        proteinProgressView.setProgress((float) (protein / 50 * 100));
        proteinProgressView.setText(String.format(Locale.US, "%.1f%s", proteinProgressView.getProgress(), "%"));

        double fat = 0;
        for (FoodIntakeMeasurement f : list) {
            if (f.getServing() != null) {
                fat += f.getServing().getFat() * f.getServings();
            }
        }
        // Fat uses 65 as its full mark, so a total of 13 gives 20.0%.
        fatProgressView.setProgress((float) (fat / 65 * 100));
        fatProgressView.setText(String.format(Locale.US, "%.1f%s", fatProgressView.getProgress(), "%"));

    }
}
