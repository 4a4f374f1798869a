// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a server in a folder (plugins/ in it)
// that loads a plug-in, knows its players, dispatches their commands and fires their events. mcMMO and
// PlaceholderAPI count as installed. What a player or the console receives is printed to the server's output.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File pluginsFolder;
	private final File userCache;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Thread mainThread = Thread.currentThread();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final World world = new World();
	private final Map<UUID, Player> players = new LinkedHashMap<UUID, Player>();

	/** A server in that folder; the players who joined it before are read from its usercache.txt. */
	public Server(File folder, PrintStream out) throws IOException {
		this.pluginsFolder = new File(folder, "plugins");
		this.userCache = new File(folder, "usercache.txt");
		this.out = out;
		Bukkit.setServer(this);
		pluginsFolder.mkdirs();
		if (userCache.isFile()) {
			for (String name : Files.readAllLines(userCache.toPath(), StandardCharsets.UTF_8)) {
				player(name).setPlayedBefore(true);
			}
		}
		for (String name : Arrays.asList("mcMMO", "PlaceholderAPI")) {
			JavaPlugin standIn = new JavaPlugin();
			standIn.init(this, new PluginDescriptionFile(name, "stand-in", JavaPlugin.class.getName()), new File(pluginsFolder, name));
			pluginManager.enablePlugin(standIn);
		}
	}

	/** Loads the plug-in whose plugin.yml the class loader holds, as a server does with a jar in plugins/, and enables it. */
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	/** Disables the plug-ins, as a stopping server does. */
	public void shutdown() {
		List<JavaPlugin> plugins = new ArrayList<JavaPlugin>(pluginManager.getPlugins());
		Collections.reverse(plugins);
		for (JavaPlugin plugin : plugins) {
			pluginManager.disablePlugin(plugin);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Whether the caller runs on the server's main thread: the one that made the server. */
	public boolean isPrimaryThread() {
		return Thread.currentThread() == mainThread;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public World getWorld() {
		return world;
	}

	/** Prints a line of the server's output, without colour codes. */
	public void print(String line) {
		out.println(ChatColor.stripColor(line));
	}

	private Player known(String name) {
		for (Player player : players.values()) {
			if (name.equalsIgnoreCase(player.getName())) {
				return player;
			}
		}
		return null;
	}

	/** Stand-in only: the known player of that name (any case), made known when none is. */
	public Player player(String name) {
		Player player = known(name);
		if (player == null) {
			player = new Player(name);
			players.put(player.getUniqueId(), player);
		}
		return player;
	}

	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<Player>();
		for (Player player : players.values()) {
			if (player.isOnline()) {
				online.add(player);
			}
		}
		return online;
	}

	public Player getPlayer(String name) {
		Player player = known(name);
		// Exact names only, in any case; Bukkit also returns an online player whose name starts
		// with the text.
		return player != null && player.isOnline() ? player : null;
	}

	public Player getPlayer(UUID id) {
		Player player = players.get(id);
		return player != null && player.isOnline() ? player : null;
	}

	/** @return the known player of that name, else one who never played */
	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = known(name);
		return player != null ? player : new Player(name);
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		return players.containsKey(id) ? players.get(id) : new Player(id, null);
	}

	public Player join(String name) throws IOException {
		Player player = player(name);
		if (!player.hasPlayedBefore()) {
			Files.write(userCache.toPath(), (player.getName() + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			player.setPlayedBefore(true);
		}
		player.setOnline(true);
		print(player.getName() + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		player.setOnline(false);
		print(player.getName() + " left the game");
	}

	/** Runs a command line (without its '/') for the sender, by the label or alias that plugin.yml names. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String label = words[0];
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
				Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
				if (command.getKey().equalsIgnoreCase(label)
						|| (aliases instanceof List && ((List<?>) aliases).contains(label.toLowerCase(Locale.ENGLISH)))) {
					try {
						// The command's plugin.yml permission and the result of onCommand are
						// ignored; Bukkit checks the permission and shows the usage on false.
						plugin.onCommand(sender, new Command(command.getKey()), label, Arrays.copyOfRange(words, 1, words.length));
					} catch (RuntimeException e) {
						Logger.getLogger("Minecraft").log(Level.SEVERE, "Unhandled exception executing '" + commandLine + "' in "
								+ plugin.getDescription().getName(), e);
						sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
					}
					return true;
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	/**
	 * The player types a line: a command when it starts with '/', else chat, fired on a thread of its own as a server
	 * does, and broadcast unless a handler cancels it; then a tick runs the tasks handed to the main thread.
	 */
	public void chat(Player player, String text) {
		if (text.startsWith("/")) {
			dispatchCommand(player, text.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		Thread chatThread = new Thread(() -> pluginManager.callEvent(event), "Async Chat Thread - " + player.getName());
		chatThread.start();
		try {
			chatThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!event.isCancelled()) {
			// Sent to every online player in a fixed format; Bukkit sends to the event's
			// recipients in the event's format.
			for (Player online : getOnlinePlayers()) {
				online.sendMessage("<" + player.getName() + "> " + event.getMessage());
			}
		}
		// Tasks handed to the main thread run only here, once for each chat line; a server runs
		// them on each of its ticks.
		scheduler.tick();
	}

	/** The player clicks that slot of the inventory they have open. */
	public void click(Player player, int slot) {
		if (player.getOpenInventory() == null) {
			print(player.getName() + " has no inventory open");
			return;
		}
		pluginManager.callEvent(new InventoryClickEvent(player, player.getOpenInventory(), slot));
	}

	/** The player holds the item of that slot of their inventory and right-clicks. */
	public void use(Player player, int slot) {
		player.setHeldItemSlot(slot);
		pluginManager.callEvent(new PlayerInteractEvent(player));
	}
}
