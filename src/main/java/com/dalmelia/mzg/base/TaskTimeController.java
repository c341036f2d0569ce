package com.dalmelia.mzg.base;

import android.os.SystemClock;

/**
 * Runs its runnable on execute(), at most once per period: calls within period ms of the last
 * run are skipped.
 */
public class TaskTimeController {

    private final int period;
    /**
     * -1 means never run, so the first execute() always runs.
     */
    private long lastRunTime = -1;
    private Runnable runnable;

    public TaskTimeController(int period) {
        this.period = period;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void execute() {
        // elapsedRealtime does not jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        // With period 1000 and a run at 5000, a call at 5600 is skipped and one at 6000 runs.
        // Without a runnable, nothing runs and the last run time stays.
        if (runnable == null || (lastRunTime >= 0 && now - lastRunTime < period)) {
            return;
        }
        lastRunTime = now;
        runnable.run();
    }
}
