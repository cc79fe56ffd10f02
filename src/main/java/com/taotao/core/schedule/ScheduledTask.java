package com.taotao.core.schedule;

import java.util.TimerTask;
import java.util.UUID;

public abstract class ScheduledTask extends TimerTask {

    private boolean running;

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

    public void cancelTask() {
        this.cancel();
        running = false;
    }
}
