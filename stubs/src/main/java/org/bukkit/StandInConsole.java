// Stand-in for the Minecraft server's console, not a real server: loads the plug-in jar into a server folder and reads
// one action a line from standard input (see README.md) until "stop" or the end of input, then disables the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class StandInConsole {
	private StandInConsole() {
	}

	/** @param args the plug-in jar, and the server folder (default: server) */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server(new File(args.length > 1 ? args[1] : "server"), System.out);
		URL jar = new File(args[0]).toURI().toURL();
		server.loadPlugin(new URLClassLoader(new URL[] { jar }, StandInConsole.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				server.print("> " + line.trim());
				try {
					run(server, line.trim());
				} catch (RuntimeException e) {
					server.print("Not understood: " + line.trim() + " (" + e + ")");
				}
			}
		}
		server.shutdown();
	}

	private static void run(Server server, String line) throws Exception {
		String[] words = line.split(" ", 3);
		if (line.startsWith("/")) {
			server.dispatchCommand(server.getConsoleSender(), line.substring(1));
			return;
		}
		if (words[0].endsWith(":")) {
			Player speaker = server.getPlayer(words[0].substring(0, words[0].length() - 1));
			if (speaker == null) {
				server.print(words[0] + " is not online");
			} else {
				server.chat(speaker, line.substring(words[0].length()).trim());
			}
			return;
		}
		Player player = words.length > 1 ? server.player(words[1]) : null;
		if (words[0].equals("join") && player != null) {
			server.join(words[1]);
		} else if (words[0].equals("quit") && player != null && player.isOnline()) {
			server.quit(player);
		} else if (words[0].equals("op") && player != null) {
			player.setOp(true);
		} else if (words[0].equals("perm") && words.length == 3) {
			player.setPermission(words[2], true);
		} else if (words[0].equals("click") && words.length == 3 && player.isOnline()) {
			server.click(player, Integer.parseInt(words[2]));
		} else if (words[0].equals("use") && words.length == 3 && player.isOnline()) {
			server.use(player, Integer.parseInt(words[2]));
		} else if (words[0].equals("inv") && player != null) {
			if (player.getOpenInventory() != null) {
				print(server, "open", player.getOpenInventory().getTopInventory());
			}
			print(server, "own", player.getInventory());
		} else if (words[0].equals("papi") && words.length == 3) {
			server.print(PlaceholderAPI.setPlaceholders(player, words[2]));
		} else {
			server.print("Not understood: " + line);
		}
	}

	private static void print(Server server, String which, Inventory inventory) {
		server.print(which + " inventory \"" + inventory.getTitle() + "\":");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null && item.getType() != Material.AIR) {
				server.print("  " + slot + ": " + item);
			}
		}
	}
}
