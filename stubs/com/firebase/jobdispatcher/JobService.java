// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): a Service running one scheduled job per
// ACTION_EXECUTE start intent (extra "tag") through onStartJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    /** Starts the job; true if work goes on in the background, false if it is done. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job was stopped early; true to have it run again later. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            final String tag = intent.getStringExtra("tag");
            boolean working = onStartJob(new JobParameters() {
                @Override
                public String getTag() {
                    return tag;
                }
            });
            if (working) {
                return START_NOT_STICKY;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Jobs arrive through start intents only; binding is not offered. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
