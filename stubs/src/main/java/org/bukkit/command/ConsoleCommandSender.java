// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: the server console, which may do anything.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
