// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.scheduler;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.Plugin;

/**
 * Tasks run at their tick: sync ones on the main thread in mainThreadHeartbeat, async ones on a
 * thread of their own. A delay of 0 or 1 means the next tick.
 */
public class BukkitScheduler {
    private static final class Task {
        int id; Plugin plugin; Runnable run; long next, period; boolean async; volatile boolean cancelled;
    }

    private final Map<Integer, Task> tasks = new TreeMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger threads = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Async task " + threads.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private long currentTick;

    public int scheduleSyncDelayedTask(Plugin p, Runnable r) { return add(p, r, 0, -1, false); }
    public int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return add(p, r, delay, -1, false); }
    public int scheduleSyncRepeatingTask(Plugin p, Runnable r, long delay, long period) { return add(p, r, delay, Math.max(1, period), false); }
    public int scheduleAsyncDelayedTask(Plugin p, Runnable r) { return add(p, r, 0, -1, true); }
    public int scheduleAsyncDelayedTask(Plugin p, Runnable r, long delay) { return add(p, r, delay, -1, true); }

    /** The future completes when the main thread has run the call at the next tick. */
    public <T> Future<T> callSyncMethod(Plugin p, Callable<T> c) {
        FutureTask<T> f = new FutureTask<>(c);
        add(p, f, 0, -1, false);
        return f;
    }

    public synchronized void cancelTask(int id) { Task t = tasks.remove(id); if (t != null) cancel(t); }
    public synchronized void cancelTasks(Plugin p) {
        for (Iterator<Task> it = tasks.values().iterator(); it.hasNext(); ) {
            Task t = it.next();
            if (t.plugin == p) { cancel(t); it.remove(); }
        }
    }

    private void cancel(Task t) {
        t.cancelled = true;
        if (t.run instanceof Future<?> f) f.cancel(false);
    }

    /**
     * Nothing checks that the plug-in is enabled, whereas Bukkit throws
     * IllegalPluginAccessException when a disabled plug-in schedules a task.
     */
    private synchronized int add(Plugin p, Runnable r, long delay, long period, boolean async) {
        Task t = new Task();
        t.id = ids.incrementAndGet(); t.plugin = p; t.run = r; t.period = period; t.async = async;
        t.next = currentTick + Math.max(1, delay);
        tasks.put(t.id, t);
        return t.id;
    }

    /** Host side: one tick on the main thread. */
    public void mainThreadHeartbeat() {
        List<Task> due = new ArrayList<>();
        long now;
        synchronized (this) {
            now = ++currentTick;
            for (Task t : tasks.values()) if (t.next <= now) due.add(t);
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            synchronized (this) {
                if (t.period > 0) t.next = now + t.period; else tasks.remove(t.id);
            }
            if (t.async) pool.execute(t.run);
            else {
                try {
                    t.run.run();
                } catch (Throwable e) {
                    System.err.println("Task #" + t.id + " for " + (t.plugin == null ? "host" : t.plugin.getName()) + " generated an exception");
                    e.printStackTrace();
                }
            }
        }
    }
}
