package com.cymevex.androidsdk.service.job;

import android.content.Context;

import com.path.android.jobqueue.JobManager;

/**
 * Holds the one JobManager of the application. Every service queues its jobs here, so jobs of
 * one group run in order and the persisted queue lives in one place.
 */
public class QJobManager {
    private static JobManager jobManager;
    private static Context appContext;

    /**
     * Made on first use with the application context. A new application instance (a new process
     * of the app) gets its own manager; the old one is stopped.
     */
    public static synchronized JobManager getJobManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (jobManager == null || appContext != app) {
            if (jobManager != null) {
                jobManager.stop();
            }
            appContext = app;
            jobManager = new JobManager(app);
        }
        return jobManager;
    }
}
