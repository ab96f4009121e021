// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): no counterpart in the real library. The
// process-wide, in-memory history that HistoryClient writes to and reads from, and how a read aggregates it.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class LocalHistory {

    private static final List<DataPoint> points = new ArrayList<>();

    private LocalHistory() {
    }

    /** The raw type an aggregate type is computed from, or null if it is no aggregate type. */
    public static DataType inputOf(DataType aggregate) {
        if (aggregate == DataType.AGGREGATE_STEP_COUNT_DELTA || aggregate == DataType.AGGREGATE_HYDRATION) {
            return aggregate;
        }
        if (aggregate == DataType.AGGREGATE_HEART_RATE_SUMMARY) {
            return DataType.TYPE_HEART_RATE_BPM;
        }
        if (aggregate == DataType.AGGREGATE_NUTRITION_SUMMARY) {
            return DataType.TYPE_NUTRITION;
        }
        return null;
    }

    /** Keeps the set's points. */
    public static void insert(DataSet dataSet) {
        synchronized (points) {
            points.addAll(dataSet.getDataPoints());
        }
    }

    /**
     * Buckets of bucketMillis from startMillis to endMillis (the last one may be shorter), each with one
     * data set per aggregate type, aggregated from the kept points that start in that slot.
     */
    public static List<Bucket> read(List<DataType> aggregates, long startMillis, long endMillis, long bucketMillis) {
        int count = (int) Math.max(1, (endMillis - startMillis + bucketMillis - 1) / bucketMillis);
        List<List<List<DataPoint>>> slots = new ArrayList<>();
        for (int b = 0; b < count; b++) {
            List<List<DataPoint>> perType = new ArrayList<>();
            for (int t = 0; t < aggregates.size(); t++) {
                perType.add(new ArrayList<DataPoint>());
            }
            slots.add(perType);
        }
        synchronized (points) {
            for (DataPoint point : points) {
                long start = point.getStartTime(TimeUnit.MILLISECONDS);
                if (start < startMillis || start > endMillis) {
                    continue;
                }
                int slot = (int) Math.min(count - 1, (start - startMillis) / bucketMillis);
                for (int t = 0; t < aggregates.size(); t++) {
                    if (point.getDataType() == inputOf(aggregates.get(t))) {
                        slots.get(slot).get(t).add(point);
                    }
                }
            }
        }
        List<Bucket> buckets = new ArrayList<>();
        for (List<List<DataPoint>> perType : slots) {
            List<DataSet> dataSets = new ArrayList<>();
            for (int t = 0; t < aggregates.size(); t++) {
                dataSets.add(aggregate(aggregates.get(t), perType.get(t)));
            }
            buckets.add(new Bucket(dataSets));
        }
        return buckets;
    }

    /** One data set of the aggregate type: empty without input, else one point spanning the inputs. */
    private static DataSet aggregate(DataType aggregate, List<DataPoint> inputs) {
        DataSet dataSet = DataSet.create(new DataSource(aggregate, null, "aggregated", DataSource.TYPE_DERIVED));
        if (inputs.isEmpty()) {
            return dataSet;
        }
        long start = Long.MAX_VALUE, end = Long.MIN_VALUE;
        for (DataPoint input : inputs) {
            start = Math.min(start, input.getStartTime(TimeUnit.NANOSECONDS));
            end = Math.max(end, input.getEndTime(TimeUnit.NANOSECONDS));
        }
        DataPoint result = dataSet.createDataPoint().setTimeInterval(start, end, TimeUnit.NANOSECONDS);
        DataType inputType = inputOf(aggregate);
        for (Field field : aggregate.getFields()) {
            Value out = result.getValue(field);
            if (field == Field.FIELD_AVERAGE || field == Field.FIELD_MAX || field == Field.FIELD_MIN) {
                // Summary of the input type's single float field.
                Field source = inputType.getFields().get(0);
                float sum = 0f, min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
                int n = 0;
                for (DataPoint input : inputs) {
                    Value value = input.getValue(source);
                    if (value.isSet()) {
                        sum += value.asFloat();
                        min = Math.min(min, value.asFloat());
                        max = Math.max(max, value.asFloat());
                        n++;
                    }
                }
                if (n > 0) {
                    out.setFloat(field == Field.FIELD_AVERAGE ? sum / n : field == Field.FIELD_MAX ? max : min);
                }
            } else if (field == Field.FIELD_MEAL_TYPE) {
                // The meal type shared by all inputs that name one, else 0 (unknown).
                Integer mealType = null;
                for (DataPoint input : inputs) {
                    Value value = input.getValue(field);
                    if (value.isSet()) {
                        mealType = mealType == null || mealType == value.asInt() ? value.asInt() : 0;
                    }
                }
                if (mealType != null) {
                    out.setInt(mealType);
                }
            } else {
                // Totals: of an int or float field, or per key of a map field.
                for (DataPoint input : inputs) {
                    Value value = input.getValue(field);
                    if (!value.isSet()) {
                        continue;
                    }
                    if (field.format == Field.FORMAT_INT) {
                        out.setInt((out.isSet() ? out.asInt() : 0) + value.asInt());
                    } else if (field.format == Field.FORMAT_FLOAT) {
                        out.setFloat((out.isSet() ? out.asFloat() : 0f) + value.asFloat());
                    } else {
                        for (Map.Entry<String, Float> entry : value.mapEntries()) {
                            Float sofar = out.getKeyValue(entry.getKey());
                            out.setKeyValue(entry.getKey(), (sofar == null ? 0f : sofar) + entry.getValue());
                        }
                    }
                }
            }
        }
        dataSet.add(result);
        return dataSet;
    }
}
