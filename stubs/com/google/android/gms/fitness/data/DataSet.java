// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): the data points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataSet {

    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        if (dataSource == null) {
            throw new NullPointerException("DataSource should be specified");
        }
        return new DataSet(dataSource);
    }

    /** A new point of this set's source; it joins the set only through add. */
    public DataPoint createDataPoint() {
        return new DataPoint(dataSource);
    }

    /**
     * @throws IllegalArgumentException for a point of another data type
     * @throws IllegalStateException for a point without a valid time interval
     */
    public void add(DataPoint dataPoint) {
        if (dataPoint.getDataType() != getDataType()) {
            throw new IllegalArgumentException("Data point of " + dataPoint.getDataType().getName()
                    + " does not belong in a data set of " + getDataType().getName());
        }
        long start = dataPoint.getStartTime(TimeUnit.NANOSECONDS);
        if (start <= 0 || dataPoint.getEndTime(TimeUnit.NANOSECONDS) < start) {
            throw new IllegalStateException("Data point does not have a valid time interval: " + dataPoint);
        }
        dataPoints.add(dataPoint);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    @Override
    public String toString() {
        return "DataSet{" + dataSource + " " + dataPoints + "}";
    }
}
