// Stand-in for PlaceholderAPI, not its own code: a plug-in's set of placeholders, %<identifier>_<params>%.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	/** @return the placeholder's value for the player, null when the expansion has no such placeholder */
	public String onRequest(OfflinePlayer player, String params) {
		return null;
	}

	public boolean register() {
		return PlaceholderAPI.registerExpansion(this);
	}
}
