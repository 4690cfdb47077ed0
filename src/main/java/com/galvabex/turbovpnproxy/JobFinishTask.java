/*
 * Wraps a finished-job report in a Runnable so it can be run later; run calls jobFinished with
 * false, so the scheduler does not reschedule the job.
 */
package com.galvabex.turbovpnproxy;

import android.app.job.JobParameters;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

public final class JobFinishTask implements Runnable {
    public final JobParameters parameters;
    public final JobInfoSchedulerService service;

    public JobFinishTask(JobInfoSchedulerService jobInfoSchedulerService, JobParameters jobParameters) {
        this.service = jobInfoSchedulerService;
        this.parameters = jobParameters;
    }

    @Override
    public final void run() {
        this.service.jobFinished(this.parameters, false);
    }
}
