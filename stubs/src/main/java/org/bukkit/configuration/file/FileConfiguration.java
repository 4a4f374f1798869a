// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/**
 * setDefaults accepts null in this stub, unlike Bukkit, which rejects null defaults with an
 * IllegalArgumentException.
 */
public abstract class FileConfiguration extends ConfigurationSection {
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private FileConfiguration defaults;

	protected FileConfiguration() {
		super(null, "");
	}

	public FileConfigurationOptions options() {
		return options;
	}

	public FileConfiguration getDefaults() {
		return defaults;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public abstract String saveToString();

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}
}
