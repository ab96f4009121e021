/*
 * Shows the stored nutrition totals of one food measurement received in the intent under "food",
 * without letting the user change them. onCreate binds the views, fills the servings count and
 * serving description, runs init() to read the "item" extra and build a CustomService, and then
 * calls setNutritionInfo once. Unlike the editing screen, the totals come from the measurement's
 * getServing() instead of a lookup by selected id, and no listeners change the measurement
 * afterwards. It subscribes to the same PostEvent and UnauthorizedEvent handlers, which either
 * close the screen with a toast or report the error through the service.
 */
package com.elralix.playtofeet.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.events.UnauthorizedEvent;
import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Read-only nutrition screen for a single measurement; foodIntakeMeasurement is filled once from
 * the intent and never changed here.
 */
public class DietReviewActivity extends ItemActivity {
    Toolbar toolbar;
    TextView titleTextView;
    ContentFragment contentFragment;
    MenuItem menuItem;
    TextView caloriesTextView, proteinTextView, carbsTextView, fiberTextView, sugarsTextView, fatsTextView, saturatedFatTextView, unsaturatedFatTextView, cholesterolTextView, sodiumTextView, potassiumTextView;
    DonutProgress carbsProgressView, proteinProgressView, fatProgressView;
    /**
     * Both are plain TextViews here, so the servings count and serving type are shown but cannot
     * be edited.
     */
    TextView servingsEditText;
    TextView servingTypeEditText;
    CustomItem customItem;
    CustomService customService;
    FoodIntakeMeasurement foodIntakeMeasurement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_review);

        // Retrieving the food measurement from the intent parameters.
        foodIntakeMeasurement = (FoodIntakeMeasurement) getIntent().getSerializableExtra("food");

        // Setting the support action bar to a toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(foodIntakeMeasurement.getFoodName());

        // These lookups must finish before setNutritionInfo runs at the end of onCreate, because
        // it writes into every one of them.
        caloriesTextView = findViewById(R.id.caloriesTextView);
        proteinTextView = findViewById(R.id.proteinTextView);
        carbsTextView = findViewById(R.id.carbsTextView);
        fiberTextView = findViewById(R.id.fiberTextView);
        sugarsTextView = findViewById(R.id.sugarsTextView);
        fatsTextView = findViewById(R.id.fatsTextView);
        saturatedFatTextView = findViewById(R.id.saturatedFatTextView);
        unsaturatedFatTextView = findViewById(R.id.unsaturatedFatTextView);
        cholesterolTextView = findViewById(R.id.cholesterolTextView);
        sodiumTextView = findViewById(R.id.sodiumTextView);
        potassiumTextView = findViewById(R.id.potassiumTextView);

        carbsProgressView = findViewById(R.id.carbsProgressView);
        proteinProgressView = findViewById(R.id.proteinProgressView);
        fatProgressView = findViewById(R.id.fatProgressView);

        // Same chart setup as the editing screen: gray text, one stroke color and a maximum of
        // 100, so progress reads as a percentage.
        carbsProgressView.setTextColor(Color.GRAY);
        carbsProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        carbsProgressView.setMax(100);

        proteinProgressView.setTextColor(Color.GRAY);
        proteinProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        proteinProgressView.setMax(100);

        fatProgressView.setTextColor(Color.GRAY);
        fatProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        fatProgressView.setMax(100);

        servingsEditText = findViewById(R.id.servingsEditText);
        // String.valueOf on the servings value prints its plain decimal form, for example 2.0
        // servings appears as "2.0".
        servingsEditText.setText(String.valueOf(foodIntakeMeasurement.getServings()));

        servingTypeEditText = findViewById(R.id.servingTypeEditText);
        // Shows the description of the serving the measurement carries, which is the same serving
        // setNutritionInfo multiplies.
        servingTypeEditText.setText(foodIntakeMeasurement.getServing().getServing_description());

        // Initializing the activity
        init();

        // Called once, after all views are bound and init() has run; nothing on this screen
        // triggers it again.
        setNutritionInfo();
    }

    /**
     * Initializes the activity by setting up necessary variables
     */
    @Override
    protected void init() {
        super.init();

        // Retrieving the custom item from the intent parameters
        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        // Created with the base activity's app settings; the UnauthorizedEvent handler depends on
        // it being set.
        customService = new CustomService(this, getAppSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When a PostEvent is delivered, a short toast confirms the save and the activity finishes.
     */
    @Subscribe
    public void onPostFoodIntakeMeasurementsEvent(PostEvent event) {
        Toast.makeText(this, "Food Saved", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Shows the connection message through the service's onError with this activity as context,
     * leaving the screen open.
     */
    @Subscribe
    public void onUnauthorizedEvent(UnauthorizedEvent event) {
        customService.onError("We're unable to save your food log. Please verify that you have an internet connection.", this);
    }

    /**
     * Each label is the stored serving's per-serving amount times the servings count, with a point
     * decimal separator from Locale.US; for example 80mg of sodium at 2.5 servings shows
     * "200.00mg".
     */
    private void setNutritionInfo() {
        caloriesTextView.setText(String.format(Locale.US, "%.2f Cal", foodIntakeMeasurement.getServing().getCalories() * foodIntakeMeasurement.getServings()));
        proteinTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getServing().getProtein() * foodIntakeMeasurement.getServings()));
        carbsTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getServing().getCarbohydrate() * foodIntakeMeasurement.getServings()));
        fiberTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getServing().getFiber() * foodIntakeMeasurement.getServings()));
        sugarsTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getServing().getSugar() * foodIntakeMeasurement.getServings()));
        fatsTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getServing().getFat() * foodIntakeMeasurement.getServings()));
        saturatedFatTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getServing().getSaturated_fat() * foodIntakeMeasurement.getServings()));
        unsaturatedFatTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getServing().getPolyunsaturated_fat() * foodIntakeMeasurement.getServings()));
        cholesterolTextView.setText(String.format(Locale.US, "%.2fmg", foodIntakeMeasurement.getServing().getCholesterol() * foodIntakeMeasurement.getServings()));
        sodiumTextView.setText(String.format(Locale.US, "%.2fmg", foodIntakeMeasurement.getServing().getSodium() * foodIntakeMeasurement.getServings()));
        potassiumTextView.setText(String.format(Locale.US, "%.2fmg", foodIntakeMeasurement.getServing().getPotassium() * foodIntakeMeasurement.getServings()));

        // Percent of a fixed divisor per nutrient (300 carbs, 50 protein, 65 fat); for example 13g
        // of fat at 1 serving is 13 / 65 * 100 = 20.0.
        carbsProgressView.setProgress((float) ((foodIntakeMeasurement.getServing().getCarbohydrate() * foodIntakeMeasurement.getServings() / 300) * 100.0));
        proteinProgressView.setProgress((float) ((foodIntakeMeasurement.getServing().getProtein() * foodIntakeMeasurement.getServings() / 50) * 100.0));
        fatProgressView.setProgress((float) ((foodIntakeMeasurement.getServing().getFat() * foodIntakeMeasurement.getServings() / 65) * 100.0));

        // Center text is formatted from each chart's stored progress to one decimal, with the "%"
        // argument adding the percent sign.
        carbsProgressView.setText(String.format(Locale.US, "%.1f%s", carbsProgressView.getProgress(), "%"));
        proteinProgressView.setText(String.format(Locale.US, "%.1f%s", proteinProgressView.getProgress(), "%"));
        fatProgressView.setText(String.format(Locale.US, "%.1f%s", fatProgressView.getProgress(), "%"));
    }
}
