/*
 * Draws a line chart of heart-rate readings: either the readings of one session, handed over in
 * the static heartRates list, or a summary requested through CustomService. The "ChartType" extra
 * selects the mode in init. "Session" draws at once from the list; "Summary" draws when
 * onGetHeartRateSummary replaces the list. setData turns each reading into a point at its index
 * with a time or date label, and setLineChart styles the axes and attaches the data.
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
import com.elralix.playtofeet.events.GetHeartRateSummaryEvent;
import com.elralix.playtofeet.models.HeartRate;
import com.elralix.playtofeet.models.XAxisValueFormatter;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;
import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HeartRateChartActivity extends ItemActivity {

    /**
     * Static so that HeartRateActivity can assign it before the chart starts; onDestroy clears
     * whichever list it holds.
     */
    public static List<HeartRate> heartRates = new ArrayList<>();
    /**
     * Rebuilt by setData; the entry at index i and the label at index i describe the same reading.
     */
    List<Entry> yValues = new ArrayList<>();
    ArrayList<String> xValues = new ArrayList<>();
    LineChart lineChart;
    Toolbar toolbar;
    ContentFragment contentFragment;

    CustomItem customItem;
    CustomService customService;

    /**
     * Also selects the label format in setData.
     */
    String chartType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartrate_chart);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lineChart = findViewById(R.id.lineChart);

        init();
    }

    @Override
    protected void init() {
        super.init();

        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("ChartType")) {
                chartType = b.getString("ChartType");
                // A missing extra or any other value draws nothing.
                switch (b.getString("ChartType")) {
                    case "Summary":
                        customService.getHeartRateSummary();
                        break;
                    case "Session":
                        setLineChart();
                        break;
                }
            }
        }

    }

    @Override
    protected  void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing after super.onDestroy empties the list object itself, including one handed over
        // by HeartRateActivity.
        heartRates.clear();
    }

    @Subscribe
    public void onGetHeartRateSummary(GetHeartRateSummaryEvent event) {
        // Replaces the list reference before drawing, so setData reads the summary.
        heartRates = event.getHeartRateSummary();

        setLineChart();
    }

    public void setLineChart() {
        setData();

        LineDataSet lineDataSet1 = new LineDataSet(yValues, "BPM");
        lineDataSet1.setColor(Color.parseColor("#34AFAB"));
        lineDataSet1.setCircleColor(Color.parseColor("#34AFAB"));
        lineDataSet1.setCircleRadius(8);
        lineDataSet1.setCircleHoleRadius(4);
        lineDataSet1.setValueTextSize(12);
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        LineData lineData = new LineData(lineDataSet1);

        lineChart.getXAxis().setGranularity(1);
        // Both axes span 40 to 160 bpm in steps of 10, whatever the data.
        lineChart.getAxisLeft().setAxisMinimum(40);
        lineChart.getAxisLeft().setAxisMaximum(160);
        lineChart.getAxisLeft().setGranularity(10);
        lineChart.getAxisRight().setAxisMinimum(40);
        lineChart.getAxisRight().setAxisMaximum(160);
        lineChart.getAxisRight().setGranularity(10);

        // With no readings the axes are styled but no data is attached to the chart.
        if (heartRates.size() == 0) {
            return;
        }

        lineChart.getXAxis().setValueFormatter(new XAxisValueFormatter(xValues));
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setLabelRotationAngle(45);
        lineChart.setDescription(null);
        lineChart.animateY(3000, Easing.EasingOption.EaseInOutBack);
        lineChart.setData(lineData);

        lineChart.invalidate();
        // Called after setData, so the chart shows at most 5 points at a time and scrolls
        // horizontally.
        lineChart.setVisibleXRangeMaximum(5);
    }

    private void setData() {
        xValues.clear();
        yValues.clear();

        if (heartRates.size() == 0) {
            return;
        }

        // Session labels show clock time with hour, minutes and AM/PM; summary labels show month
        // abbreviation, day and year.
        DateTimeFormatter dtf1 = DateTimeFormat.forPattern("hh:mma");
        DateTimeFormatter dtf2 = DateTimeFormat.forPattern("MMM d, yyyy");

        for (int i = 0; i < heartRates.size(); i++) {
            HeartRate heartRate = heartRates.get(i);

            // The x value is the list index, so points are evenly spaced regardless of the time
            // between readings.
            yValues.add(new Entry(i, heartRate.getBPM().floatValue()));

            if (chartType != null) {
                switch (chartType) {
                    case "Summary":
                        xValues.add(dtf2.print(DateUtils.getLocalDateTimeFromUTC(heartRate.getDateUTC())));
                        break;
                    case "Session":
                        xValues.add(dtf1.print(DateUtils.getLocalDateTimeFromUTC(heartRate.getDateUTC())));
                        break;
                }
            }
        }
    }
}
