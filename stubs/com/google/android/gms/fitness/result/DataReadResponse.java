// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): the answer to a DataReadRequest.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.Collections;
import java.util.List;

public class DataReadResponse {

    private final List<Bucket> buckets;
    private final List<DataSet> dataSets;

    public DataReadResponse(List<Bucket> buckets, List<DataSet> dataSets) {
        this.buckets = Collections.unmodifiableList(buckets);
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    /** The time buckets of an aggregated read. */
    public List<Bucket> getBuckets() {
        return buckets;
    }

    /** The data sets of a read without buckets (empty for a bucketed read). */
    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
