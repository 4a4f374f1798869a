// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a player, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	UUID getUniqueId();

	String getName();

	boolean isOnline();

	boolean hasPlayedBefore();
}
