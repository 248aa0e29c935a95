// Stand-in for a Bukkit server: loads the plug-in jars in plugins/ and lets players, typed on the console, join and use their commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
	private final File folder;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Person> players = new HashMap<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public StandInServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.handle(line);
		}
		server.stop();
	}

	/** Reads plugin.yml from the loader, creates the main class it names, hands it over and enables it. */
	public void load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** One console line: join, quit, op, deop, where, or a player's or the console's /command. */
	public void handle(String line) {
		String[] words = line.trim().split(" +");
		Person player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			players.computeIfAbsent(words[1], Person::new).location = new Location(worlds.computeIfAbsent(words[2], name -> () -> name),
					Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
			break;
		case "quit":
			players.remove(words[1]);
			break;
		case "op":
		case "deop":
			player.op = words[0].equals("op");
			break;
		case "where":
			Location at = player.location;
			System.out.println(at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ());
			break;
		default:
			CommandSender typist = words[0].equals("console") ? console : players.get(words[0]);
			if (typist == null || words.length < 2 || !words[1].startsWith("/")) {
				System.out.println("Unknown command.");
			} else {
				command(typist, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			}
		}
	}

	/**
	 * Unlike Bukkit, this matches only command names, ignoring aliases and the plugin:command
	 * form, and never checks a command's permission key from plugin.yml before calling onCommand.
	 */
	private void command(CommandSender sender, String label, String[] args) {
		for (JavaPlugin plugin : plugins) {
			for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
				if (entry.getKey().equalsIgnoreCase(label)) {
					try {
						if (!plugin.onCommand(sender, new Command(entry.getKey()) {}, label, args)) {
							sender.sendMessage(String.valueOf(entry.getValue().get("usage")).replace("<command>", label));
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
						sender.sendMessage("An internal error occurred while attempting to perform this command");
					}
					return;
				}
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return () -> players.containsKey(name);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	private class Person implements Player {
		private final String name;
		private Location location;
		private boolean op;

		Person(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}

		public String getName() {
			return name;
		}

		/**
		 * Every permission follows the op flag alone, unlike Bukkit, where a permission's declared
		 * default can grant it to non-ops or deny it to ops.
		 */
		public boolean hasPermission(String permission) {
			return op;
		}

		public boolean isOnline() {
			return players.get(name) == this;
		}

		public Location getLocation() {
			return location;
		}

		public boolean teleport(Location location) {
			this.location = location;
			return true;
		}
	}
}
