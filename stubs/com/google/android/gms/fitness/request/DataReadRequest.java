// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): a history read of aggregated data, bucketed by time.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.LocalHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private final List<DataType> aggregatedDataTypes;
    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;

    private DataReadRequest(Builder builder) {
        aggregatedDataTypes = Collections.unmodifiableList(new ArrayList<>(builder.aggregates));
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        bucketMillis = builder.bucketMillis;
    }

    /** The aggregate (output) types, in the order they were asked for. */
    public List<DataType> getAggregatedDataTypes() {
        return aggregatedDataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final List<DataType> aggregates = new ArrayList<>();
        private long startMillis;
        private long endMillis;
        private long bucketMillis;

        /**
         * Reads inputDataType aggregated as outputDataType.
         *
         * @throws IllegalArgumentException if outputDataType is not the aggregate of inputDataType
         */
        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            // Only the pairs that LocalHistory.inputOf knows pass: steps, hydration, heart rate
            // and nutrition. The public builder accepts many more input types, which this stub
            // rejects with IllegalArgumentException.
            if (inputDataType == null || LocalHistory.inputOf(outputDataType) != inputDataType) {
                throw new IllegalArgumentException("Unsupported input data type specified for aggregation: "
                        + inputDataType + " as " + outputDataType);
            }
            if (!aggregates.contains(outputDataType)) {
                aggregates.add(outputDataType);
            }
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            if (duration <= 0) {
                throw new IllegalArgumentException("Must specify a valid minimum duration for a bucket: " + duration);
            }
            bucketMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            startMillis = timeUnit.toMillis(startTime);
            endMillis = timeUnit.toMillis(endTime);
            return this;
        }

        /** @throws IllegalStateException without a valid time range, an aggregate or a bucket size */
        public DataReadRequest build() {
            if (startMillis <= 0 || endMillis <= startMillis) {
                throw new IllegalStateException("Invalid time range: " + startMillis + " - " + endMillis);
            }
            // Aggregates are always required here because this stub has no read(DataType), while
            // the public builder also accepts a request that only reads raw types.
            if (aggregates.isEmpty()) {
                throw new IllegalStateException("Must add at least one data type to aggregate");
            }
            if (bucketMillis <= 0) {
                throw new IllegalStateException("Must specify a valid bucketing strategy for aggregate requests");
            }
            return new DataReadRequest(this);
        }
    }
}
