// Stand-in for the server API's BukkitTask: a scheduled run, due at a tick, repeating by a period.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Bukkit declares BukkitTask as an interface; here it is a class that is constructed directly.
 */
public class BukkitTask {
    private final Runnable task;
    private final Plugin owner;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    public BukkitTask(Runnable task, Plugin owner, long nextRun, long period) {
        this.task = task;
        this.owner = owner;
        this.nextRun = nextRun;
        this.period = period;
    }

    public Runnable getTask() {
        return task;
    }

    public Plugin getOwner() {
        return owner;
    }

    public long getPeriod() {
        return period;
    }

    public long getNextRun() {
        return nextRun;
    }

    public void setNextRun(long tick) {
        nextRun = tick;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
