/*
 * Keeps the downloadable hosts lists fresh. scheduleOrCancel registers or removes a daily job
 * under one fixed ID, depending on the autoUpdate setting. When the system runs the job,
 * onStartJob hands update to a new thread. update copies each enabled http(s) list into the local
 * file FileHelper names for it, then rebuilds RuleDatabase, so new entries apply without
 * restarting the filter. If the connection fails before the output file is opened, the earlier
 * local copy is left untouched.
 */
package com.brirator.capture.db;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.brirator.capture.Configuration;
import com.brirator.capture.FileHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/** Periodically downloads the enabled hosts lists, then rebuilds the rule set. */
public class RuleDatabaseUpdateJobService extends JobService {
    private static final String TAG = "RuleDatabaseUpdate";
    /**
     * Scheduling again with the same ID replaces the earlier job, and cancel removes it by this
     * ID, so repeated calls leave at most one job.
     */
    private static final int JOB_ID = 1;

    public static void scheduleOrCancel(Context context, Configuration config) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (config.autoUpdate) {
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, RuleDatabaseUpdateJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(TimeUnit.DAYS.toMillis(1))
                    .build());
        } else {
            scheduler.cancel(JOB_ID);
        }
    }

    /** Downloads each enabled URL list into its local file, then rebuilds the rule set. */
    public static void update(Context context) {
        for (Configuration.Item item : FileHelper.loadCurrentSettings(context).hosts) {
            if (item.enabled && item.isDownloadable()) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(item.location).openConnection();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(FileHelper.getItemFile(context, item))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, and the loop stops there.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Cannot download " + item.location, e);
                }
            }
        }
        // This runs even when every download failed, so earlier downloaded copies and asset lists
        // are still loaded.
        RuleDatabase.getInstance().initialize(context);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(() -> {
            update(getApplicationContext());
            // Passing false asks for no retry; the periodic schedule brings the next run.
            jobFinished(params, false);
        }).start();
        // Returning true tells the scheduler the work goes on in the thread, which must call
        // jobFinished itself.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks for the job to be rescheduled when the system stops it early; the
        // running thread is not interrupted here.
        return true;
    }
}
