/*
 * Runs ScheduledTask instances at a fixed rate on one shared Timer thread, owned by a lazily
 * created singleton. schedule wraps each task in a fresh TimerTask from newTimerTask and records
 * it. cancel removes the record and cancels both the task and its wrapper, after which the same
 * task can be scheduled again.
 */
package com.taotao.core.schedule;

import com.taotao.core.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TaskScheduler {

    private final Timer timer = new Timer();
    private static TaskScheduler instance;
    private List<ScheduledTask> tasks = new ArrayList<>();
    private static final Object LOCK = new Object();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public void schedule(ScheduledTask task, long delay, long interval) {
        timer.purge();
        // A task that is scheduled or has run, and was not cancelled, is turned away with a log
        // entry.
        if (task.isRunning() || tasks.contains(task)) {
            Logger.error("此任务正在执行，如果要重新开始请先调用stopSchedule()");
            return;
        }
        Logger.error("开始执行");
        // Fixed rate means each run is timed from the first run, not from the end of the previous
        // one; with delay 3000 and interval 3000, runs start at 3 s, 6 s, 9 s and so on.
        timer.scheduleAtFixedRate(task.newTimerTask(), delay, interval);
        tasks.add(task);
    }

    public void cancel(ScheduledTask task) {
        if (task == null) {
            return;
        }
        tasks.remove(task);
        task.cancelTask();
        // Purging drops cancelled entries from the timer's queue.
        timer.purge();
    }
}
