/*
 * Serves the credits placeholder to PlaceholderAPI: for the identifier credits it returns the
 * player's credit count, read and formatted by the plugin.
 */
package me.lannotro.GuiRedeemMCMMO;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class NewPAPI extends PlaceholderExpansion {
	private GuiRedeemMCMMO plugin;

	public NewPAPI(GuiRedeemMCMMO plugin) {
		this.plugin = plugin;
	}

	@Override
	public String getIdentifier() {
		return "guiredeemmcmmo";
	}

	@Override
	public String getAuthor() {
		return "lannotro";
	}

	@Override
	public String getVersion() {
		return plugin.getDescription().getVersion();
	}

	// %guiredeemmcmmo_credits%
	@Override
	public String onRequest(OfflinePlayer player, String identifier) {
		if (player == null) return "";
		if (identifier.equals("credits")) {
			return plugin.formatNumber(plugin.getCredits(player));
		}
		// Null leaves any other placeholder unreplaced, whereas a null player blanks it to an
		// empty string.
		return null;
	}
}
