// Stand-in for mcMMO's ExperienceAPI, not mcMMO's own code: each player's skill levels (kept in memory, skill names
// in any case) and the level caps of plugins/mcMMO/config.yml (Skills.<Skill>.Level_Cap, else 1000).
package com.gmail.nossr50.api;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class ExperienceAPI {
	private static final Map<UUID, Map<String, Integer>> levels = new HashMap<UUID, Map<String, Integer>>();

	private ExperienceAPI() {
	}

	public static int getLevel(Player player, String skillType) {
		// Any skill name is accepted and starts at 0; mcMMO throws InvalidSkillException for a
		// name that is no skill.
		Integer level = skills(player).get(skillType.toLowerCase(Locale.ENGLISH));
		return level == null ? 0 : level;
	}

	/** Like the server's world, the levels change only on the server's main thread. */
	public static void addLevel(Player player, String skillType, int levels) {
		if (!Bukkit.getServer().isPrimaryThread()) {
			throw new IllegalStateException("Asynchronous level change of " + player.getName() + "'s " + skillType);
		}
		skills(player).put(skillType.toLowerCase(Locale.ENGLISH), getLevel(player, skillType) + levels);
	}

	public static int getLevelCap(String skillType) {
		String skill = skillType.substring(0, 1).toUpperCase(Locale.ENGLISH) + skillType.substring(1).toLowerCase(Locale.ENGLISH);
		File config = new File(Bukkit.getPluginManager().getPlugin("mcMMO").getDataFolder(), "config.yml");
		return YamlConfiguration.loadConfiguration(config).getInt("Skills." + skill + ".Level_Cap", 1000);
	}

	private static Map<String, Integer> skills(Player player) {
		if (!levels.containsKey(player.getUniqueId())) {
			levels.put(player.getUniqueId(), new HashMap<String, Integer>());
		}
		return levels.get(player.getUniqueId());
	}
}
