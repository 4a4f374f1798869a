package me.lannotro.GuiRedeemMCMMO;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Cooldowns {
	private static HashMap<String, HashMap<UUID, Long>> cooldowns = new HashMap<String, HashMap<UUID, Long>>();

	/**
	 * Try a player's cooldown for a key
	 * @param player The player
	 * @param key What the cooldown is for
	 * @param delay How long the cooldown lasts, in milliseconds
	 * @return true (and the time is recorded) if the player's last success for this key is at least delay old or never happened
	 */
	public static boolean tryCooldown(Player player, String key, long delay) {
		if (!cooldowns.containsKey(key)) {
			cooldowns.put(key, new HashMap<UUID, Long>());
		}
		HashMap<UUID, Long> lastTimes = cooldowns.get(key);
		long now = System.currentTimeMillis();
		if (lastTimes.containsKey(player.getUniqueId()) && now - lastTimes.get(player.getUniqueId()) < delay) {
			return false;
		}
		lastTimes.put(player.getUniqueId(), now);
		return true;
	}
}
