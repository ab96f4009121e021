/*
 * Reads the last week of step, hydration, heart-rate and nutrition history from Google Fit as
 * one-day aggregates and posts each value to a CustomService as an app model; it also writes
 * heart-rate, hydration and nutrition samples back to Fit. readHistoryData starts four independent
 * asynchronous reads, each built by queryFitnessData. Each completion callback flattens its
 * response through readBuckets and readDataSet into FitData entries, one per field per data point,
 * and then converts them. The insert methods build a raw DataSet under a data source named from
 * the TAG prefix and pass it to the history client. Every Fit call uses the last signed-in
 * account, so a sign-in that grants the types in fitnessOptions has to happen first.
 */
package com.elralix.playtofeet.services;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.elralix.playtofeet.models.FitData;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.HeartRate;
import com.elralix.playtofeet.models.HydrationMeasurement;
import com.elralix.playtofeet.models.StepMeasurement;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FitnessService {

    /**
     * Leaves customService null, so readHistoryData returns at once. The single read methods and
     * the insert methods still work because they need only the context.
     */
    public FitnessService(Context context) {
        this.context = context;
    }

    /**
     * TAG is both the log tag and the prefix of every inserted stream name, for example "FITNESS
     * API - bpm". Changing it changes the data source that later inserts are written under.
     */
    private String TAG = "FITNESS API";
    private Context context;
    private CustomService customService;

    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 1;


    public FitnessService(Context context, CustomService customService) {
        this.context = context;
        this.customService = customService;
    }

    /**
     * Holds the same read/write list as fitnessOptions, typed as a sign-in extension. The two
     * lists must match: authenticatedApi and hasOAuthPermission check against fitnessOptions, so
     * any type the sign-in does not grant makes those checks fail.
     */
    public GoogleSignInOptionsExtension googleSignInOptionsExtension(){
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HYDRATION, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HYDRATION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_HYDRATION, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_HYDRATION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_NUTRITION_SUMMARY, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_NUTRITION_SUMMARY, FitnessOptions.ACCESS_WRITE)
                .build();
    }

    /**
     * Each data type is asked for with both ACCESS_READ and ACCESS_WRITE, and hasPermissions
     * checks the account against the whole set. Adding a type here makes every permission check
     * fail until the user grants that type too.
     */
    public FitnessOptions fitnessOptions(){
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HYDRATION, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HYDRATION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_HYDRATION, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_HYDRATION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_NUTRITION_SUMMARY, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_NUTRITION_SUMMARY, FitnessOptions.ACCESS_WRITE)
                .build();
    }

    /**
     * Runs the same check as hasOAuthPermission and also writes a debug log line, which the other
     * method does not.
     */
    public boolean authenticatedApi() {
        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions())) {
            Log.d("DBG","NOT Authenticated to Google Fit");
            return false;
        }
        Log.d("DBG","Authenticated to Google Fit");
        return true;
    }

    public boolean hasOAuthPermission() {
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions());
    }

    /**
     * Returns without reading if there is no CustomService or the permissions are missing. The
     * four reads run in parallel and their callbacks can finish in any order, so posts of
     * different kinds interleave. A failed task is dropped quietly and is not retried.
     */
    public void readHistoryData() {
        if (customService == null) return;
        if (!hasOAuthPermission()) return;

        readStepData().addOnCompleteListener(
                new OnCompleteListener<DataReadResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<DataReadResponse> dataReadResponseTask) {
                        if (!dataReadResponseTask.isSuccessful()) return;
                        // Each entry is one field of one data point, so summary types with several
                        // fields give several entries for the same day.
                        List<FitData> fitData = readBuckets(dataReadResponseTask.getResult());
                        // A step aggregate point has a single field, so each entry is one bucket's
                        // total. Seven daily buckets give at most seven step posts.
                        for (FitData fitDatum : fitData) {
                            StepMeasurement stepMeasurement = new StepMeasurement(fitDatum.getValue().asInt(), fitDatum.getStartDate());
                            customService.postStepMeasurement(stepMeasurement);
                            Log.e(TAG, "Step Measurement: " +  stepMeasurement.getSteps());
                        }
                        Log.e(TAG, "Completed Data Read");
                    }
                }
        );

        readHydrationData().addOnCompleteListener(
                new OnCompleteListener<DataReadResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<DataReadResponse> dataReadResponseTask) {
                        if (!dataReadResponseTask.isSuccessful()) return;
                        List<FitData> fitData = readBuckets(dataReadResponseTask.getResult());
                        for (FitData fitDatum : fitData) {
                            // Fit keeps litres, the app US fluid ounces.
                            HydrationMeasurement hydrationMeasurement = new HydrationMeasurement(fitDatum.getValue().asFloat() * 33.814f, fitDatum.getStartDate());
                            // For example, 0.5 litres read from Fit is posted as 0.5 × 33.814 =
                            // 16.907 fluid ounces.
                            customService.postHydrationMeasurement(hydrationMeasurement);
                            Log.e(TAG, "Hydration Measurement: " +  hydrationMeasurement.getFluidOunces());
                        }
                        Log.e(TAG, "Completed Data Read");
                    }
                }
        );

        readHeartRateData().addOnCompleteListener(
                new OnCompleteListener<DataReadResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<DataReadResponse> dataReadResponseTask) {
                        if (!dataReadResponseTask.isSuccessful()) return;
                        List<FitData> fitData = readBuckets(dataReadResponseTask.getResult());
                        for (FitData fitDatum : fitData) {
                            // The summary's fields are average, max and min: only the average is posted.
                            if (fitData.indexOf(fitDatum) % fitDatum.getDataFields().size() != 0) continue;
                            HeartRate heartRateMeasurement = new HeartRate(fitDatum.getValue().asFloat(), fitDatum.getStartDate());
                            customService.postHeartRateMeasurement(heartRateMeasurement);
                            Log.e(TAG, "HeartRate Measurement: " +  heartRateMeasurement.getBPM());
                        }
                        Log.e(TAG, "Completed Data Read");
                    }
                }
        );

        readNutritionData().addOnCompleteListener(
                new OnCompleteListener<DataReadResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<DataReadResponse> dataReadResponseTask) {
                        if (!dataReadResponseTask.isSuccessful()) return;
                        List<FitData> fitData = readBuckets(dataReadResponseTask.getResult());
                        for (FitData fitDatum : fitData) {
                            try {
                                // getKeyValue throws IllegalStateException when the entry's value
                                // is not a key-value map. The catch sits inside the loop, so that
                                // entry is skipped and the remaining entries are still posted.
                                // intValue truncates, so 512.8 calories becomes 512.
                                FoodIntakeMeasurement foodIntakeMeasurement = new FoodIntakeMeasurement(fitDatum.getValue().getKeyValue("calories").intValue(), fitDatum.getStartDate());
                                customService.postFoodIntakeMeasurement(foodIntakeMeasurement);
                                Log.e(TAG, "Nutrition Measurement: " +  foodIntakeMeasurement.getCalories());
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e(TAG, "Completed Data Read");
                    }
                }
        );
    }

    /**
     * Each read pairs the raw type with its aggregate, so the response comes back as daily
     * buckets. The returned task is already running, and the caller attaches its listener to it.
     */
    public Task<DataReadResponse> readStepData(){
        DataReadRequest readDataRequest = queryFitnessData(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA);
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .readData(readDataRequest);
    }

    public Task<DataReadResponse> readHydrationData(){
        DataReadRequest readDataRequest = queryFitnessData(DataType.TYPE_HYDRATION, DataType.AGGREGATE_HYDRATION);
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .readData(readDataRequest);
    }

    public Task<DataReadResponse> readHeartRateData(){
        DataReadRequest readDataRequest = queryFitnessData(DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY);
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .readData(readDataRequest);
    }

    public Task<DataReadResponse> readNutritionData(){
        DataReadRequest readDataRequest = queryFitnessData(DataType.TYPE_NUTRITION, DataType.AGGREGATE_NUTRITION_SUMMARY);
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .readData(readDataRequest);
    }

    /**
     * Buckets take priority: if any are present, top-level data sets are ignored. queryFitnessData
     * always aggregates, so readHistoryData goes down the bucket branch. An empty response gives
     * an empty list, not null.
     */
    public List<FitData> readBuckets(DataReadResponse dataReadResult) {
        // If the DataReadRequest object specified aggregated data, dataReadResult will be returned
        // as buckets containing DataSets, instead of just DataSets.
        List<FitData> fitData = new ArrayList<>();
        if (dataReadResult.getBuckets().size() > 0) {
            Log.i(TAG, "Number of returned buckets of DataSets is: "
                    + dataReadResult.getBuckets().size());
            for (Bucket bucket : dataReadResult.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    fitData.addAll(readDataSet(dataSet));
                }
            }
        } else if (dataReadResult.getDataSets().size() > 0) {
            Log.i(TAG, "Number of returned DataSets is: "
                    + dataReadResult.getDataSets().size());
            for (DataSet dataSet : dataReadResult.getDataSets()) {
                fitData.addAll(readDataSet(dataSet));
            }
        }
        return fitData;
    }

    /**
     * Makes one FitData per field of each data point and gives each one the point's full field
     * list, so callers can tell how many entries came from one point. For example, a three-field
     * heart-rate summary point gives three entries with the same start and end dates.
     */
    public List<FitData> readDataSet(DataSet dataSet) {
        Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
        // A time-only format is used, so the start and end lines in the log show the time of day
        // but not the date.
        DateFormat dateFormat = DateFormat.getTimeInstance();
        List<FitData> fitData = new ArrayList<>();
        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i(TAG, "Data point:");
            Log.i(TAG, "\tType: " + dp.getDataType().getName());
            Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            // Fields are walked in the data type's own order. The heart-rate callback depends on
            // this order, since it keeps only the first entry of each point.
            for (Field field : dp.getDataType().getFields()) {
                fitData.add(new FitData(dp.getDataType(),
                        new Date(dp.getStartTime(TimeUnit.MILLISECONDS)),
                        new Date(dp.getEndTime(TimeUnit.MILLISECONDS)),
                        dp.getValue(field),
                        dp.getDataType().getFields()));
                Log.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
            }
        }
        return fitData;
    }

    /**
     * Both ends are taken from one Calendar reading. The range is therefore exactly seven days
     * long and ends at the moment of the call.
     */
    public DataReadRequest queryFitnessData(DataType dataType, DataType dataTypeAggregate) {
        // Setting a start and end date using a range of 1 week before this moment.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        // Moving WEEK_OF_YEAR back by one subtracts seven days, and this also works across a year
        // boundary.
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        long startTime = cal.getTimeInMillis();

        // Only the date is logged here, while readDataSet logs only times.
        DateFormat dateFormat = DateFormat.getDateInstance();
        Log.i(TAG, "Range Start: " + dateFormat.format(startTime));
        Log.i(TAG, "Range End: " + dateFormat.format(endTime));


        // Buckets are cut from startTime in one-day steps. A call at 15:00 gives seven 24-hour
        // buckets, each starting at 15:00 rather than at midnight, and each post's date is the
        // start of its data point.
        return new DataReadRequest.Builder()
                // The data request can specify multiple data types to return, effectively
                // combining multiple data queries into one call.
                .aggregate(dataType, dataTypeAggregate)
                // Analogous to a "Group By" in SQL, defines how data should be aggregated.
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Heart rate takes a list, so many samples go in one insert. Hydration and nutrition insert
     * one sample per call. Each method returns the running task so the caller can watch whether it
     * succeeds.
     */
    public Task<Void> insertHeartRateData(List<HeartRate> heartRate){
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .insertData(insertHeartRate(heartRate));
    }

    public Task<Void> insertHydrationData(HydrationMeasurement hydrationMeasurement){
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .insertData(insertHydration(hydrationMeasurement));
    }

    public Task<Void> insertNutritionData(FoodIntakeMeasurement foodIntakeMeasurement){
        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .insertData(insertNutrition(foodIntakeMeasurement));
    }

    /**
     * The source is tied to this app's package and marked TYPE_RAW. Points written with the same
     * type and stream name land in the same source, and only the suffix tells the three kinds
     * apart.
     */
    private DataSource getDataSource(DataType dataType, String streamName){
        return new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(dataType)
                .setStreamName(TAG + streamName)
                .setType(DataSource.TYPE_RAW)
                .build();
    }

    /**
     * Each sample is an instant, with start and end both set to the measurement's UTC
     * milliseconds. An empty list yields a DataSet with no points.
     */
    private DataSet insertHeartRate(List<HeartRate> heartRates) {
        // Create a data source

        Log.i(TAG, "Creating a new data insert request.");

        DataSource dataSource = getDataSource(DataType.TYPE_HEART_RATE_BPM, " - bpm");
        DataSet dataSet = DataSet.create(dataSource);
        for (HeartRate heartRate : heartRates) {
            DataPoint heartRateSample = dataSet.createDataPoint()
                    .setTimeInterval(heartRate.getDateUTC().getMillis(), heartRate.getDateUTC().getMillis(), TimeUnit.MILLISECONDS);
            // The BPM is narrowed to float because the heart-rate field stores floats.
            heartRateSample.getValue(Field.FIELD_BPM).setFloat(heartRate.getBPM().floatValue());
            dataSet.add(heartRateSample);
        }

        return dataSet;
    }

    private DataSet insertHydration(HydrationMeasurement hydrationMeasurement) {
        // Create a data source

        Log.i(TAG, "Creating a new data insert request.");

        // The stream name says floz, but the stored value is converted to litres below.
        DataSource dataSource = getDataSource(DataType.TYPE_HYDRATION, " - floz");
        DataSet dataSet = DataSet.create(dataSource);
        DataPoint hydrationSample = dataSet.createDataPoint()
                .setTimeInterval(hydrationMeasurement.getDateUTC().getMillis(), hydrationMeasurement.getDateUTC().getMillis(), TimeUnit.MILLISECONDS);
        // Fit keeps litres, the app US fluid ounces.
        hydrationSample.getValue(Field.FIELD_VOLUME).setFloat((float) hydrationMeasurement.getFluidOunces() / 33.814f);
        // For example, 16 fluid ounces are stored as 16 / 33.814 ≈ 0.473 litres. This is the
        // inverse of the read conversion, so a round trip gives back the same amount up to float
        // rounding.
        dataSet.add(hydrationSample);

        return dataSet;
    }

    private DataSet insertNutrition(FoodIntakeMeasurement intakeMeasurement) {
        // Create a data source

        Log.i(TAG, "Creating a new data insert request.");

        DataSource dataSource = getDataSource(DataType.TYPE_NUTRITION, " - cal");
        DataSet dataSet = DataSet.create(dataSource);
        // As with the other inserts, the point spans zero time at the measurement's UTC instant.
        DataPoint foodIntakeSample = dataSet.createDataPoint()
                .setTimeInterval(intakeMeasurement.getDateUTC().getMillis(), intakeMeasurement.getDateUTC().getMillis(), TimeUnit.MILLISECONDS);

        // Nutrition points keep calories as the "calories" key of their nutrients.
        foodIntakeSample.getValue(Field.FIELD_NUTRIENTS).setKeyValue("calories", intakeMeasurement.getTotalCalories());
        // Only the calories key is set in the nutrients map, which is the same key the nutrition
        // read callback looks up.
        dataSet.add(foodIntakeSample);

        return dataSet;
    }

}
