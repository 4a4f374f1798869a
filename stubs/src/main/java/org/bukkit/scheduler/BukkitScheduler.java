// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: the tasks that plug-ins hand to the
// server's main thread, run there at its next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	/**
	 * Returns no BukkitTask, unlike Bukkit's runTask.
	 */
	public synchronized void runTask(JavaPlugin plugin, Runnable task) {
		tasks.add(task);
	}

	/** Stand-in only: the server's tick, on its main thread: runs the tasks handed in so far. */
	public void tick() {
		List<Runnable> due;
		synchronized (this) {
			due = new ArrayList<Runnable>(tasks);
			tasks.clear();
		}
		for (Runnable task : due) {
			task.run();
		}
	}
}
