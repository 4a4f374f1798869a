// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: the materials the plug-in and its config.yml use.
package org.bukkit;

import java.util.Locale;

public enum Material {
	AIR, STONE, MAGMA_CREAM, STAINED_GLASS_PANE, STAINED_GLASS, DIAMOND_PICKAXE, DIAMOND_HOE, DIAMOND_SPADE, DIAMOND_SWORD,
	DIAMOND_AXE, DIAMOND_BOOTS, IRON_AXE, IRON_BLOCK, FISHING_ROD, BOW, BONE, POTION;

	/** @return the material of that name (any case, spaces for '_'), or null when there is none */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase(Locale.ENGLISH).replaceAll("\\s+", "_"));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
