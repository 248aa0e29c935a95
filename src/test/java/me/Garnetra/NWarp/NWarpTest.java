/*
 * Tests the warp plug-in end to end by typing console lines into a StandInServer, as players
 * would. Each test starts a new server in a new JUnit temporary folder and loads the plug-in from
 * the plugin.yml on the test class path. Alice joins at world 10 64 -5 and is made op, and that is
 * the spot the warp assertions expect. Output is read by swapping System.out, so assertions match
 * exact chat lines built by said. Saved warps are checked by reading config.yml back from disk,
 * and a test that calls start again acts as a restart over the same folder.
 */
package me.Garnetra.NWarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives NWarp as players do, through the stand-in server's own loading, in a temporary server folder. */
class NWarpTest {
	/**
	 * JUnit gives each test its own empty folder, so warps and config.yml never carry over from
	 * one test to the next.
	 */
	@TempDir
	File folder;
	StandInServer server;

	@BeforeEach
	void start() throws Exception {
		server = new StandInServer(folder);
		// The test class loader must find plugin.yml, which names the main class that load creates
		// and enables.
		server.load(getClass().getClassLoader());
		// Without op, Alice would get only usage lines, as Bob does in
		// playerWithoutPermissionGetsOnlyUsage.
		type("join Alice world 10 64 -5", "op Alice");
	}

