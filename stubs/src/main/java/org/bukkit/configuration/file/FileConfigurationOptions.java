// Stand-in for the Bukkit API: the options of a FileConfiguration.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private final FileConfiguration config;

	FileConfigurationOptions(FileConfiguration config) {
		this.config = config;
	}

	/** true copies the pending defaults into the live values, where those lack the key. */
	public FileConfigurationOptions copyDefaults(boolean value) {
		if (value) {
			config.copyDefaults();
		}
		return this;
	}
}
