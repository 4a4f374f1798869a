package me.lannotro.GuiRedeemMCMMO;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in, loaded from its plugin.yml and enabled by the stand-in server in a temporary server folder. */
abstract class ServerTestBase {
	private static int joined;

	@TempDir
	File folder;
	Server server;
	GuiRedeemMCMMO plugin;
	ConsoleCommandSender console;

	@BeforeEach
	void start() throws Exception {
		// Server output is discarded; tests read what a sender received instead.
		server = new Server(folder, new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
			}
		}));
		// The plug-in comes from the plugin.yml on the test classpath, as from a jar in plugins/.
		plugin = (GuiRedeemMCMMO) server.loadPlugin(getClass().getClassLoader());
		console = server.getConsoleSender();
	}

	void restart() throws Exception {
		// The same temporary folder, so config and player files carry over to the new server.
		server.shutdown();
		start();
	}

	File dataFile(String name) {
		return new File(folder, "plugins/GuiRedeemMCMMO/" + name);
	}

	void editConfig(String path, Object value) throws IOException {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
		config.set(path, value);
		config.save(dataFile("config.yml"));
	}

	void setMiningCap(int cap) throws IOException {
		File mcmmoConfig = new File(folder, "plugins/mcMMO/config.yml");
		mcmmoConfig.getParentFile().mkdirs();
		Files.write(mcmmoConfig.toPath(), ("Skills:\n  Mining:\n    Level_Cap: " + cap + "\n").getBytes(StandardCharsets.UTF_8));
	}

	long savedCredits(Player player) {
		// 0 when the player has no file yet.
		return YamlConfiguration.loadConfiguration(dataFile("playerdata/" + player.getUniqueId() + ".yml")).getLong("Credits");
	}

	/** A new player (each test's names are new, as Cooldowns and mcMMO's levels outlive a server) joins. */
	Player join(String name) throws IOException {
		// The static counter never resets, so two join("Steve") calls give names such as Steve4
		// and Steve5.
		return server.join(name + ++joined);
	}

	Player join(String name, int credits) throws IOException {
		Player player = join(name);
		say(console, "setcredits " + player.getName() + " " + credits);
		return player;
	}

	/** A new player with those credits who clicked Mining in the Redeem GUI, and so is asked for the amount. */
	Player picking(int credits) throws IOException {
		Player player = join("Picker", credits);
		say(player, "redeem");
		// Slot 10 is Mining in the default Redeem GUI.
		server.click(player, 10);
		return player;
	}

	/** @return the messages the sender received while the action ran, one a line, without colours */
	String heard(CommandSender sender, Runnable action) {
		// Messages from before the action are left out of the result.
		int before = sender.getMessages().size();
		action.run();
		List<String> messages = sender.getMessages();
		return ChatColor.stripColor(String.join("\n", messages.subList(before, messages.size())));
	}

	String say(CommandSender sender, String commandLine) {
		return heard(sender, () -> server.dispatchCommand(sender, commandLine));
	}

	static String strip(String text) {
		return ChatColor.stripColor(text);
	}

	static void fillInventory(Player player) {
		for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
			player.getInventory().setItem(slot, new ItemStack(Material.STONE));
		}
	}
}
