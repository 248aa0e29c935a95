// Stand-in for the Bukkit API: a configuration of '.'-separated paths, kept as YAML in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Concrete here, unlike Bukkit, where FileConfiguration is abstract and its YAML reading and
 * writing live in YamlConfiguration.
 */
public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public void set(String path, Object value) {
		put(values, path, value);
	}

	public String getString(String path) {
		return Objects.toString(get(path), null);
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object section = get(path);
		return section instanceof Map ? deep -> keys((Map<?, ?>) section, "", deep) : null;
	}

	public FileConfigurationOptions options() {
		return new FileConfigurationOptions(this);
	}

	public void load(File file) {
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> loaded = new Yaml().load(in);
			if (loaded != null) {
				values.putAll(loaded);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save(File file) {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(values, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	void copyDefaults() {
		copy(defaults, values);
		defaults.clear();
	}

	/**
	 * Reads only the live values; unlike Bukkit, a path that is set only through addDefault stays
	 * invisible to getString and getDouble until the defaults are copied.
	 */
	private Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> section, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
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

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		from.forEach((key, value) -> {
			if (value instanceof Map && to.get(key) instanceof Map) {
				copy((Map<String, Object>) value, (Map<String, Object>) to.get(key));
			} else {
				to.putIfAbsent(key, value);
			}
		});
	}

	private static Set<String> keys(Map<?, ?> section, String prefix, boolean deep) {
		Set<String> found = new LinkedHashSet<>();
		section.forEach((key, value) -> {
			found.add(prefix + key);
			if (deep && value instanceof Map) {
				found.addAll(keys((Map<?, ?>) value, prefix + key + ".", true));
			}
		});
		return found;
	}
}
