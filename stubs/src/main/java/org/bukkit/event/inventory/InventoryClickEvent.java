// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a player clicks a slot of the inventory they have open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player whoClicked;
	private final InventoryView view;
	private final int slot;

	public InventoryClickEvent(Player whoClicked, InventoryView view, int slot) {
		this.whoClicked = whoClicked;
		this.view = view;
		this.slot = slot;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public InventoryView getView() {
		return view;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	/** @return the open inventory when the slot is one of it, else null (a click outside) */
	public Inventory getClickedInventory() {
		return slot >= 0 && slot < getInventory().getSize() ? getInventory() : null;
	}

	public ItemStack getCurrentItem() {
		return getClickedInventory() == null ? null : getInventory().getItem(slot);
	}

	public int getSlot() {
		return slot;
	}
}
