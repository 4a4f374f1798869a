/*
 * Lets players spend stored credits on mcMMO skill levels, either by picking a skill in a chest
 * menu and then typing an amount in chat, or by naming a skill and an amount in one command.
 * Credit balances live in the plugin config under Storage.<player UUID>.Credits and are saved
 * after each change; admins add or take credits by command. A menu click records the chosen skill
 * in a name-keyed map, and the player's next chat message is cancelled and handled on the main
 * server thread, which clears that entry and runs the same kind of checks as the command path.
 * Each redemption checks balance, sign and the mcMMO level cap before it deducts credits and adds
 * levels.
 */
package me.lannotro.GuiRedeemMCMMO;

import com.gmail.nossr50.api.ExperienceAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin and its own event listener; onEnable registers this instance so its chat
 * and inventory-click handlers receive events.
 */
public class Main extends JavaPlugin implements Listener{

	/**
	 * Logs through the shared logger named "Minecraft", not through JavaPlugin.getLogger().
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	public static Main plugin;
	
	/**
	 * Menu built by /redeem; one field serves the whole plugin and each /redeem call replaces it.
	 * onClick recognises the menu by its title, not by this reference.
	 */
	private Inventory GUI;
	
	/**
	 * Maps a player name to the skill chosen in the menu while the plugin waits for that player to
	 * type an amount. onClick writes it on the main thread and onChat reads it on the async chat
	 * thread, which is why a concurrent map is used. The entry is removed when the scheduled chat
	 * task gets past its cooldown check.
	 */
	ConcurrentHashMap<String, String> playersRedeeming = new ConcurrentHashMap<String, String>();	
	