	String capture(Runnable run) {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is encoded and decoded as UTF-8 because ChatColor codes start with the section
		// sign, which is not ASCII.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			run.run();
		} finally {
			// Restoring the console in finally keeps later output on the real console even when a
			// command throws.
			System.setOut(console);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Every line is handled in order, and anything printed by players, the console or where ends
	 * up in one string.
	 */
	String type(String... lines) {
		return capture(() -> {
			for (String line : lines) {
				server.handle(line);
			}
		});
	}

	String said(String player, String text) {
		// Rebuilds the line that a player's sendMessage prints: said("Alice", "[]") gives "[Alice]
		// " followed by the red "[NWarp] " and the green "[]".
		return "[" + player + "] " + ChatColor.RED + "[NWarp] " + ChatColor.GREEN + text;
	}

	String where(String player) {
		// trim drops println's line ending, so the result can equal a string such as "world 10.0
		// 64.0 -5.0", where each double prints with ".0".
		return type("where " + player).trim();
	}

	FileConfiguration config() {
		// A new configuration is read from disk on each call, so it shows only what the plug-in
		// has saved to the file.
		FileConfiguration config = new FileConfiguration();
		config.load(new File(folder, "plugins/NWarp/config.yml"));
		return config;
	}

	String warp(String name) {
		String path = "Template.Warps." + name + ".";
		FileConfiguration config = config();
		// A missing warp reads as "null 0.0 0.0 0.0", because getString gives null and getDouble
		// gives 0 for absent keys.
		return config.getString(path + "Welt") + " " + config.getDouble(path + "X") + " " + config.getDouble(path + "Y") + " " + config.getDouble(path + "Z");
	}

	@Test
	void enableWritesDefaultMessagesAndKeepsEditedOnes() throws Exception {
		assertEquals(12, config().getConfigurationSection("Template.messages").getKeys(false).size());
		// The file is replaced with a single edited message, so the second start has to add back
		// the 11 missing defaults without overwriting Exist.
		Files.writeString(new File(folder, "plugins/NWarp/config.yml").toPath(), "Template:\n  messages:\n    Exist: 'Gibt es schon:'\n");
		start();
		// The second /nwarpnew home hits the existing warp, which must now report the edited text.
		assertTrue(type("Alice /nwarpnew home", "Alice /nwarpnew home").contains(said("Alice", "Gibt es schon:")));
		assertEquals(12, config().getConfigurationSection("Template.messages").getKeys(false).size());
		assertEquals("Gibt es schon:", config().getString("Template.messages.Exist"));
	}

	@Test
	void nwarpnewSavesWarpAtPlayerSpotOnce() {
		assertTrue(type("Alice /nwarpnew home").contains(said("Alice", "Erstelle neuen Warp: Warp Name: home")));
		assertEquals("world 10.0 64.0 -5.0", warp("home"));
		assertTrue(type("Alice /nwarpnew home").contains(said("Alice", "Dieser Warp existiert bereits!")));
		assertTrue(type("Alice /nwarpnew").contains(said("Alice", "Bitte gibt dem Warp einen Namen!")));
	}

	@Test
	void nwarpTeleportsToWarpInItsWorld() {
		// The join moves Alice to another world first, so the final where only passes if the
		// teleport changed her world as well as her coordinates.
		type("Alice /nwarpnew home", "join Alice nether 100 70 100", "Alice /nwarp home");
		assertEquals("world 10.0 64.0 -5.0", where("Alice"));
		assertTrue(type("Alice /nwarp nowhere").contains(said("Alice", "Es gibt keinen Warp mit diesen Namen!")));
	}

	@Test
	void nwarpdelRemovesWarpMadeInSameRunForGood() {
		// Creating spawn after the delete saves the file again, and the null check below shows
		// that this save does not bring home back.
		String out = type("Alice /nwarpnew home", "Alice /nwarpdel home", "Alice /nwarp home", "Alice /nwarpnew spawn");
		assertTrue(out.contains(said("Alice", "Folgener Warp wurder erfolgreich geloescht. home")));
		assertTrue(out.contains(said("Alice", "Es gibt keinen Warp mit diesen Namen!")));
		assertNull(config().getString("Template.Warps.home.X"));
	}

	@Test
	void nwarplistListsEveryWarp() {
		assertTrue(type("Alice /nwarplist").contains(said("Alice", "[]")));
		// The console sender prints with no name prefix, so the output is the bare usage line.
		assertEquals("/nwarplist\n", type("console /nwarplist"));
		String out = type("Alice /nwarpnew home", "join Alice world 1 2 3", "Alice /nwarpnew spawn", "Alice /nwarplist");
		assertTrue(out.contains(said("Alice", "[home, spawn]")));
	}

	@Test
	void nwarpplayerMovesOnlinePlayerAndTellsBoth() {
		String out = type("Alice /nwarpnew home", "join Bob nether 1 2 3", "Alice /nwarpplayer Bob home");
		assertEquals("world 10.0 64.0 -5.0", where("Bob"));
		assertTrue(out.contains(said("Alice", "Du hast vollgenen Spieler gewarped:Bob")));
		assertTrue(out.contains(said("Bob", "Du wurdest von vollgenen Spieler gewarped:Alice")));
		// After quit, Bob is no longer in the server's player map, so the plug-in treats him as
		// offline.
		assertTrue(type("quit Bob", "Alice /nwarpplayer Bob home").contains(said("Alice", "Der gewuenschte Spieler ist nicht Online!")));
	}

	@Test
	void nwarpreposMovesWarpToPlayerSpot() {
		type("Alice /nwarpnew home", "join Alice nether 1 2 3", "Alice /nwarprepos home");
		assertEquals("nether 1.0 2.0 3.0", warp("home"));
	}

	@Test
	void playerWithoutPermissionGetsOnlyUsage() {
		type("Alice /nwarpnew home");
		// Bob is never opped, so each command gets only its usage line, and the checks below show
		// that nothing moved or was saved.
		String out = type("join Bob nether 1 2 3", "Bob /nwarpnew spawn", "Bob /nwarp home", "Bob /nwarpdel home", "Bob /nwarplist",
				"Bob /nwarpplayer Alice home", "Bob /nwarprepos home");
		assertEquals("[Bob] /nwarpnew <warp>\n[Bob] /nwarp <warp>\n[Bob] /nwarpdel <warp>\n[Bob] /nwarplist\n"
				+ "[Bob] /nwarpplayer <player> <warp>\n[Bob] /nwarprepos <warp>\n", out);
		assertEquals("nether 1.0 2.0 3.0", where("Bob"));
		assertEquals("world 10.0 64.0 -5.0", warp("home"));
		assertNull(config().getString("Template.Warps.spawn"));
	}

	@Test
	void warpsStayAcrossRestart() throws Exception {
		type("Alice /nwarpnew home");
		// stop runs onDisable, whose message is captured the same way as chat.
		assertTrue(capture(server::stop).contains("[NWarp] Plugin deaktiviert"));
		start();
		type("join Alice nether 1 2 3", "Alice /nwarp home");
		assertEquals("world 10.0 64.0 -5.0", where("Alice"));
	}
}
