// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): where data points come from (app, data type, stream).
package com.google.android.gms.fitness.data;

import android.content.Context;

public class DataSource {

    /** Data as recorded. */
    public static final int TYPE_RAW = 0;
    /** Data computed from other data (the aggregates a read returns). */
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;
    private final String appPackageName;
    private final String streamName;
    private final int type;

    DataSource(DataType dataType, String appPackageName, String streamName, int type) {
        this.dataType = dataType;
        this.appPackageName = appPackageName;
        this.streamName = streamName;
        this.type = type;
    }

    public DataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "DataSource{" + (type == TYPE_RAW ? "raw" : "derived") + ":" + dataType.getName() + ":"
                + appPackageName + ":" + streamName + "}";
    }

    public static final class Builder {
        private DataType dataType;
        private String appPackageName;
        private String streamName = "";
        private int type = -1;

        /**
         * Only the Context form is offered here, while the public Builder also takes the package
         * name as a String.
         */
        public Builder setAppPackageName(Context context) {
            appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /** @throws IllegalStateException without a data type or a type */
        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (type != TYPE_RAW && type != TYPE_DERIVED) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(dataType, appPackageName, streamName, type);
        }
    }
}
