package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for the server's scheduler: runs plugins' repeating tasks on the thread that calls tick, the server's main thread. */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    private static final class Task {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long next;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    /** Runs the task at the tick delay ticks from now, then every period ticks. */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(plugin, task, ticks + delay, period));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** One server tick (a twentieth of a second): runs each task that is due. */
    public void tick() {
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= ticks) {
                task.next = ticks + task.period;
                task.runnable.run();
            }
        }
        ticks++;
    }
}
