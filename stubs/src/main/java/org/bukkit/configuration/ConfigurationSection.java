// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: values found by dotted paths ("a.b.c"),
// falling back to the defaults. A section is a view of its root's values at a path.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
	private final FileConfiguration root;
	private final String path;

	protected ConfigurationSection(FileConfiguration root, String path) {
		this.root = root == null ? (FileConfiguration) this : root;
		this.path = path;
	}

	private String full(String subPath) {
		return path.isEmpty() ? subPath : path + "." + subPath;
	}

	private static Object find(Map<String, Object> map, String fullPath) {
		if (fullPath.isEmpty()) {
			return map;
		}
		Object value = map;
		for (String key : fullPath.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	private Object getDefault(String subPath) {
		ConfigurationSection defaults = root.getDefaults();
		return defaults == null ? null : find(defaults.map, full(subPath));
	}

	/** @return the value set at the path, else def (not the default) */
	public Object get(String subPath, Object def) {
		Object value = find(root.map, full(subPath));
		return value == null ? def : value;
	}

	/** @return the value set at the path, else its default */
	public Object get(String subPath) {
		return get(subPath, getDefault(subPath));
	}

	/** Set explicitly; with copyDefaults on, a default counts too. */
	public boolean isSet(String subPath) {
		return (root.options().copyDefaults() ? get(subPath) : get(subPath, null)) != null;
	}

	public String getString(String subPath) {
		Object value = get(subPath);
		return value == null ? null : value.toString();
	}

	public String getString(String subPath, String def) {
		Object value = get(subPath, def);
		return value == null ? null : value.toString();
	}

	public int getInt(String subPath) {
		Object value = get(subPath);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public int getInt(String subPath, int def) {
		Object value = get(subPath, def);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public long getLong(String subPath) {
		Object value = get(subPath);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public boolean getBoolean(String subPath) {
		return Boolean.TRUE.equals(get(subPath));
	}

	public List<String> getStringList(String subPath) {
		List<String> list = new ArrayList<String>();
		Object value = get(subPath);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public ConfigurationSection getConfigurationSection(String subPath) {
		return get(subPath) instanceof Map ? new ConfigurationSection(root, full(subPath)) : null;
	}

	/** The keys right under this section (the defaults' first when copyDefaults is on); deep keys are not served. */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		if (root.getDefaults() != null && root.options().copyDefaults()) {
			addKeys(keys, find(root.getDefaults().map, path));
		}
		addKeys(keys, find(root.map, path));
		return keys;
	}

	private static void addKeys(Set<String> keys, Object section) {
		if (section instanceof Map) {
			for (Object key : ((Map<?, ?>) section).keySet()) {
				keys.add(key.toString());
			}
		}
	}

	/** Sets the value at the path, making the sections on the way; null removes it. */
	@SuppressWarnings("unchecked")
	public void set(String subPath, Object value) {
		String[] keys = full(subPath).split("\\.");
		Map<String, Object> section = root.map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				if (value == null) {
					return;
				}
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	/** @return all values, the defaults under them when copyDefaults is on */
	protected Map<String, Object> getValues() {
		return root.getDefaults() != null && root.options().copyDefaults() ? merge(root.getDefaults().map, map) : map;
	}

	private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
		Map<String, Object> result = new LinkedHashMap<String, Object>(base);
		for (Map.Entry<String, Object> entry : over.entrySet()) {
			Object old = result.get(entry.getKey());
			result.put(entry.getKey(), old instanceof Map && entry.getValue() instanceof Map
					? merge(sections(old), sections(entry.getValue())) : entry.getValue());
		}
		return result;
	}

	/** @return the map with its keys as strings, and so its sections' */
	protected static Map<String, Object> sections(Object map) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
			Object value = entry.getValue();
			result.put(String.valueOf(entry.getKey()), value instanceof Map ? sections(value) : value);
		}
		return result;
	}
}
