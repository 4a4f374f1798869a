// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a player right-clicks with the item in hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
	public PlayerInteractEvent(Player player) {
		super(player);
	}
}