	public void onEnable(){
		// A failure to start Metrics is only printed to standard output; enabling carries on.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			System.out.println("Error Submitting stats!");
		}
		PluginManager pm = this.getServer().getPluginManager();
	    // The ExperienceAPI calls need mcMMO, so without it the plugin disables itself and returns
	    // before touching config or registering listeners.
	    if (!pm.isPluginEnabled("mcMMO")) {
	      this.logger.severe("The plugin 'mcMMO' was not found on the server - GuiRedeemMCMMO Disabled!");
	      pm.disablePlugin(this);
	      return;
	    }
		this.logger.info("GuiRedeemMCMMO Has Been Enabled!");
		// copyDefaults together with the saveConfig below copies default values into the live
		// config and writes them out, so message lookups such as Messages.Redeem.NotANumber have
		// values.
		this.getConfig().options().copyDefaults(true);
		// Registers onChat and onClick for this instance.
		getServer().getPluginManager().registerEvents(this, this);
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		this.saveConfig();
	}
	
	public void onDisable(){
		this.logger.info("GuiRedeemMCMMO Has Been Disabled!");
		// The second line is built from the name and version in the plugin description.
		this.logger.info(String.format("[%s] Disabled Version %s", this.getDescription().getName(), this.getDescription().getVersion()));
	}
	
    /**
     * Sets the display name with each literal & turned into the section sign that Minecraft reads
     * as a color code, so "&6Gold" becomes "§6Gold". It then sets the lore list as given and
     * returns the same stack it received. Lore strings are not translated, so they must already
     * carry ChatColor codes, and the item type must have item meta.
     */
    public ItemStack renameStack(ItemStack it, String newName, List<String> lore) {
        ItemMeta meta = it.getItemMeta();
        meta.setDisplayName(newName.replace("&" , "§"));
        meta.setLore(lore);
        it.setItemMeta(meta);
        return it;
    }
	
    //Chat events
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
    	// Runs off the main thread, so it only checks the map and cancels the message; a player
    	// who is not in the map chats normally. The typed text is read later inside the task
    	// through the same event object.
    	Player player = e.getPlayer();
    	//Check if player has to redeem credits
    	if(playersRedeeming.containsKey(player.getName())){
    		//Cancel the chat event
    		e.setCancelled(true);
    		//Redeem on the main thread: credits and mcMMO levels are not changed from the chat thread
    		Bukkit.getScheduler().runTask(this, () -> {
	    		// The task continues only when Cooldowns.tryCooldown returns true for this player
	    		// with key SafetyChatCooldown and argument 100. Otherwise the message stays
	    		// cancelled and the map entry is kept for the player's next message.
	    		if(Cooldowns.tryCooldown(player, "SafetyChatCooldown", 100)){
		    		// The entry is removed before the number is parsed, so any reply, valid or
		    		// not, ends the pending redemption and the player must click the menu again.
		    		String skill = playersRedeeming.get(player.getName());
		    		playersRedeeming.remove(player.getName());
		    		//Check if it is a number
		    		try {    
		    			// Parsing here only tests the text: decimals such as "5.0", spaces and
		    			// values outside int range all land in the catch.
		    			Integer.parseInt(e.getMessage());
		    		} catch (NumberFormatException e1) {
		    			player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NotANumber")));
		    			return;
		    		}

		    			//Obtain the amount of credits player is attempting to redeem
		    			int amountToAdd = Integer.parseInt(e.getMessage());
		    			//Check if the player's credits are enough
		    			int credits = this.getConfig().getInt("Storage." + player.getUniqueId() + ".Credits");
		    			// Balance is checked before sign: with 5 credits, "-3" passes this test
		    			// and is refused below, while "8" stops here.
		    			if(credits < amountToAdd){
		    				//Send "not enough credits" message
		                	player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NotEnoughCredits")));
		                	return;
		    			}
		    			// Negative amounts get their own message; zero is handled separately as
		    			// the player backing out.
		    			if(amountToAdd < 0){
		    				//Send positive number message
		                	player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.MustBePositive")));
		                	return;
		    			}
		    			// Typing 0 is the way to cancel from chat, because the map entry is
		    			// already gone at this point.
		    			if(amountToAdd == 0){
		    				//Send player cancelled message
		                	player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.PlayerCancelled")));
		                	return;
		    			}
		    			// The cap is looked up with the stored skill name such as "Mining", the
		    			// form onClick put in the map.
		    			int cap = ExperienceAPI.getLevelCap(skill);
		    			// Worked case: level 995, amount 10, cap 1000 gives 1005 > 1000, so the
		    			// cap message is shown with %Level% 1005 and no credits are spent. An
		    			// amount that lands exactly on the cap is allowed.
		    			if(ExperienceAPI.getLevel(player, skill) + amountToAdd > cap){
		    				//Has/Will reach skill cap message
		    				String message = this.getConfig().getString("Messages.Redeem.ReachedSkillCap");
		                	// Placeholders are swapped with replaceAll, which reads its first
		                	// argument as a regex; the % tokens contain no regex symbols, so they
		                	// match literally.
		                	if(message.contains("%Skill%")){
		                		message = message.replaceAll("%Skill%", skill);
		                	}
		                	if(message.contains("%Cap%")){
		                		message = message.replaceAll("%Cap%", cap + "");
		                	}
		                	if(message.contains("%Level%")){
		                		// %Level% shows the level the player would have reached, the
		                		// current level plus the amount.
		                		message = message.replaceAll("%Level%", (ExperienceAPI.getLevel(player, skill) + amountToAdd) + "");
		                	}
			                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
		    			}
		    			else{
		    				//Proceed to redeem credits
		    				int newamount = credits - amountToAdd;
		                	// Credits are written and saved before levels are added. Example: 12
		                	// credits and an amount of 5 leave 7 in Storage.<uuid>.Credits.
		                	this.getConfig().set("Storage." + player.getUniqueId() + ".Credits", newamount);
		                	this.saveConfig();
		                	// addLevel receives the full amount; the cap check above keeps the
		                	// resulting level at or below the cap.
		                	ExperienceAPI.addLevel(player, skill, amountToAdd);
		                	//Send successful redemption message
		                	String message = this.getConfig().getString("Messages.Redeem.RedeemSuccess");
		                	if(message.contains("%Skill%")){
		                		message = message.replaceAll("%Skill%", skill);
		                	}
		                	// %Redeemed% shows the typed amount and %Skill% the capitalized name
		                	// stored by onClick.
		                	if(message.contains("%Redeemed%")){
		                		message = message.replaceAll("%Redeemed%", amountToAdd + "");
		                	}
			                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
		    			}
	    		}
    		});
    	}
    }    
    
    
    //GUI events
    @EventHandler
    public void onClick(InventoryClickEvent e){
    	// Recognises the redeem menu only by comparing the clicked inventory's title, ignoring
    	// case, with Settings.GuiTitle after & codes are translated; clicks in any other inventory
    	// are left alone.
    	String guiTitle = this.getConfig().getString("Settings.GuiTitle");
   	 	if(e.getInventory().getTitle().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', guiTitle))){
	    	// Clicks on empty slots return before cancellation, so only clicks on an item are
	    	// blocked.
	    	if(e.getCurrentItem() == null || e.getCurrentItem().getType() == null)
	    		return;
	    	// From here every click on an item in the menu is cancelled, including the credit
	    	// filler panes, so nothing can be taken out.
	    	e.setCancelled(true);
	    	// The cast assumes the clicker is a Player.
	    	Player p = (Player) e.getWhoClicked();
			// Balance is read once for whichever skill button matches; a player with no entry
			// reads as 0.
			int credits = this.getConfig().getInt("Storage." + p.getUniqueId() + ".Credits");
			// Only items with a custom display name can be skill buttons. The name must equal
			// color + bold + uppercase skill exactly as built in onCommand, though case is
			// ignored.
			if(e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()){
				if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.AQUA + "" + ChatColor.BOLD + "MINING")){
					// Each skill button runs the same steps: cooldown gate, refuse if a redemption
					// is already pending, refuse with fewer than one credit, then record the
					// skill, prompt for an amount and close the menu.
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						// %Skill% is filled from the pending entry, so the message names the skill
						// chosen earlier, not the one just clicked.
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						// Only a balance of zero or less is refused here; whether the balance
						// covers the typed amount is checked in onChat.
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    // The stored name "Mining" is what onChat later passes to ExperienceAPI as
	                    // the skill.
	                    playersRedeeming.put(p.getName(), "Mining");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        // Closing the menu lets the player type in chat, where onChat reads the
                        // amount.
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.GOLD + "" + ChatColor.BOLD + "WOODCUTTING")){
					// Same flow for the GOLD bold WOODCUTTING button placed at slot 2; it stores
					// "Woodcutting".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Woodcutting");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.GREEN + "" + ChatColor.BOLD + "HERBALISM")){
					// GREEN bold HERBALISM button from slot 3; the pending skill becomes
					// "Herbalism".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Herbalism");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BLUE + "" + ChatColor.BOLD + "FISHING")){
					// BLUE bold FISHING button from slot 4; the pending skill becomes "Fishing".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Fishing");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.GRAY + "" + ChatColor.BOLD + "EXCAVATION")){
					// GRAY bold EXCAVATION button from slot 5; the pending skill becomes
					// "Excavation".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Excavation");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.WHITE + "" + ChatColor.BOLD + "UNARMED")){
					// WHITE bold UNARMED button from slot 6; the pending skill becomes "Unarmed".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Unarmed");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.YELLOW + "" + ChatColor.BOLD + "ARCHERY")){
					// YELLOW bold ARCHERY button from slot 7; the pending skill becomes "Archery".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Archery");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.RED + "" + ChatColor.BOLD + "SWORDS")){
					// RED bold SWORDS button from slot 11; the pending skill becomes "Swords".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Swords");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_RED + "" + ChatColor.BOLD + "AXES")){
					// DARK_RED bold AXES button from slot 12; the pending skill becomes "Axes".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Axes");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "TAMING")){
					// DARK_AQUA bold TAMING button from slot 13; the pending skill becomes
					// "Taming".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Taming");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "REPAIR")){
					// DARK_GREEN bold REPAIR button from slot 14; the pending skill becomes
					// "Repair".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Repair");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "ACROBATICS")){
					// DARK_PURPLE bold ACROBATICS button from slot 15; the pending skill becomes
					// "Acrobatics".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Acrobatics");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
				else if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "ALCHEMY")){
					// LIGHT_PURPLE bold ALCHEMY button from slot 22; the pending skill becomes
					// "Alchemy".
					if(Cooldowns.tryCooldown(p, "SafetyCooldown", 100)){
						if(playersRedeeming.containsKey(p.getName())){
	                		String message = this.getConfig().getString("Messages.Redeem.AlreadyRedeeming");
	                		if(message.contains("%Skill%")){
	                			message = message.replaceAll("%Skill%", playersRedeeming.get(p.getName()));
	                		}
	                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                        return;
	                    }
						if(credits < 1){
		                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NoCredits")));
		                    return;
						}
	                    playersRedeeming.put(p.getName(), "Alchemy");
	                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.TypeHowMany")));
                        p.closeInventory();
					}
				}
			}
    	}
    }
    
    
    //Command handling
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Dispatches on the label the sender typed (commandLabel), not on cmd.getName(), so only
		// the labels compared below reach a branch. Branches that finish their work return true;
		// falling out of them ends in the false at the bottom.
		if(commandLabel.equalsIgnoreCase("redeem")){
			// /redeem needs a player because credits are keyed by the sender's UUID and the menu
			// opens in their client.
			if(!(sender instanceof Player)){
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] Only players can redeem credits!");
				return true;
			}
			Player player = (Player) sender;
			
			//Check if the user has run just /redeem
			if(args.length == 0){
				//Has run just the /redeem command
				//Open the skills GUI
				String guiTitle = this.getConfig().getString("Settings.GuiTitle");
		    	// 27 slots make three rows of nine. Slots 1-7, 11-15 and 22 take the thirteen
		    	// skill buttons and the other fourteen slots take the credit pane, so every slot
		    	// is filled.
		    	GUI = Bukkit.createInventory(player, 27, ChatColor.translateAlternateColorCodes('&', guiTitle));
				// Items are set after opening, on the same Inventory object the player is now
				// viewing.
				player.openInventory(GUI);
				int credits = this.getConfig().getInt("Storage." + player.getUniqueId() + ".Credits");
		    	//Add glass pane fillers showing the credits
                ItemStack i = new ItemStack(Material.STAINED_GLASS_PANE);
                // Example: 7 credits gives a gray "Credits: " then a gold bold "7"; ChatColor.BOLD
                // is already a section code, so translation only affects the & codes.
                String name = ChatColor.translateAlternateColorCodes('&', "&7Credits: &6" + ChatColor.BOLD + credits);
                ItemMeta im = i.getItemMeta();
                im.setDisplayName(name);
                i.setItemMeta(im);
                // One ItemStack instance is placed in all fourteen filler slots.
                GUI.setItem(0, i);
                GUI.setItem(8, i);
                GUI.setItem(9, i);
                GUI.setItem(10, i);
                GUI.setItem(16, i);
                GUI.setItem(17, i);
                GUI.setItem(18, i);
                GUI.setItem(19, i);
                GUI.setItem(20, i);
                GUI.setItem(21, i);
                GUI.setItem(23, i);
                GUI.setItem(24, i);
                GUI.setItem(25, i);
                GUI.setItem(26, i);
                //Add mining
                String Skill = "MINING";
                // Each skill block builds a display name of color + bold + uppercase skill;
                // onClick compares against these exact strings, so a color or spelling change here
                // needs the same change there.
                i = new ItemStack(Material.DIAMOND_PICKAXE);
                String color = ChatColor.AQUA + "" + ChatColor.BOLD;
                name = color + Skill;
                List<String> lores = new ArrayList<String>();
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                // The lore list is reused for every button and cleared after each renameStack
                // call.
                lores.clear();
                GUI.setItem(1, i);
                //Add woodcutting
                Skill = "WOODCUTTING";
                i = new ItemStack(Material.IRON_AXE);
                color = ChatColor.GOLD + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(2, i);
                //Add herbalism
                Skill = "HERBALISM";
                i = new ItemStack(Material.DIAMOND_HOE);
                color = ChatColor.GREEN + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(3, i);
                //Add fishing
                Skill = "FISHING";
                i = new ItemStack(Material.FISHING_ROD);
                color = ChatColor.BLUE + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(4, i);
                //Add excavation
                Skill = "EXCAVATION";
                i = new ItemStack(Material.DIAMOND_SPADE);
                color = ChatColor.GRAY + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(5, i);
                //Add unarmed
                Skill = "UNARMED";
                i = new ItemStack(Material.STAINED_GLASS);
                color = ChatColor.WHITE + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(6, i);
                //Add archery
                Skill = "ARCHERY";
                i = new ItemStack(Material.BOW);
                color = ChatColor.YELLOW + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(7, i);
                //Add swords
                Skill = "SWORDS";
                i = new ItemStack(Material.DIAMOND_SWORD);
                color = ChatColor.RED + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                // Slots 8 to 10 hold fillers, so the second row of buttons starts at 11.
                GUI.setItem(11, i);
                //Add axes
                Skill = "AXES";
                i = new ItemStack(Material.DIAMOND_AXE);
                color = ChatColor.DARK_RED + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(12, i);
                //Add taming
                Skill = "TAMING";
                i = new ItemStack(Material.BONE);
                color = ChatColor.DARK_AQUA + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(13, i);
                //Add repair
                Skill = "REPAIR";
                i = new ItemStack(Material.IRON_BLOCK);
                color = ChatColor.DARK_GREEN + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(14, i);
                //Add acrobatics
                Skill = "ACROBATICS";
                i = new ItemStack(Material.DIAMOND_BOOTS);
                color = ChatColor.DARK_PURPLE + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                GUI.setItem(15, i);   
                //Add alchemy
                Skill = "ALCHEMY";
                i = new ItemStack(Material.POTION);
                color = ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD;
                name = color + Skill;
                lores.add(ChatColor.GRAY + "Click to assign levels to " + color + Skill);
                i = renameStack(i, name, lores);
                lores.clear();
                // Alchemy sits alone in the middle slot of the bottom row.
                GUI.setItem(22, i);
			}
			//Check if the user has specified a skill and an amount
			else if(args.length == 2){
				//Obtain the skill the player is attempting to redeem for
				String skill = args[0];
				//Check if it is a valid skill
				int cap = 0;
				// Accepts these thirteen names in any case; the typed form, such as "MINING", is
				// what goes to ExperienceAPI and into the messages.
				if(skill.equalsIgnoreCase("taming") || skill.equalsIgnoreCase("swords") || skill.equalsIgnoreCase("alchemy") || skill.equalsIgnoreCase("unarmed") || skill.equalsIgnoreCase("archery") || skill.equalsIgnoreCase("axes") || skill.equalsIgnoreCase("acrobatics") || skill.equalsIgnoreCase("fishing") || skill.equalsIgnoreCase("excavation") || skill.equalsIgnoreCase("mining") || skill.equalsIgnoreCase("herbalism") || skill.equalsIgnoreCase("repair") || skill.equalsIgnoreCase("woodcutting")){
					 //Player attempted to redeem for a valid skill
					 cap = ExperienceAPI.getLevelCap(skill);
					//Check if it is a number
					try {    
						// Non-integer text, or a number outside int range, ends the command with
						// the NotANumber message.
						Integer.parseInt(args[1]);
					} catch (NumberFormatException ex) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NotANumber")));
						return true;
					}

						//Obtain the amount of credits player is attempting to redeem
						int amountToAdd = Integer.parseInt(args[1]);
						//Check if the player's credits are enough
						int credits = this.getConfig().getInt("Storage." + player.getUniqueId() + ".Credits");
						// Same order as in onChat: balance first, so "-2" with 0 credits passes
						// this test and is refused by the next one.
						if(credits < amountToAdd){
							//Send "not enough credits" message
		                	player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.NotEnoughCredits")));
		                	return true;
						}
						// Zero and negatives share one message here, unlike the chat path, which
						// treats zero as a cancel.
						if(amountToAdd <= 0){
							//Send positive number message
		                	player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Redeem.MustBePositive")));
		                	return true;
						}
						// The cap is inclusive: level 40 plus 10 with cap 50 is allowed, while
						// plus 11 is refused without spending credits.
						if(ExperienceAPI.getLevel(player, skill) + amountToAdd > cap){
							//Has/Will reach skill cap message
							String message = this.getConfig().getString("Messages.Redeem.ReachedSkillCap");
		                	if(message.contains("%Skill%")){
		                		message = message.replaceAll("%Skill%", skill);
		                	}
		                	if(message.contains("%Cap%")){
		                		message = message.replaceAll("%Cap%", cap + "");
		                	}
		                	if(message.contains("%Level%")){
		                		message = message.replaceAll("%Level%", (ExperienceAPI.getLevel(player, skill) + amountToAdd) + "");
		                	}
			                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
			                return true;
						}
						else{
							//Proceed to redeem credits
							int newamount = credits - amountToAdd;
		                	// Deduct and save before adding levels; for example 30 credits minus
		                	// 10 stores 20.
		                	this.getConfig().set("Storage." + player.getUniqueId() + ".Credits", newamount);
		                	this.saveConfig();
		                	ExperienceAPI.addLevel(player, skill, amountToAdd);
		                	//Send successful redemption message
		                	String message = this.getConfig().getString("Messages.Redeem.RedeemSuccess");
		                	if(message.contains("%Skill%")){
		                		message = message.replaceAll("%Skill%", skill);
		                	}
		                	if(message.contains("%Redeemed%")){
		                		message = message.replaceAll("%Redeemed%", amountToAdd + "");
		                	}
			                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
			                return true;
						}
				}
				else{
					// An unknown skill echoes the typed name into the template read from the
					// TriedToRedeemInvalidSkill key.
					String message = this.getConfig().getString("TriedToRedeemInvalidSkill");
					if(message.contains("%Skill%")){
						message = message.replaceAll("%Skill%", skill);
					}
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
					return true;
				}
			}
			else{
				// One argument, or more than two, lands here; this branch does not return, so the
				// method ends with false.
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cInvalid command usage. &7Do &c/grm &7to find out how to use the command."));
			}
		}
		else if(commandLabel.equalsIgnoreCase("credits")){
			// /credits also requires a player, even when looking up someone else.
			if(!(sender instanceof Player)){
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] Only players can check credits!");
				return true;
			}
			Player player = (Player) sender;
			
			if(args.length == 0){
				//Player checking own credits
				String uuid = player.getUniqueId().toString();
				// For the player's own balance, the message is chosen by whether getString at
				// Storage.<uuid> returns non-null, not by the amount.
				String playeruuid = this.getConfig().getString("Storage." + uuid);
				if(playeruuid != null){
					//Grab amount of credits
					int credits = this.getConfig().getInt("Storage." + uuid + ".Credits");
					//Send credits message
                	String message = this.getConfig().getString("Messages.Credits.CreditsLeft");
                	if(message.contains("%Credits%")){
                		message = message.replaceAll("%Credits%", credits + "");
                	}
	                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	                return true;
				}
				else{
					//No credits left message
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Credits.NoCreditsLeft")));
					return true;
				}
			}
			else if(args.length == 1){
				//Player checking someone else credits
				if(sender instanceof Player && !sender.hasPermission(new Permissions().CheckCreditsOther)) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&cGuiRedeemMCMMO&8] &7Not enough permissions."));
                    return true;
                }
				// getPlayer looks up online players only, so an offline player's stored balance
				// cannot be checked this way.
				Player target = Bukkit.getServer().getPlayer(args[0]);
				if(target == null) {
					sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] " + args[0] + " isn't online.");
					return true;
				}
				String uuid = target.getUniqueId().toString();
				//Check if they have any credits
				int credits = this.getConfig().getInt("Storage." + uuid + ".Credits");
				// Here the message depends on the amount: 0, which is also what a missing entry
				// reads as, gives NoCreditsLeft.
				if(credits > 0)
				{
					String message = this.getConfig().getString("Messages.Credits.OtherPlayer.CreditsLeft");
		        	if(message.contains("%Credits%")){
		        		message = message.replaceAll("%Credits%", credits + "");
		        	}
		        	if(message.contains("%Player%")){
		        		message = message.replaceAll("%Player%", target.getName());
		        	}
		            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	        		return true;
				}
				else
				{
					String message = this.getConfig().getString("Messages.Credits.OtherPlayer.NoCreditsLeft");
		        	if(message.contains("%Player%")){
		        		message = message.replaceAll("%Player%", target.getName());
		        	}
		            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	        		return true;
				}
			}
		}
		else if(commandLabel.equalsIgnoreCase("addcredits") || commandLabel.equalsIgnoreCase("givecredits")){
			// Console and other non-player senders skip the permission check; players need the
			// AddCredits node from Permissions.
			if(sender instanceof Player && !sender.hasPermission(new Permissions().AddCredits)) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&cGuiRedeemMCMMO&8] &7Not enough permissions."));
                return true;
            }
			//Check if args are correct
			if(args.length != 2){
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] Wrong number of arguments!");
				sender.sendMessage(ChatColor.RED +"[GuiRedeemMCMMO] Usage: /addcredits <player> <amount>");
				return true;
			}
			// Only online targets can receive credits, since the UUID comes from the online
			// Player.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if(target == null) {
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] " + args[0] + " isn't online.");
				return true;
			}
			//Obtain their UUID from their mc account
			String targetuuid = target.getUniqueId().toString();
			//Check if it is a number
			try {    
				// Values outside int range fail parsing and get the whole-number message.
				Integer.parseInt(args[1]);
			} catch (NumberFormatException e) {
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] The amount of credits must be a whole number!");
				return true;
			}
			//Check if it is a positive number
			int amount = Integer.parseInt(args[1]);
			if(amount <= 0){
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] The amount must be a positive number!");
				return true;	
			}
			if(targetuuid != null){
				//Obtain the amount of credits they currently have
				int credits = this.getConfig().getInt("Storage." + targetuuid + ".Credits");
				// Example: 10 stored plus 5 gives 15; a target with no entry starts from 0.
				int newCredits = credits + amount;
				//Update their credits
				this.getConfig().set("Storage." + targetuuid + ".Credits", newCredits);
				// Saved at once so the new balance survives a restart.
				this.saveConfig();
				//Send message
				sender.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] You have given " + ChatColor.GOLD + args[0] + " " + amount + ChatColor.GREEN + " MCMMO credits.");
				target.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] You have just received " + ChatColor.GOLD + amount + ChatColor.GREEN + " MCMMO credits.");
				target.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] NEW MCMMO CREDIT BALANCE: " + ChatColor.GOLD + newCredits);
				target.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] Do " + ChatColor.AQUA + "/redeem" + ChatColor.GREEN + " to redeem your credits!");
				return true;
			}
			return true;
		}
		else if(commandLabel.equalsIgnoreCase("takecredits") || commandLabel.equalsIgnoreCase("removecredits")){
			// Non-player senders bypass this check; players need the TakeCredits node.
			if(sender instanceof Player && !sender.hasPermission(new Permissions().TakeCredits)) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&cGuiRedeemMCMMO&8] &7Not enough permissions."));
                return true;
            }
			//Check if args are correct
			if(args.length != 2){
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] Wrong number of arguments!");
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] Usage: /takecredits <player> <amount>");
				return true;
			}
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if(target == null) {
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] " + args[0] + " isn't online.");
				return true;
			}
			//Obtain their UUID from their mc account
			String targetuuid = target.getUniqueId().toString();
			//Check if it is a number
			try {    
				Integer.parseInt(args[1]);
			} catch (NumberFormatException e) {
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] The amount of credits must be a whole number!");
				return true;
			}
			//Check if it is a positive number
			int amount = Integer.parseInt(args[1]);
			if(amount <= 0){
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] The amount must be a positive number!");
				return true;	
			}
			if(targetuuid != null){
				//Obtain the amount of credits they currently have
				int credits = this.getConfig().getInt("Storage." + targetuuid + ".Credits");
				int newCredits = credits - amount;
				// The balance is floored at zero: 3 stored minus 5 stores 0.
				if(newCredits <= 0){
					newCredits = 0;
				}
				//Update their credits
				this.getConfig().set("Storage." + targetuuid + ".Credits", newCredits);
				// Written and saved before the sender and target are told the new balance.
				this.saveConfig();
				//Send message
				sender.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] You took " + ChatColor.GOLD + amount + ChatColor.GREEN + " MCMMO Credits from " + ChatColor.GOLD + args[0]);
				target.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] " + ChatColor.GOLD + amount + ChatColor.GREEN + " MCMMO credits were taken from you.");
				target.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] NEW MCMMO CREDIT BALANCE: " + ChatColor.GOLD + newCredits);
				return true;
			}
			return true;
		}
		else if (commandLabel.equalsIgnoreCase("grm") || commandLabel.equals("guiredeemmcmmo")) {
			// Exactly one argument chooses between reload and help; no arguments, or several, show
			// help.
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("reload")){
					// The console reloads without any permission check.
					if(!(sender instanceof Player)){
						sender.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] Config reloaded!");
						// reloadConfig rereads the file, so hand edits to messages or balances
						// take effect; balances changed by this plugin were already saved.
						this.reloadConfig();
						return true;
					}
					//Check user permission
					else{
						// Players need the CheckCreditsOther node to reload.
						if(!sender.hasPermission(new Permissions().CheckCreditsOther)) {
		                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&cGuiRedeemMCMMO&8] &7Not enough permissions."));
		                    return true;
		                }
						sender.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] Config reloaded!");
						this.reloadConfig();
						return true;
					}
				}
				else{
					// Help text for any single argument other than reload; this branch does not
					// return true.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8=== &cGuiRedeemMCMMO Help & Info &8==="));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cArgs: &7<Needed> [Optional]"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cCommands:"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/redeem"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/redeem <skill> <amount>"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/credits [player]"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/addcredits <player> <amount>"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/takecredits <player> <amount>"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/grm help"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/grm reload"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cPlugin Info:"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7Link http://www.spigotmc.org/resources/guiredeemmcmmo.6784"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7Plugin made by exampleauthor"));
				}
			}
			else{
				// Help for zero or several arguments; it also falls through to the final false.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8=== &cGuiRedeemMCMMO Help & Info &8==="));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cArgs: &7<Needed> [Optional]"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cCommands:"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/redeem"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/redeem <skill> <amount>"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/credits [player]"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/addcredits <player> <amount>"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/takecredits <player> <amount>"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/grm help"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/grm reload"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cPlugin Info:"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7Link http://www.spigotmc.org/resources/guiredeemmcmmo.6784"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7Plugin made by exampleauthor"));	
			}
		}
		
		// Reached for unmatched labels and for branches that don't return true, such as a wrong
		// /redeem argument count, /credits with two or more arguments, and the help listings;
		// Bukkit then shows the command's usage text.
		return false;
	}
}
