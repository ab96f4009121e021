/*
 * Shows the user's sleep hours as a line chart, one point per measurement with its date as the x
 * label. onCreate finds the chart and calls init, which asks CustomService for the measurements.
 * The reply arrives as a GetSleepMeasurementsEvent; onGetSleepMeasurements stores it in the static
 * list and calls setLineChart. setLineChart first calls setData to rebuild two index-aligned
 * lists, then styles the chart and hands it the data. onDestroy empties the static list.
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
import com.elralix.playtofeet.events.GetSleepMeasurementsEvent;
import com.elralix.playtofeet.models.SleepMeasurement;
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

public class SleepChartActivity extends ItemActivity {

    Toolbar toolbar;
    ContentFragment contentFragment;

    CustomItem customItem;
    CustomService customService;

    LineChart lineChart;
    /**
     * Point i has x = i and y = that measurement's hours, and xValues holds the date label at the
     * same index i, so both lists must be rebuilt together and keep the same length.
     */
    List<Entry> yValues = new ArrayList<>();
    ArrayList<String> xValues = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen; each event swaps in a new list
     * reference, and onDestroy empties it.
     */
    public static List<SleepMeasurement> sleepMeasurements = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_chart);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        lineChart = findViewById(R.id.lineChart);
        // Runs after lineChart is found, because the measurement reply ends in setLineChart, which
        // draws on lineChart.
        init();
    }

    @Override
    protected void init() {
        super.init();
        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
        // The result is expected back as a GetSleepMeasurementsEvent, handled by
        // onGetSleepMeasurements.
        customService.getSleepMeasurements();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sleepMeasurements.clear();
    }

    @Subscribe
    public void onGetSleepMeasurements(GetSleepMeasurementsEvent event) {
        // Keeps the event's list itself rather than a copy, so clearing it in onDestroy empties
        // that same list.
        sleepMeasurements = event.getSleepMeasurements();
        setLineChart();
    }

    public void setLineChart() {
        setData();
        LineDataSet set1 = new LineDataSet(yValues, "Hours");
        set1.setColor(Color.parseColor("#34AFAB"));
        set1.setCircleColor(Color.parseColor("#34AFAB"));
        set1.setCircleRadius(8f);
        set1.setCircleHoleRadius(4f);
        set1.setValueTextSize(12f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        LineData lineData1 = new LineData(set1);
        lineChart.getXAxis().setGranularity(1f);
        // Both y axes run from 0 to 24 in 1-hour steps, so any hours value for one day fits on the
        // fixed scale.
        lineChart.getAxisLeft().setAxisMinimum(0f);
        lineChart.getAxisLeft().setAxisMaximum(24f);
        lineChart.getAxisLeft().setGranularity(1f);
        lineChart.getAxisRight().setAxisMinimum(0f);
        lineChart.getAxisRight().setAxisMaximum(24f);
        lineChart.getAxisRight().setGranularity(1f);
        // With no measurements, only the axis limits are applied and no data is handed to the
        // chart.
        if (sleepMeasurements.size() == 0) return;
        lineChart.getXAxis().setValueFormatter(new XAxisValueFormatter(xValues));
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setLabelRotationAngle(45f);
        lineChart.setDescription(null);
        lineChart.animateY(3000, Easing.EasingOption.EaseInOutBack);
        lineChart.setData(lineData1);
        lineChart.invalidate();
        // Applied after the data is set, so at most a span of five x units is visible at once; for
        // example, ten measurements at indices 0 to 9 need horizontal scrolling.
        lineChart.setVisibleXRangeMaximum(5f);
    }

    private void setData() {
        // Clearing both first keeps them aligned and stops points from being duplicated when a
        // second event arrives.
        xValues.clear();
        yValues.clear();
        if (sleepMeasurements.size() == 0) return;
        // Produces an abbreviated month name, the day without padding and a four-digit year, in
        // the device's default locale.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM d, yyyy");
        for (int i = 0; i < sleepMeasurements.size(); i++) {
            SleepMeasurement sleepMeasurement = sleepMeasurements.get(i);
            // For example, the third measurement with 7.5 hours becomes Entry(2, 7.5), and its
            // formatted date is stored at xValues index 2.
            yValues.add(new Entry(i, sleepMeasurement.getHours()));
            xValues.add(dateTimeFormat.format(DateUtils.ToDate(sleepMeasurement.getDateDTO())));
        }
    }
}
