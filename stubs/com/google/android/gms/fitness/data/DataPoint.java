// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): one reading, a time interval and a value per field.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataSource dataSource;
    private final Value[] values;
    private long startNanos;
    private long endNanos;

    /**
     * Only DataSet.createDataPoint reaches this constructor in this stub, whereas the public class
     * also offers the static DataPoint.create(DataSource).
     */
    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        List<Field> fields = dataSource.getDataType().getFields();
        values = new Value[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value(fields.get(i).format);
        }
    }

    /**
     * Package-private in this stub, while the public DataPoint exposes getDataSource to callers.
     */
    DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startNanos = timeUnit.toNanos(startTime);
        endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    /**
     * The value of one of the type's fields, to read or set.
     *
     * @throws IllegalArgumentException if the field is not one of the type's fields
     */
    public Value getValue(Field field) {
        int index = getDataType().getFields().indexOf(field);
        if (index >= 0) {
            return values[index];
        }
        throw new IllegalArgumentException(field.getName() + " is not a field of " + getDataType().getName());
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("DataPoint{").append(getDataType().getName());
        List<Field> fields = getDataType().getFields();
        for (int i = 0; i < values.length; i++) {
            text.append(' ').append(fields.get(i).getName()).append('=').append(values[i]);
        }
        return text.append(" @").append(getStartTime(TimeUnit.MILLISECONDS)).append('-')
                .append(getEndTime(TimeUnit.MILLISECONDS)).append("ms}").toString();
    }
}
