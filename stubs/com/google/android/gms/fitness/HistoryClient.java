// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): reads and writes the fitness history of the
// signed-in account; here an in-memory, process-wide history, answered through real play-services Tasks.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.LocalHistory;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HistoryClient {

    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Keeps the set's points; fails with SIGN_IN_REQUIRED without an account. */
    public Task<Void> insertData(DataSet dataSet) {
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        LocalHistory.insert(dataSet);
        return Tasks.forResult(null);
    }

    /** The request's buckets aggregated from the kept points; fails with SIGN_IN_REQUIRED without an account. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(new DataReadResponse(
                LocalHistory.read(request.getAggregatedDataTypes(), request.getStartTime(TimeUnit.MILLISECONDS),
                        request.getEndTime(TimeUnit.MILLISECONDS), request.getBucketDuration(TimeUnit.MILLISECONDS)),
                new ArrayList<DataSet>()));
    }
}
