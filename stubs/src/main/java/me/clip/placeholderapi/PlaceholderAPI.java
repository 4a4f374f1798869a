// Stand-in for PlaceholderAPI, not its own code: fills %identifier_params% in a text from the registered expansions.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
	private static final Map<String, PlaceholderExpansion> expansions = new HashMap<String, PlaceholderExpansion>();

	private PlaceholderAPI() {
	}

	public static boolean registerExpansion(PlaceholderExpansion expansion) {
		expansions.put(expansion.getIdentifier().toLowerCase(Locale.ENGLISH), expansion);
		return true;
	}

	/** Each placeholder an expansion answers is replaced by its answer; the others stay as they are. */
	public static String setPlaceholders(OfflinePlayer player, String text) {
		Matcher matcher = PLACEHOLDER.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase(Locale.ENGLISH));
			String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
