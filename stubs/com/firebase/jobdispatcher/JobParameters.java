// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): what a JobService is told about the job it runs.
package com.firebase.jobdispatcher;

public interface JobParameters {

    /** The job's tag, as scheduled. */
    String getTag();
}
