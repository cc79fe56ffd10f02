package com.taotao.core.schedule;

import java.util.TimerTask;
import java.util.UUID;

public abstract class ScheduledTask extends TimerTask {

    private boolean running;

    private TimerTask timerTask;

    private int taskId = UUID.randomUUID().hashCode();

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Set before execute() and cleared only by cancelTask(), so a task reports running from
        // its first run until it is cancelled.
        running = true;
        execute();
    }

    protected abstract void execute();

    /**
     * A TimerTask runs on one schedule only, so each schedule gets a fresh one that runs this
     * task; cancelTask cancels it, and the task can be scheduled again.
     */
    TimerTask newTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ScheduledTask.this.run();
            }
        };
        return timerTask;
    }

    public void cancelTask() {
        this.cancel();
        if (timerTask != null) {
            timerTask.cancel();
        }
        running = false;
    }
}
