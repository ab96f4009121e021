// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): the aggregated data sets of one time slot of a read.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public class Bucket {

    private final List<DataSet> dataSets;

    Bucket(List<DataSet> dataSets) {
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    /** One data set per aggregate type of the request (empty when the slot holds no data). */
    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
