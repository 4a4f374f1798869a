// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream) {
		yaml = new Yaml().load(stream);
	}

	public PluginDescriptionFile(String name, String version, String mainClass) {
		yaml = new HashMap<String, Object>();
		yaml.put("name", name);
		yaml.put("version", version);
		yaml.put("main", mainClass);
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	/** @return each command's name and its settings (aliases, description), as plugin.yml gives them */
	public Map<String, Map<String, Object>> getCommands() {
		return section("commands");
	}

	/** Stand-in only: each permission node and its settings (default), as plugin.yml gives them. */
	public Map<String, Map<String, Object>> getPermissions() {
		return section("permissions");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> section(String key) {
		Object section = yaml.get(key);
		return section == null ? Collections.<String, Map<String, Object>>emptyMap() : (Map<String, Map<String, Object>>) section;
	}
}
