// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a place in a world.
package org.bukkit;

public class Location {
	/**
	 * Only a world; Bukkit's Location also holds coordinates and direction.
	 */
	private final World world;

	public Location(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}
}
