package com.baidu.simeji.alive;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 5.0以上使用
 */
@TargetApi(21)
public class AlivejobService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

    public static void startService(Context context) {
        try {
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context, AlivejobService.class));
            builder.setPeriodic(2000); // 重复
            builder.setPersisted(true);
            JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            js.schedule(builder.build());
        } catch (Exception e) {
        }
    }
}
