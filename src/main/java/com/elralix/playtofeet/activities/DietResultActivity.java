/*
 * Shows the nutrition totals for one food measurement received in the intent under "food", and
 * lets the user change the number of servings and the serving type before saving it. onCreate
 * binds every view, then wires the servings field and serving spinner so that each change writes
 * into foodIntakeMeasurement and calls setNutritionInfo, which recomputes all labels and donut
 * charts from that same object. init(), run last in onCreate, reads the "item" extra and builds
 * the CustomService that the save button posts the measurement through. A delivered PostEvent
 * shows a toast and closes the screen, and an UnauthorizedEvent shows an error message through the
 * service.
 */
package com.elralix.playtofeet.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.models.FSServing;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.events.UnauthorizedEvent;
import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for adjusting and saving a food entry; foodIntakeMeasurement is the single shared state
 * that both input listeners change and that the save button posts as is.
 */
public class DietResultActivity extends ItemActivity {
    Toolbar toolbar;
    TextView titleTextView;
    ContentFragment contentFragment;
    MenuItem menuItem;
    TextView caloriesTextView, proteinTextView, carbsTextView, fiberTextView, sugarsTextView, fatsTextView, saturatedFatTextView, unsaturatedFatTextView, cholesterolTextView, sodiumTextView, potassiumTextView;
    DonutProgress carbsProgressView, proteinProgressView, fatProgressView;
    EditText servingsEditText;
    Spinner servingSpinner;
    CustomItem customItem;
    CustomService customService;
    FloatingActionButton floatingActionButton;
    FoodIntakeMeasurement foodIntakeMeasurement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_result);

        // Retrieving the food measurement from the intent parameters.
        foodIntakeMeasurement = (FoodIntakeMeasurement) getIntent().getSerializableExtra("food");

        // Setting the support action bar to a toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(foodIntakeMeasurement.getFood_Name());

        // Looked up once here and reused by every setNutritionInfo call, so these must exist in
        // activity_diet_result or the later setText calls fail.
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

        // All three charts get the same text color, stroke color and a maximum of 100, so their
        // progress values read as percentages.
        carbsProgressView.setTextColor(Color.GRAY);
        carbsProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        carbsProgressView.setMax(100);

        proteinProgressView.setTextColor(Color.GRAY);
        proteinProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        proteinProgressView.setMax(100);

        fatProgressView.setTextColor(Color.GRAY);
        fatProgressView.setFinishedStrokeColor(Color.parseColor("#34AFAB"));
        fatProgressView.setMax(100);

        // customService is only assigned in init() at the end of onCreate, so the click handler
        // relies on onCreate having finished before the button can be pressed.
        floatingActionButton = findViewById(R.id.saveFab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the measurement with whatever servings and serving id the listeners last
                // stored; the outcome arrives later as a PostEvent or UnauthorizedEvent.
                customService.postFoodIntakeMeasurement(foodIntakeMeasurement);
            }
        });

        servingsEditText = findViewById(R.id.servingsEditText);
        servingsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as zero servings, so clearing the field shows every total as
                // 0.00 instead of keeping the previous values. The leading "0" reads a lone decimal
                // point as zero too, and a decimal comma reads as a point.
                if (servingsEditText.getText().length() > 0) {
                    // For example "1,5" becomes "01.5" and parses to 1.5 servings, and ".5"
                    // becomes "0.5".
                    foodIntakeMeasurement.setServings(Double.valueOf("0" + servingsEditText.getText().toString().replace(',', '.')));
                    setNutritionInfo();
                } else {
                    foodIntakeMeasurement.setServings(0);
                    setNutritionInfo();
                }
            }
        });

        servingSpinner = findViewById(R.id.servingSpinner);
        // ArrayAdapter renders each FSServing with its toString(), and it shares the measurement's
        // own serving list, so a spinner position maps straight to an index in getServingList().
        ArrayAdapter<FSServing> adapter = new ArrayAdapter<>(this, R.layout.spinner_list_item, foodIntakeMeasurement.getServingList());
        servingSpinner.setAdapter(adapter);
        // Starts the spinner on the serving position stored in the measurement rather than on the
        // first entry.
        servingSpinner.setSelection(foodIntakeMeasurement.getSelectedServingPosition());

        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes the same getServingList() list that backs the adapter. The
                // measurement stores the serving's id, not its position: ServingId is what is saved,
                // and setNutritionInfo looks the serving up again by selectedServingId.
                foodIntakeMeasurement.setSelectedServingId(foodIntakeMeasurement.getServingList().get(i).serving_id);
                // ServingId is kept equal to selectedServingId so the value posted on save matches
                // the serving the totals were computed for.
                foodIntakeMeasurement.setServingId(foodIntakeMeasurement.getSelectedServingId());
                setNutritionInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        servingSpinner.setOnItemSelectedListener(listener);



        // Initializing the activity
        init();
    }

    /**
     * Initializes the activity by setting up necessary variables
     */
    @Override
    protected void init() {
        super.init();

        // Retrieving the custom item from the intent parameters
        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        // Built with the app settings from the base ItemActivity; this is the service the save
        // button and the UnauthorizedEvent handler both use.
        customService = new CustomService(this, getAppSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On a PostEvent the save is reported with a short toast and the activity finishes, returning
     * to the previous screen.
     */
    @Subscribe
    public void onPostFoodIntakeMeasurementsEvent(PostEvent event) {
        Toast.makeText(this, "Food Saved", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Routes the failure text through the service's onError with this activity as context instead
     * of closing the screen, so the user can try saving again.
     */
    @Subscribe
    public void onUnauthorizedEvent(UnauthorizedEvent event) {
        customService.onError("We're unable to save your food log. Please verify that you have an internet connection.", this);
    }

    /**
     * Each label is the selected serving's per-serving amount, looked up by id, times the current
     * servings count. Locale.US keeps the decimal separator a point, and two decimals are shown;
     * for example 120 calories per serving at 1.5 servings gives "180.00 Cal", and 0 servings
     * gives "0.00" everywhere.
     */
    private void setNutritionInfo() {
        caloriesTextView.setText(String.format(Locale.US, "%.2f Cal", foodIntakeMeasurement.getSelectedServingById().getCalories() * foodIntakeMeasurement.getServings()));
        proteinTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getSelectedServingById().getProtein() * foodIntakeMeasurement.getServings()));
        carbsTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getSelectedServingById().getCarbohydrate() * foodIntakeMeasurement.getServings()));
        fiberTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getSelectedServingById().getFiber() * foodIntakeMeasurement.getServings()));
        sugarsTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getSelectedServingById().getSugar() * foodIntakeMeasurement.getServings()));
        fatsTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getSelectedServingById().getFat() * foodIntakeMeasurement.getServings()));
        saturatedFatTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getSelectedServingById().getSaturated_fat() * foodIntakeMeasurement.getServings()));
        unsaturatedFatTextView.setText(String.format(Locale.US, "%.2fg", foodIntakeMeasurement.getSelectedServingById().getPolyunsaturated_fat() * foodIntakeMeasurement.getServings()));
        cholesterolTextView.setText(String.format(Locale.US, "%.2fmg", foodIntakeMeasurement.getSelectedServingById().getCholesterol() * foodIntakeMeasurement.getServings()));
        sodiumTextView.setText(String.format(Locale.US, "%.2fmg", foodIntakeMeasurement.getSelectedServingById().getSodium() * foodIntakeMeasurement.getServings()));
        potassiumTextView.setText(String.format(Locale.US, "%.2fmg", foodIntakeMeasurement.getSelectedServingById().getPotassium() * foodIntakeMeasurement.getServings()));

        // Each chart shows the scaled amount as a percentage of a fixed divisor: 300 for carbs, 50
        // for protein, 65 for fat. For example 45g of carbs at 2 servings is 90 / 300 * 100 =
        // 30.0.
        carbsProgressView.setProgress((float) ((foodIntakeMeasurement.getSelectedServingById().getCarbohydrate() * foodIntakeMeasurement.getServings() / 300) * 100.0));
        proteinProgressView.setProgress((float) ((foodIntakeMeasurement.getSelectedServingById().getProtein() * foodIntakeMeasurement.getServings() / 50) * 100.0));
        fatProgressView.setProgress((float) ((foodIntakeMeasurement.getSelectedServingById().getFat() * foodIntakeMeasurement.getServings() / 65) * 100.0));

        // The center text is read back from each chart's own progress, so it always matches the
        // drawn value; the "%" argument is passed through %s to add the percent sign after one
        // decimal.
        carbsProgressView.setText(String.format(Locale.US, "%.1f%s", carbsProgressView.getProgress(), "%"));
        proteinProgressView.setText(String.format(Locale.US, "%.1f%s", proteinProgressView.getProgress(), "%"));
        fatProgressView.setText(String.format(Locale.US, "%.1f%s", fatProgressView.getProgress(), "%"));
    }
}
