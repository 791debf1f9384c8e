/*
 * Checks that starting the application schedules a periodic, persisted job with id 1 for the alive
 * job service, and that after all jobs are cancelled a user-present broadcast schedules the same
 * job again.
 */
package com.baidu.simeji.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveCenterTest {

    @Test
    public void appStartSchedulesTheAliveJobAndTheReceiverSchedulesItAgain() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals(AlivejobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertTrue(job.isPersisted());

        // Cancelling every job first means the job found afterwards can only have come from the
        // broadcast's receiver.
        scheduler.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlivejobService.class.getName(), scheduler.getPendingJob(1).getService().getClassName());
    }
}
