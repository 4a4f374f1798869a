// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: whoever runs a command and receives messages.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public abstract class CommandSender {
	private final List<String> messages = new ArrayList<String>();

	public abstract String getName();

	public abstract boolean hasPermission(String name);

	public void sendMessage(String message) {
		// Kept for getMessages, unlike Bukkit.
		messages.add(message);
		Bukkit.getServer().print("[" + getName() + "] " + message);
	}

	/** Stand-in only: every message received so far. */
	public List<String> getMessages() {
		return messages;
	}
}
