// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: an event handed to the listeners,
// which may cancel it (Bukkit's Cancellable, folded in here).
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
