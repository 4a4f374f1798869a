// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: what an item's tooltip hides.
package org.bukkit.inventory;

public enum ItemFlag {
	/**
	 * Bukkit has many more flags.
	 */
	HIDE_ATTRIBUTES
}
