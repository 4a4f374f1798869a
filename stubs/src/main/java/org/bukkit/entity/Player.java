// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a player the server knows, online or not.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender implements OfflinePlayer {
	private final UUID id;
	private final String name;
	private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
	private final Inventory inventory = new Inventory(36, "Inventory");
	private boolean online;
	private boolean playedBefore;
	private boolean op;
	private int heldItemSlot;
	private InventoryView openInventory;

	/** A player of an offline-mode server: the same name, the same UUID. */
	public Player(String name) {
		this(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
	}

	public Player(UUID id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
		openInventory = null;
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public void setPlayedBefore(boolean playedBefore) {
		this.playedBefore = playedBefore;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** Gives or takes away one permission node (Bukkit's PermissionAttachment.setPermission). */
	public void setPermission(String name, boolean value) {
		permissions.put(name, value);
	}

	/** A node set for the player, else plugin.yml's default for it (true, false or op), op for nodes it does not name. */
	@Override
	public boolean hasPermission(String name) {
		if (permissions.containsKey(name)) {
			return permissions.get(name);
		}
		String byDefault = Bukkit.getPluginManager().getPermissionDefault(name);
		return "true".equals(byDefault) || (op && !"false".equals(byDefault));
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setHeldItemSlot(int slot) {
		heldItemSlot = slot;
	}

	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(heldItemSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItem(heldItemSlot, item);
	}

	public InventoryView openInventory(Inventory inventory) {
		openInventory = new InventoryView(inventory);
		return openInventory;
	}

	/** @return the inventory view the player has open, null when none is */
	public InventoryView getOpenInventory() {
		return openInventory;
	}

	public void closeInventory() {
		openInventory = null;
	}

	public World getWorld() {
		return Bukkit.getServer().getWorld();
	}

	public Location getLocation() {
		return new Location(getWorld());
	}
}
