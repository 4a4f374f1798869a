// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: the world, where items can be dropped.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
	private final List<ItemStack> droppedItems = new ArrayList<ItemStack>();

	public void dropItem(Location location, ItemStack item) {
		droppedItems.add(item);
		Bukkit.getServer().print("[world] dropped " + item);
	}

	/** Stand-in only: the items dropped so far. */
	public List<ItemStack> getDroppedItems() {
		return droppedItems;
	}
}
