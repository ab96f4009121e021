/*
 * Draws the user's calorie intake as a line chart. onCreate inflates the layout and binds the
 * toolbar and chart, then init reads the selected menu item and asks CustomService for food intake
 * measurements. The reply arrives as a GetFoodIntakeMeasurementsEvent, whose handler stores the
 * list in the static foodIntakeMeasurements and calls setLineChart. setLineChart first calls
 * setData to rebuild the parallel label and entry lists from that list, then styles the axes and
 * hands the data to the chart.
 */
package com.elralix.playtofeet.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsEvent;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.XAxisValueFormatter;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;
import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CaloricIntakeChartActivity extends ItemActivity {
    LineChart lineChart;

    CustomItem customItem;
    CustomService customService;
    /**
     * Entry i holds the calories of measurement i, and xValues holds that measurement's date label
     * at the same index. setData rebuilds both lists together so the indexes stay matched.
     */
    List<Entry> yValues = new ArrayList<>();
    ArrayList<String> xValues = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Static, so it outlives a single activity instance. The event handler replaces it and
     * onDestroy empties it.
     */
    public static List<FoodIntakeMeasurement> foodIntakeMeasurements = new ArrayList<>();
    ContentFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_caloric_intake_chart);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        lineChart = findViewById(R.id.lineChart);

        // init must run after lineChart is bound, because the measurements reply leads to
        // setLineChart, which uses the chart.
        init();
    }

    @Override
    protected void init (){
        super.init();

        //Get the currently selected item object on the menu
        customItem = (CustomItem) getIntent().getSerializableExtra("item");

        //Get and initialize instance of CustomService
        customService = new CustomService(this, getAppSettings());

        //Request the food intake measurements
        customService.getFoodIntakeMeasurements();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() empties the list object taken from the last event, not a copy, because the
        // handler assigns the event's list directly.
        foodIntakeMeasurements.clear();
    }

    /**
     *  Subscribe method called when a GetFoodIntakeMeasurementsEvent is posted
     *
     * Stores the food intake measurements and draws the chart
     *
     * @param event GetFoodIntakeMeasurementsEvent that carries the requested food intake list
     *
     */
    @Subscribe
    public void onGetFoodIntakeMeasurements(GetFoodIntakeMeasurementsEvent event){
        foodIntakeMeasurements = event.getFoodIntakeMeasurements();
        setLineChart();

    }

    public void setLineChart(){
        setData();

        LineDataSet set1 = new LineDataSet(yValues, "Calories");

        set1.setColor(Color.parseColor("#34AFAB"));
        set1.setCircleColor(Color.parseColor("#34AFAB"));
        set1.setCircleRadius(8f);
        set1.setCircleHoleRadius(4f);
        set1.setValueTextSize(12f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        // create a data object with the datasets
        LineData data = new LineData(set1);

        // Granularity 1 keeps x-axis ticks on whole entry indexes, so each tick lines up with one
        // date label.
        lineChart.getXAxis().setGranularity(1f);



        // Both axes are fixed from 0 to 5000 calories with ticks every 100, so an entry of 6000
        // would lie above the top of the axis.
        lineChart.getAxisLeft().setAxisMinimum(0);
        lineChart.getAxisLeft().setAxisMaximum(5000);
        lineChart.getAxisLeft().setGranularity(100f);

        lineChart.getAxisRight().setAxisMinimum(0);
        lineChart.getAxisRight().setAxisMaximum(5000);
        lineChart.getAxisRight().setGranularity(100f);

        // With no measurements the method stops here, after the axes are set but before the chart
        // receives new data, so the chart keeps whatever it showed before.
        if (foodIntakeMeasurements.size() == 0){
            return;
        }

        lineChart.getXAxis().setValueFormatter(new XAxisValueFormatter(xValues));

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setLabelRotationAngle(45f);
        lineChart.setDescription( null );

        //set data
        lineChart.animateY(3000, Easing.EasingOption.EaseInOutBack);
        lineChart.setData(data);

        lineChart.invalidate();

        // Called after setData because the visible range depends on the chart's data. With more
        // than five entries, only a window five x-units wide shows at once and the rest is reached
        // by scrolling.
        lineChart.setVisibleXRangeMaximum(5f);

    }

    private void setData() {

        xValues.clear();
        yValues.clear();

        if (foodIntakeMeasurements.size() == 0){
            return;
        }

        // The pattern uses the device's default locale, so month abbreviations follow the system
        // language.
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

        for (int i = 0; i < foodIntakeMeasurements.size(); i++) {

            FoodIntakeMeasurement foodIntakeMeasurement = foodIntakeMeasurements.get(i);
            // For example, two measurements of 1800 and 2200 calories become entries (0, 1800) and
            // (1, 2200), and their labels sit at indexes 0 and 1.
            yValues.add(new Entry(i,foodIntakeMeasurement.getCalories()));
            xValues.add(format.format(DateUtils.ToDate(foodIntakeMeasurement.getDateDTO())));

        }

    }
}
