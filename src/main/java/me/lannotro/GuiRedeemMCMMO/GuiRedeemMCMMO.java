/*
 * Keeps a credit balance for each player and lets players spend credits as mcMMO skill levels,
 * either with /redeem <skill> <amount> or by clicking a chest-style GUI and then typing the amount
 * in chat. Online balances live in the playerCredits cache and reach the per-UUID YAML files under
 * playerdata on quit or disable, while offline balances are read from and written to those files
 * directly. Config values are copied into fields by loadRedeemGuiData, loadMessages and loadItems,
 * which onEnable and the reload command call after reloadConfig. A GUI click stores the chosen
 * skill in playersRedeeming, and that player's next chat line is handled on the main thread to
 * finish the redemption. Credits can also become lore-tagged items and back again, with the amount
 * recovered by matching the item's lore against the configured lore template.
 */
package me.lannotro.GuiRedeemMCMMO;

import com.gmail.nossr50.api.ExperienceAPI;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin main class and its own event listener; onEnable registers this
 * instance for events, and onCommand handles every command label the plugin answers.
 */
public class GuiRedeemMCMMO extends JavaPlugin implements Listener {
	/**
	 * Log lines go through the shared "Minecraft" logger, and strings passed to it without format
	 * keep their & codes as plain text.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	public static GuiRedeemMCMMO plugin;

	// Settings
	public String redeemGuiTitle = format("&3GuiRedeemMCMMO");
	/**
	 * Slot count for the Redeem GUI; Bukkit chest inventories need a multiple of 9, which onEnable
	 * enforces by falling back to 54, that is six rows of nine.
	 */
	public int redeemGuiSize = 54;
	/**
	 * Passed to Cooldowns.tryCooldown on Redeem GUI clicks. onEnable overwrites it from
	 * Settings.Options.CooldownOnGuiClicks, and the reload command does not read it again, so that
	 * setting only changes on restart.
	 */
	public int cooldownOnGuiClicks = 250;
	/**
	 * Lowercase mcMMO skill names that /redeem <skill> <amount> accepts; filled in onEnable and
	 * checked only by that command, while the GUI path takes its skill straight from the layout
	 * config.
	 */
	public ArrayList<String> validSkills = new ArrayList<String>();
	/**
	 * Replaces %PREFIX% in every message that goes through sendMessage; loadMessages overwrites
	 * this default from Settings.Messages.Prefix.
	 */
	public String messagePrefix = "&3&lGuiRedeemMCMMO &8//&7";
	/**
	 * Message templates filled by loadMessages from Settings.Messages. Handlers replace
	 * placeholders such as %AMOUNT%, %TARGET%, %SKILL% or %PLAYER% before passing them to
	 * sendMessage. A blank template sends nothing, and a missing key leaves the field null, which
	 * sendMessage logs instead of sending.
	 */
	public String Messages_Redeem_TriedToRedeemInvalidSkill;
	public String Messages_Redeem_EnteredAmountIsNotANumber;
	public String Messages_Redeem_PlayerDoesNotHaveEnoughCredits;
	public String Messages_Redeem_AmountMustBePositive;
	public String Messages_Redeem_PlayerReachedSkillLevelCap;
	public String Messages_Redeem_RedeemSuccess;
	public String Messages_Redeem_WrongCommandUsage;
	public String Messages_Redeem_NoCreditsToRedeem;
	public String Messages_Redeem_WriteAmountOfCreditsToSpend;
	public String Messages_Redeem_OnChat_NotANumber;
	public String Messages_Redeem_OnChat_NotEnoughCredits;
	public String Messages_Redeem_OnChat_AmountMustBePositive;
	public String Messages_Redeem_OnChat_PlayerCancelled;
	public String Messages_Redeem_OnChat_ReachedSkillCap;
	public String Messages_Redeem_OnChat_RedeemSuccess;
	public String Messages_Credits_OwnCredits;
	public String Messages_Credits_Other_TargetNotFound;
	public String Messages_Credits_Other_TargetNeverPlayed;
	public String Messages_Credits_Other_TargetHasCredits;
	public String Messages_Credits_Pay_NoPermission;
	public String Messages_Credits_Pay_TargetNotFound;
	public String Messages_Credits_Pay_NotEnoughCredits;
	public String Messages_Credits_Pay_Sender_YouSent;
	public String Messages_Credits_Pay_Receiver_YouReceived;
	public String Messages_Credits_Pay_NotANumber;
	public String Messages_Credits_Pay_AmountMustBePositive;
	public String Messages_Credits_Withdraw_NoPermission;
	public String Messages_Credits_Withdraw_NotEnoughCredits;
	public String Messages_Credits_Withdraw_InventoryFull;
	public String Messages_Credits_Withdraw_CommandSuccess;
	public String Messages_Credits_Withdraw_AmountMustBePositive;
	public String Messages_Credits_Withdraw_NotANumber;
	public String Messages_AddCredits_NoPermission;
	public String Messages_AddCredits_Target_YouReceived;
	public String Messages_AddCredits_WrongCommandUsage;
	public String Messages_AddCredits_TargetNotFound;
	public String Messages_AddCredits_AmountNotAnInteger;
	public String Messages_AddCredits_AmountMustBePositive;
	public String Messages_AddCredits_CreditsAdded;
	public String Messages_AddAllCredits_NoPermission;
	public String Messages_AddAllCredits_Target_YouReceived;
	public String Messages_AddAllCredits_WrongCommandUsage;
	public String Messages_AddAllCredits_AmountNotAnInteger;
	public String Messages_AddAllCredits_AmountMustBePositive;
	public String Messages_AddAllCredits_CreditsAdded;
	public String Messages_TakeCredits_NoPermission;
	public String Messages_TakeCredits_Target_YouLost;
	public String Messages_TakeCredits_WrongCommandUsage;
	public String Messages_TakeCredits_TargetNotFound;
	public String Messages_TakeCredits_AmountNotAnInteger;
	public String Messages_TakeCredits_AmountMustBePositive;
	public String Messages_TakeCredits_CreditsTaken;
	public String Messages_SetCredits_NoPermission;
	public String Messages_SetCredits_WrongCommandUsage;
	public String Messages_SetCredits_TargetNotFound;
	public String Messages_SetCredits_AmountNotAnInteger;
	public String Messages_SetCredits_CreditsSet;
	public String Messages_SetCredits_Target_YourCreditsWereSetTo;
	public String Messages_GiveRedeem_NoPermission;
	public String Messages_GiveRedeem_WrongCommandUsage;
	public String Messages_GiveRedeem_TargetNotFound;
	public String Messages_GiveRedeem_CommandSuccess;
	public String Messages_GiveRedeem_Target_YouReceived;
	public String Messages_GiveRedeem_AmountMustBePositive;
	public String Messages_GiveAllRedeem_NoPermission;
	public String Messages_GiveAllRedeem_WrongCommandUsage;
	public String Messages_GiveAllRedeem_CommandSuccess;
	public String Messages_GiveAllRedeem_Target_YouReceived;
	public String Messages_GiveAllRedeem_AmountMustBePositive;
	public String Messages_OnRedeemableItemRedeem_NoPermission;
	public String Messages_OnRedeemableItemRedeem_RedeemSuccess;
	public String Messages_OnWithdrawableItemRedeem_NoPermission;
	public String Messages_OnWithdrawableItemRedeem_RedeemSuccess;
	public String Messages_Reload_NoPermission;

	// Plugin data saving/loading
	ConcurrentHashMap<String, String> playersRedeeming = new ConcurrentHashMap<String, String>();
	/**
	 * Cached balances keyed by UUID string, used alongside playersRedeeming, which maps a UUID to
	 * the skill that waits for a typed amount and is a concurrent map because the async chat event
	 * reads it. Entries are added on join or first lookup of an online player, and savePlayerData
	 * writes them to disk and removes them; while a key is present, the cached value wins over the
	 * file.
	 */
	HashMap<String, Long> playerCredits = new HashMap<String, Long>();

	/**
	 * Filled from Settings.GUIs.RedeemGUI.Commands each time loadRedeemGuiData runs, and cleared
	 * first so reloads do not duplicate entries.
	 */
	ArrayList<String> RedeemGUI_Commands = new ArrayList<String>();
	/**
	 * Per-slot GUI data built by loadRedeemGuiData. Every enabled layout slot gets an entry in all
	 * seven maps at once, so they share one key set, and the keys of this map decide which slots
	 * getRedeemGUI fills.
	 */
	HashMap<Integer, String> RedeemGUI_GuiSlot_to_ConfigIdentifier = new HashMap<Integer, String>();
	HashMap<Integer, String> RedeemGUI_GuiSlot_to_McmmoSkill = new HashMap<Integer, String>();
	HashMap<Integer, String> RedeemGUI_GuiSlot_to_ItemName = new HashMap<Integer, String>();
	HashMap<Integer, String> RedeemGUI_GuiSlot_to_ItemLore = new HashMap<Integer, String>();
	HashMap<Integer, Integer> RedeemGUI_GuiSlot_to_ItemAmount = new HashMap<Integer, Integer>();
	HashMap<Integer, Material> RedeemGUI_GuiSlot_to_ItemMaterial = new HashMap<Integer, Material>();
	HashMap<Integer, Short> RedeemGUI_GuiSlot_to_ItemDamageValue = new HashMap<Integer, Short>();

	/**
	 * Defaults for the redeemable item that loadItems replaces; isItemARedeemableItem needs both
	 * material and damage value to match.
	 */
	Material redeemableItemMaterial = Material.MAGMA_CREAM;
	int redeemableItemDamageValue = 0;
	String redeemableItemName = "&b%AMOUNT% McMMO Credits";
	/**
	 * Lore templates that loadItems has already color-translated; the line holding %AMOUNT% is
	 * also the pattern that getAmountFromRedeemableItem parses back.
	 */
	ArrayList<String> redeemableItemLores = new ArrayList<String>();

	/**
	 * The default material and damage value equal the redeemable item's, so telling the two kinds
	 * apart falls to the withdrawer lore check in isItemARedeemableItem.
	 */
	Material withdrawableItemMaterial = Material.MAGMA_CREAM;
	int withdrawableItemDamageValue = 0;
	String withdrawableItemName = "&b%AMOUNT% McMMO Credits";
	/**
	 * Lore templates for withdrawn items; the lines holding %AMOUNT% and %PLAYER% are the patterns
	 * used to read the amount and the withdrawer back from an item.
	 */
	ArrayList<String> withdrawableItemLores = new ArrayList<String>();

	/**
	 * Folder that holds one <uuid>.yml per player; onEnable creates it.
	 */
	private File dataDir;

	/**
	 * Startup order matters: old single-config storage is converted and defaults are copied before
	 * reloadConfig, players already online are loaded once the config is in place, and the GUI
	 * size check comes after loadRedeemGuiData because that call overwrites redeemGuiSize from
	 * config.
	 */
	@Override
	public void onEnable() {
		dataDir = new File(getDataFolder(), "playerdata");
		if (!dataDir.exists()) {
	            // mkdirs also creates the plugin's own data folder if it is missing.
	            dataDir.mkdirs();
	        }
		
		logger.info("GuiRedeemMCMMO Has Been Enabled!");
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// A config without Settings.Messages counts as first-run or old-format: old Storage data
		// is moved into player files, then the default keys are copied in and saved.
		if (!getConfig().isSet("Settings.Messages")) {
			convertOldDataToNewData();
			getConfig().options().copyDefaults(true);
			saveConfig();
		}
		reloadConfig();
		if (!Bukkit.getOnlinePlayers().isEmpty()) {
			// Players who are already online never fire PlayerJoinEvent for this instance, so
			// their balances are cached here.
			for (Player p : Bukkit.getOnlinePlayers()) {
				loadPlayerData(p);
			}
		}
		
		// Check if PlaceholderAPI is on the server
		if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // PlaceholderAPI is installed, so we can register our placeholders
			new NewPAPI(this).register();
        }
		
		// Read once at startup; a missing key gives 0.
		cooldownOnGuiClicks = getConfig().getInt("Settings.Options.CooldownOnGuiClicks");
		loadRedeemGuiData();
		loadMessages();
		loadItems();
		// Example: Size 50 gives 50 % 9 = 5, so the GUI falls back to 54. The reload command does
		// not repeat this check.
		if (redeemGuiSize % 9 != 0) {
			logger.info(format(
					"&3GuiRedeemMCMMO: &bThe size of the Redeem GUI was set to 54, as the value in the config file was not a multiple of 9"));
			redeemGuiSize = 54;
		}

		validSkills.add("taming");
		validSkills.add("swords");
		validSkills.add("alchemy");
		validSkills.add("unarmed");
		validSkills.add("archery");
		validSkills.add("axes");
		validSkills.add("acrobatics");
		validSkills.add("fishing");
		validSkills.add("excavation");
		validSkills.add("mining");
		validSkills.add("herbalism");
		validSkills.add("repair");
		validSkills.add("woodcutting");
	}

	/**
	 * Writes each online player's cached balance to disk. Offline balances were written when they
	 * were set, so only the cache needs flushing here.
	 */
	@Override
	public void onDisable() {
		if (!Bukkit.getOnlinePlayers().isEmpty()) {
			for (Player p : Bukkit.getOnlinePlayers()) {
				savePlayerData(p);
			}
		}
		logger.info("GuiRedeemMCMMO Has Been Disabled!");
		logger.info(String.format("[%s] Disabled Version %s", getDescription().getName(), getDescription().getVersion()));
	}
	
	/**
     * Save the player's data file to disk
     * @param player The player whose data file to save
     * @param playerFile The file to save
     */
    public void savePlayerDataFile(OfflinePlayer player, FileConfiguration playerFile) {
    	// An IOException is printed and swallowed, so the caller is not told that the save failed.
    	File playerfileFile = new File(dataDir, player.getUniqueId() + ".yml");
		try {
			playerFile.save(playerfileFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Get the player's data file as a FileConfiguration, creating the file if it does not exist
     * @param player The player whose data file to load
     * @return The loaded data file
     */
    public FileConfiguration getPlayerDataFile(OfflinePlayer player) {
    	// Builds the same playerdata path as dataDir without relying on that field. A missing file
    	// is created empty, which loads as an empty configuration, so readers see Credits as unset
    	// and treat the balance as 0.
    	File playerdataFolder = new File(this.getDataFolder(), "playerdata");
        File playerfileFile = new File(playerdataFolder, player.getUniqueId() + ".yml");
        if (playerfileFile.exists()) {
        	return YamlConfiguration.loadConfiguration(playerfileFile);
        } else {
        	try {
        		playerfileFile.createNewFile();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	return YamlConfiguration.loadConfiguration(playerfileFile);
        }
    }
	
	/**
	 * Turns & color codes into the section-sign form the client shows. Null input logs a warning
	 * and returns that same warning, colored, so callers always get a non-null string.
	 */
	public String format(String string) {
		if (string == null) {
			logger.info("&8[&4GuiRedeemMCMMO&8] &c&lWARNING &7Error: #0003 - string was null in format()");
			return format("&8[&4GuiRedeemMCMMO&8] &c&lWARNING &7Error: #0003 - string was null in format()");
		} else {
			return ChatColor.translateAlternateColorCodes('&', string);
		}
	}

	/**
	 * Pads a message with leading spaces so it shows roughly centered in chat. The pixel width is
	 * summed over visible characters from DefaultFontInfo, plus 1 px spacing each, skipping each
	 * code marker and the character after it.
	 */
	public String center(String message) {
		message = format(message);

		int messagePxSize = 0;
		boolean previousCode = false;

		boolean isBold = false;

		// Example: for "§lAB" the '§' sets previousCode, 'l' turns bold on, and A and B each add
		// their bold width plus 1.
		for (char c : message.toCharArray()) {
			if (c == '§') {
				previousCode = true;
				continue;
			} else if (previousCode == true) {
				previousCode = false;
				// An l or L code turns bold on, and any other code, colors included, turns it off.
				if (c == 'l' || c == 'L') {
					isBold = true;
					continue;
				} else
					isBold = false;
			} else {
				DefaultFontInfo dFI = DefaultFontInfo.getDefaultFontInfo(c);
				messagePxSize += isBold ? dFI.getBoldLength() : dFI.getLength();
				messagePxSize++;
			}
		}

		// Example: a 100 px message gives a half of 50 and a target of 104; spaces of width
		// SPACE+1 are added until at least 104 px are covered, so the padding can overshoot by up
		// to one space. A message wider than 308 px gives a negative target and no padding.
		int halvedMessageSize = messagePxSize / 2;
		int toCompensate = 154 - halvedMessageSize;
		int spaceLength = DefaultFontInfo.SPACE.getLength() + 1;
		int compensated = 0;
		StringBuilder sb = new StringBuilder();
		while (compensated < toCompensate) {
			sb.append(" ");
			compensated += spaceLength;
		}
		return sb.toString() + message;
	}
	
	/**
	 * firstEmpty returns -1 when no storage slot is empty, so a slot-full inventory counts as full
	 * even if an item could still stack onto a partial stack.
	 */
	public Boolean isInventoryFull(Player player) {
		if (player.getInventory().firstEmpty() >= 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Splits a '|'-joined lore string into lines; an empty string gives no lore. Example: "a|b"
	 * becomes two lines, "a" and "b".
	 */
	public ItemStack newItem(Material material, int amount, int damageValue, String displayName, String loreString, boolean hideAttributes) {
		ArrayList<String> lores = new ArrayList<String>();
		
		if (!loreString.equals("")) {
			if (loreString.contains("|")) {
				String[] parts = loreString.split("[|]");
				for (String lore : parts) {
					lores.add(lore);
				}
			} else {
				lores.add(loreString);
			}
		}
		
		return newItem(material, amount, damageValue, displayName, lores, hideAttributes);
	}
	
	/**
	 * Colors the name and lore lines, sets durability only for a nonzero damage value, and hides
	 * attribute lines when asked. The edited meta has to be set back on the stack before the
	 * changes show.
	 */
	public ItemStack newItem(Material material, int amount, int damageValue, String displayName, ArrayList<String> lores, boolean hideAttributes) {
		ItemStack item = new ItemStack(material, amount);
		ItemMeta im = item.getItemMeta();
		
		// Displayname
		im.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
		
		// Damage Value
		if (damageValue != 0) {
			item.setDurability((short) damageValue);
		}
		
		// Lore
		if (!lores.isEmpty()) {
			ArrayList<String> coloredLores = new ArrayList<String>();
			for (String lore : lores) coloredLores.add(ChatColor.translateAlternateColorCodes('&', lore));
			im.setLore(coloredLores);
		}
		
		// Hide Item Flags
		if (hideAttributes) {
			im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		}
		
		item.setItemMeta(im);
		
		return item;
	}
	
	/**
	 * A null sender or message is logged and dropped. An empty message sends nothing, which lets a
	 * config blank out a message to turn it off. %CREDITS% is filled only when the sender is a
	 * Player, using that player's live balance.
	 */
	public void sendMessage(CommandSender sender, String messageString) {
		if (sender == null) {
			logger.info("&8[&4GuiRedeemMCMMO&8] &c&lWARNING &7Error: #0001 - sender was null in sendMessage");
			return;
		}
		if (messageString == null) {
			logger.info("&8[&4GuiRedeemMCMMO&8] &c&lWARNING &7Error: #0002 - messageString was null in sendMessage");
			return;
		}
		
		if (messageString.equals("")) return;

		// replaceAll reads its first argument as a regular expression; the percent-sign
		// placeholders have no special meaning there, so they match literally.
		if (messageString.contains("%PREFIX%")) {
			messageString = messageString.replaceAll("%PREFIX%", messagePrefix);
		}

		if (sender instanceof Player) {
			Player player = (Player) sender;

			if (messageString.contains("%CREDITS%")) {
				messageString = messageString.replaceAll("%CREDITS%", formatNumber(getCredits(player)));
			}
		}
		ArrayList<String> messages = new ArrayList<String>();
		// Each '|'-separated piece goes out as its own chat line; a piece containing %CENTER%
		// loses the tag and is padded by center.
		if (messageString.contains("|")) {
			String[] parts = messageString.split("[|]");
			for (String message : parts) {
				messages.add(message);
			}
		} else {
			messages.add(messageString);
		}

		for (String message : messages) {
			if(message.contains("%CENTER%")) {
				message = message.replaceAll("%CENTER%", "");
				sender.sendMessage(center(message));
			} else {
				sender.sendMessage(format(message));
			}
		}
	}
	
	/**
	 * Example: ["a","b"] with "|" first builds "|a|b", then the leading splitter is removed to
	 * give "a|b"; an empty list gives "". Because the splitter is wrapped in a character class, it
	 * has to be one character.
	 */
	public String turnListIntoString(ArrayList<String> list, String splitter) {
		String loreString = "";
		for (String lore : list) loreString+=splitter+lore;
		if (loreString.startsWith(splitter)) loreString = loreString.replaceFirst("["+splitter+"]", "");
		return loreString;
	}
	
	/**
	 * Example: "10,11" with "," gives ["10","11"], and a string without the splitter becomes a
	 * one-item list. split drops empty pieces at the end, so "10," gives just ["10"].
	 */
	public ArrayList<String> turnStringIntoList(String string, String splitter) {
		ArrayList<String> list = new ArrayList<String>();

		if (string.contains(splitter)) {
			String[] parts = string.split("["+splitter+"]");
			for (String part : parts) list.add(part);
		} else {
			list.add(string);
		}
		
		return list;
	}
	
	/**
	 * Groups digits with commas, for example 1500 becomes 1,500. The lore parsers strip commas
	 * before parsing, so they depend on this separator.
	 */
	public String formatNumber(int number) {
		NumberFormat formatter = NumberFormat.getInstance(new Locale("en_US"));
		return formatter.format(number);
	}
	public String formatNumber(long number) {
		NumberFormat formatter = NumberFormat.getInstance(new Locale("en_US"));
		return formatter.format(number);
	}

	/**
	 * Base-10 shortcut for the check below.
	 */
	public static boolean isInteger(String s) {
		return isInteger(s, 10);
	}

	/**
	 * Checks the characters only: an optional leading '-' followed by at least one digit valid in
	 * the radix. Empty input and a lone "-" fail. Range is not checked, so a long digit string
	 * passes even when Integer.parseInt would reject it.
	 */
	public static boolean isInteger(String s, int radix) {
		if (s.isEmpty())
			return false;
		for (int i = 0; i < s.length(); i++) {
			if (i == 0 && s.charAt(i) == '-') {
				if (s.length() == 1)
					return false;
				else
					continue;
			}
			if (Character.digit(s.charAt(i), radix) < 0)
				return false;
		}
		return true;
	}

	// Load methods
	public void loadRedeemGuiData() {
		// Every slot map is cleared first so that slots removed from the config disappear on
		// reload.
		RedeemGUI_GuiSlot_to_ConfigIdentifier.clear();
		RedeemGUI_GuiSlot_to_McmmoSkill.clear();
		RedeemGUI_GuiSlot_to_ItemName.clear();
		RedeemGUI_GuiSlot_to_ItemLore.clear();
		RedeemGUI_GuiSlot_to_ItemMaterial.clear();
		RedeemGUI_GuiSlot_to_ItemDamageValue.clear();
		RedeemGUI_GuiSlot_to_ItemAmount.clear();
		RedeemGUI_Commands.clear();

		String path = "Settings.GUIs.RedeemGUI";
		redeemGuiTitle = format(getConfig().getString(path + ".Title"));
		redeemGuiSize = getConfig().getInt(path + ".Size");

		for (String command : getConfig().getStringList(path + ".Commands")) {
			RedeemGUI_Commands.add(command);
		}

		// Each key under Layout is one entry, and the Layout section has to exist. Entries whose
		// Enabled flag is false or missing are skipped entirely.
		for (String key : getConfig().getConfigurationSection(path + ".Layout").getKeys(false)) {
			String keyPath = path + ".Layout." + key;
			boolean isEnabled = false;
			String skill = "";
			String slotString = "";
			ArrayList<Integer> slots = new ArrayList<Integer>();
			Material material = Material.STONE;
			int itemDamageValue = 0;
			int itemAmount = 0;
			String itemName = "";
			String loreString = "";
			ArrayList<String> lores = new ArrayList<String>();

			if (getConfig().isSet(keyPath + ".Enabled")) {
				isEnabled = getConfig().getBoolean(keyPath + ".Enabled");
			}

			if (isEnabled) {
				if (getConfig().isSet(keyPath + ".Skill")) {
					skill = getConfig().getString(keyPath + ".Skill");
				}
				if (getConfig().isSet(keyPath + ".Slot")) {
					// Slot holds comma-separated indexes with no spaces, for example "10,11,12";
					// each piece goes straight to Integer.parseInt.
					String allSlots = getConfig().getString(keyPath + ".Slot");
					slotString = allSlots;
					for (String slot : turnStringIntoList(allSlots, ",")) {
						slots.add(Integer.parseInt(slot));
					}
				}

				String itemPath = keyPath + ".Item";

				// matchMaterial returns null for an unknown name rather than throwing. That null
				// is stored for the slot, and getRedeemGUI reports it when it builds the GUI.
				if (getConfig().isSet(itemPath + ".Material")) {
					String materialString = getConfig().getString(itemPath + ".Material", "STONE");
					try {
						material = Material.matchMaterial(materialString);
					} catch (NullPointerException e) {
						logger.log(Level.SEVERE, "&8[&cGuiRedeemMCMMO&8] &4&lError &cloading material type &7"
								+ materialString + " &cfor item in slot(s) &7"
								+ getConfig().getString(keyPath + ".Slot"));
					}
				}
				if (getConfig().isSet(itemPath + ".Damage")) {
					itemDamageValue = getConfig().getInt(itemPath + ".Damage", 0);
				}
				// Amount stays 0 unless the key is set, and that 0 is what gets stored for the
				// slot.
				if (getConfig().isSet(itemPath + ".Amount")) {
					itemAmount = getConfig().getInt(itemPath + ".Amount", 1);
				}
				if (getConfig().isSet(itemPath + ".Name")) {
					itemName = getConfig().getString(itemPath + ".Name", "");
				}
				// Lore lines are joined with '|' so each slot can hold them as one string;
				// getRedeemGUI splits them back into lines.
				if (getConfig().isSet(itemPath + ".Lore")) {
					for (String lore : getConfig().getStringList(itemPath + ".Lore")) {
						lores.add(lore);
					}
					loreString = turnListIntoString(lores, "|");
				}
				// Every listed slot gets identical data, so one layout entry can fill several
				// slots.
				for (int slot : slots) {
					RedeemGUI_GuiSlot_to_ConfigIdentifier.put(slot, key);
					RedeemGUI_GuiSlot_to_McmmoSkill.put(slot, skill);
					RedeemGUI_GuiSlot_to_ItemName.put(slot, itemName);
					RedeemGUI_GuiSlot_to_ItemLore.put(slot, loreString);
					RedeemGUI_GuiSlot_to_ItemMaterial.put(slot, material);
					RedeemGUI_GuiSlot_to_ItemDamageValue.put(slot, (short) itemDamageValue);
					RedeemGUI_GuiSlot_to_ItemAmount.put(slot, itemAmount);
				}
			}
		}
	}

	/**
	 * Copies each message template from Settings.Messages into its field; a missing key leaves the
	 * field null.
	 */
	public void loadMessages() {
		messagePrefix = getConfig().getString("Settings.Messages.Prefix");
		Messages_Redeem_TriedToRedeemInvalidSkill = getConfig()
				.getString("Settings.Messages.Redeem.TriedToRedeemInvalidSkill");
		Messages_Redeem_EnteredAmountIsNotANumber = getConfig()
				.getString("Settings.Messages.Redeem.EnteredAmountIsNotANumber");
		Messages_Redeem_PlayerDoesNotHaveEnoughCredits = getConfig()
				.getString("Settings.Messages.Redeem.PlayerDoesNotHaveEnoughCredits");
		Messages_Redeem_AmountMustBePositive = getConfig().getString("Settings.Messages.Redeem.AmountMustBePositive");
		Messages_Redeem_PlayerReachedSkillLevelCap = getConfig()
				.getString("Settings.Messages.Redeem.PlayerReachedSkillLevelCap");
		Messages_Redeem_RedeemSuccess = getConfig().getString("Settings.Messages.Redeem.RedeemSuccess");
		Messages_Redeem_WrongCommandUsage = getConfig().getString("Settings.Messages.Redeem.WrongCommandUsage");
		Messages_Redeem_NoCreditsToRedeem = getConfig().getString("Settings.Messages.Redeem.NoCreditsToRedeem");
		Messages_Redeem_WriteAmountOfCreditsToSpend = getConfig()
				.getString("Settings.Messages.Redeem.WriteAmountOfCreditsToSpend");
		Messages_Redeem_OnChat_NotANumber = getConfig().getString("Settings.Messages.Redeem.OnChat.NotANumber");
		Messages_Redeem_OnChat_NotEnoughCredits = getConfig()
				.getString("Settings.Messages.Redeem.OnChat.NotEnoughCredits");
		Messages_Redeem_OnChat_AmountMustBePositive = getConfig()
				.getString("Settings.Messages.Redeem.OnChat.AmountMustBePositive");
		Messages_Redeem_OnChat_PlayerCancelled = getConfig()
				.getString("Settings.Messages.Redeem.OnChat.PlayerCancelled");
		// The config key RedeemedAboveSkillCap feeds the ReachedSkillCap field.
		Messages_Redeem_OnChat_ReachedSkillCap = getConfig()
				.getString("Settings.Messages.Redeem.OnChat.RedeemedAboveSkillCap");
		Messages_Redeem_OnChat_RedeemSuccess = getConfig().getString("Settings.Messages.Redeem.OnChat.RedeemSuccess");
		Messages_Credits_OwnCredits = getConfig().getString("Settings.Messages.Credits.OwnCredits");
		Messages_Credits_Other_TargetNotFound = getConfig()
				.getString("Settings.Messages.Credits.Other.TargetNotFound");
		Messages_Credits_Other_TargetNeverPlayed = getConfig()
				.getString("Settings.Messages.Credits.Other.TargetNeverPlayed");
		Messages_Credits_Other_TargetHasCredits = getConfig()
				.getString("Settings.Messages.Credits.Other.TargetHasCredits");
		Messages_Credits_Pay_NoPermission = getConfig().getString("Settings.Messages.Credits.Pay.NoPermission");
		Messages_Credits_Pay_TargetNotFound = getConfig().getString("Settings.Messages.Credits.Pay.TargetNotFound");
		Messages_Credits_Pay_NotEnoughCredits = getConfig()
				.getString("Settings.Messages.Credits.Pay.NotEnoughCredits");
		Messages_Credits_Pay_NotANumber = getConfig().getString("Settings.Messages.Credits.Pay.NotANumber");
		Messages_Credits_Pay_AmountMustBePositive = getConfig()
				.getString("Settings.Messages.Credits.Pay.AmountMustBePositive");
		Messages_Credits_Pay_Sender_YouSent = getConfig().getString("Settings.Messages.Credits.Pay.Sender.YouSent");
		Messages_Credits_Pay_Receiver_YouReceived = getConfig()
				.getString("Settings.Messages.Credits.Pay.Receiver.YouReceived");
		Messages_Credits_Withdraw_NoPermission = getConfig()
				.getString("Settings.Messages.Credits.Withdraw.NoPermission");
		Messages_Credits_Withdraw_NotEnoughCredits = getConfig()
				.getString("Settings.Messages.Credits.Withdraw.NotEnoughCredits");
		Messages_Credits_Withdraw_InventoryFull = getConfig()
				.getString("Settings.Messages.Credits.Withdraw.InventoryFull");
		Messages_Credits_Withdraw_CommandSuccess = getConfig()
				.getString("Settings.Messages.Credits.Withdraw.CommandSuccess");
		Messages_Credits_Withdraw_AmountMustBePositive = getConfig()
				.getString("Settings.Messages.Credits.Withdraw.AmountMustBePositive");
		Messages_Credits_Withdraw_NotANumber = getConfig().getString("Settings.Messages.Credits.Withdraw.NotANumber");
		Messages_AddCredits_NoPermission = getConfig().getString("Settings.Messages.AddCredits.NoPermission");
		Messages_AddCredits_Target_YouReceived = getConfig()
				.getString("Settings.Messages.AddCredits.Target.YouReceived");
		Messages_AddCredits_WrongCommandUsage = getConfig().getString("Settings.Messages.AddCredits.WrongCommandUsage");
		Messages_AddCredits_TargetNotFound = getConfig().getString("Settings.Messages.AddCredits.TargetNotFound");
		Messages_AddCredits_AmountNotAnInteger = getConfig()
				.getString("Settings.Messages.AddCredits.AmountNotAnInteger");
		Messages_AddCredits_AmountMustBePositive = getConfig()
				.getString("Settings.Messages.AddCredits.AmountMustBePositive");
		Messages_AddCredits_CreditsAdded = getConfig().getString("Settings.Messages.AddCredits.CreditsAdded");
		Messages_AddAllCredits_NoPermission = getConfig().getString("Settings.Messages.AddAllCredits.NoPermission");
		Messages_AddAllCredits_Target_YouReceived = getConfig()
				.getString("Settings.Messages.AddAllCredits.Target.YouReceived");
		Messages_AddAllCredits_WrongCommandUsage = getConfig()
				.getString("Settings.Messages.AddAllCredits.WrongCommandUsage");
		Messages_AddAllCredits_AmountNotAnInteger = getConfig()
				.getString("Settings.Messages.AddAllCredits.AmountNotAnInteger");
		Messages_AddAllCredits_AmountMustBePositive = getConfig()
				.getString("Settings.Messages.AddAllCredits.AmountMustBePositive");
		Messages_AddAllCredits_CreditsAdded = getConfig().getString("Settings.Messages.AddAllCredits.CreditsAdded");
		Messages_TakeCredits_NoPermission = getConfig().getString("Settings.Messages.TakeCredits.NoPermission");
		Messages_TakeCredits_Target_YouLost = getConfig().getString("Settings.Messages.TakeCredits.Target.YouLost");
		Messages_TakeCredits_WrongCommandUsage = getConfig()
				.getString("Settings.Messages.TakeCredits.WrongCommandUsage");
		Messages_TakeCredits_TargetNotFound = getConfig().getString("Settings.Messages.TakeCredits.TargetNotFound");
		Messages_TakeCredits_AmountNotAnInteger = getConfig()
				.getString("Settings.Messages.TakeCredits.AmountNotAnInteger");
		Messages_TakeCredits_AmountMustBePositive = getConfig()
				.getString("Settings.Messages.TakeCredits.AmountMustBePositive");
		Messages_TakeCredits_CreditsTaken = getConfig().getString("Settings.Messages.TakeCredits.CreditsTaken");
		Messages_SetCredits_NoPermission = getConfig().getString("Settings.Messages.SetCredits.NoPermission");
		Messages_SetCredits_WrongCommandUsage = getConfig().getString("Settings.Messages.SetCredits.WrongCommandUsage");
		Messages_SetCredits_TargetNotFound = getConfig().getString("Settings.Messages.SetCredits.TargetNotFound");
		Messages_SetCredits_AmountNotAnInteger = getConfig()
				.getString("Settings.Messages.SetCredits.AmountNotAnInteger");
		Messages_SetCredits_CreditsSet = getConfig().getString("Settings.Messages.SetCredits.CreditsSet");
		Messages_SetCredits_Target_YourCreditsWereSetTo = getConfig()
				.getString("Settings.Messages.SetCredits.Target.YourCreditsWereSetTo");
		Messages_GiveRedeem_NoPermission = getConfig().getString("Settings.Messages.GiveRedeem.NoPermission");
		Messages_GiveRedeem_WrongCommandUsage = getConfig().getString("Settings.Messages.GiveRedeem.WrongCommandUsage");
		Messages_GiveRedeem_TargetNotFound = getConfig().getString("Settings.Messages.GiveRedeem.TargetNotFound");
		Messages_GiveRedeem_CommandSuccess = getConfig().getString("Settings.Messages.GiveRedeem.CommandSuccess");
		Messages_GiveRedeem_Target_YouReceived = getConfig()
				.getString("Settings.Messages.GiveRedeem.Target.YouReceived");
		Messages_GiveRedeem_AmountMustBePositive = getConfig()
				.getString("Settings.Messages.GiveRedeem.AmountMustBePositive");
		Messages_GiveAllRedeem_NoPermission = getConfig().getString("Settings.Messages.GiveAllRedeem.NoPermission");
		Messages_GiveAllRedeem_WrongCommandUsage = getConfig()
				.getString("Settings.Messages.GiveAllRedeem.WrongCommandUsage");
		Messages_GiveAllRedeem_CommandSuccess = getConfig().getString("Settings.Messages.GiveAllRedeem.CommandSuccess");
		Messages_GiveAllRedeem_Target_YouReceived = getConfig()
				.getString("Settings.Messages.GiveAllRedeem.Target.YouReceived");
		Messages_GiveAllRedeem_AmountMustBePositive = getConfig()
				.getString("Settings.Messages.GiveAllRedeem.AmountMustBePositive");
		Messages_OnRedeemableItemRedeem_NoPermission = getConfig()
				.getString("Settings.Messages.OnRedeemableItemRedeem.NoPermission");
		Messages_OnRedeemableItemRedeem_RedeemSuccess = getConfig()
				.getString("Settings.Messages.OnRedeemableItemRedeem.RedeemSuccess");
		Messages_OnWithdrawableItemRedeem_NoPermission = getConfig()
				.getString("Settings.Messages.OnWithdrawableItemRedeem.NoPermission");
		Messages_OnWithdrawableItemRedeem_RedeemSuccess = getConfig()
				.getString("Settings.Messages.OnWithdrawableItemRedeem.RedeemSuccess");
		Messages_Reload_NoPermission = getConfig().getString("Settings.Messages.Reload.NoPermission");
	}
	
	/**
	 * Lore lines are colored here once, so the item builders only have to substitute placeholders.
	 * Both lore lists are cleared first so that reloads do not append duplicates.
	 */
	public void loadItems() {
		redeemableItemLores.clear();
		withdrawableItemLores.clear();
		
		String path = "Settings.Items.RedeemableItem";
		// matchMaterial gives null for an unknown material name.
		redeemableItemMaterial = Material.matchMaterial(getConfig().getString(path+".Material"));
		redeemableItemDamageValue = getConfig().getInt(path+".Damage");
		redeemableItemName = format(getConfig().getString(path+".Name"));
		for (String lore : getConfig().getStringList(path+".Lore")) {
			redeemableItemLores.add(format(lore));
		}
		
		path = "Settings.Items.WithdrawableItem";
		withdrawableItemMaterial = Material.matchMaterial(getConfig().getString(path+".Material"));
		withdrawableItemDamageValue = getConfig().getInt(path+".Damage");
		withdrawableItemName = format(getConfig().getString(path+".Name"));
		for (String lore : getConfig().getStringList(path+".Lore")) {
			withdrawableItemLores.add(format(lore));
		}
	}

	/**
	 * Does nothing when the player is already cached, so an in-memory balance is never overwritten
	 * from disk.
	 */
	public void loadPlayerData(OfflinePlayer player) {
		if (!playerCredits.containsKey(player.getUniqueId().toString()))
			playerCredits.put(player.getUniqueId().toString(), getCreditsFromConfig(player));
		
	}

	/**
	 * Writes the balance before removing it from the cache, since getCredits still reads the
	 * cached value at that point. The pending chat redemption is dropped as well, so a player who
	 * leaves during the prompt starts fresh.
	 */
	public void savePlayerData(OfflinePlayer player) {
		setCreditsInConfig(player, getCredits(player));
		if (playerCredits.containsKey(player.getUniqueId().toString())) {
			playerCredits.remove(player.getUniqueId().toString());
		}
		if (playersRedeeming.containsKey(player.getUniqueId().toString())) {
			playersRedeeming.remove(player.getUniqueId().toString());
		}
	}

	/**
	 * Reads Credits from the player's file, or 0 when unset. For an online player it also
	 * refreshes the cache with that value, replacing anything cached before.
	 */
	public long getCreditsFromConfig(OfflinePlayer player) {
		FileConfiguration playerFile = getPlayerDataFile(player);
		
		if (playerFile.isSet("Credits")) {
			long credits = playerFile.getLong("Credits");
			if (player.isOnline()) playerCredits.put(player.getUniqueId().toString(), credits);
			return credits;
		} else {
			return 0;
		}
	}

	/**
	 * Loads the file, sets Credits and writes it back at once without touching the cache, so for
	 * an online player the cached value still wins until savePlayerData writes it.
	 */
	public void setCreditsInConfig(OfflinePlayer player, long amount) {
		FileConfiguration playerFile = getPlayerDataFile(player);
		playerFile.set("Credits", amount);
		savePlayerDataFile(player, playerFile);
	}

	/**
	 * Checks the cache first. On a miss the file value is read and cached only for online players,
	 * so offline lookups go to disk every time.
	 */
	public long getCredits(OfflinePlayer player) {
		if (playerCredits.containsKey(player.getUniqueId().toString())) {
			return playerCredits.getOrDefault(player.getUniqueId().toString(), 0L);
		} else {
			long credits = getCreditsFromConfig(player);
			if (player.isOnline()) playerCredits.put(player.getUniqueId().toString(), credits);
			return credits;
		}
	}

	/**
	 * Online players change only in the cache and reach disk on quit or disable; offline players
	 * are written straight to their file.
	 */
	public void setCredits(OfflinePlayer player, long amount) {
		if (player.isOnline()) {
			if (playerCredits.containsKey(player.getUniqueId().toString())) {
				playerCredits.remove(player.getUniqueId().toString());
			}
			playerCredits.put(player.getUniqueId().toString(), amount);
		} else {
			setCreditsInConfig(player, amount);
		}
	}

	/**
	 * Read-modify-write through getCredits and setCredits, so it works for online and offline
	 * players alike; for example, 40 plus 25 stores 65.
	 */
	public void addCredits(OfflinePlayer player, long amountToAdd) {
		long currentCredits = getCredits(player);
		long newCredits = currentCredits + amountToAdd;
		setCredits(player, newCredits);
	}

	/**
	 * No balance check is made here. Withdraw, pay and the chat redemption check first, while
	 * /takecredits does not, so a balance can go below zero.
	 */
	public void takeCredits(OfflinePlayer player, long amountToTake) {
		long currentCredits = getCredits(player);
		long newCredits = currentCredits - amountToTake;
		setCredits(player, newCredits);
	}
	
	/**
	 * Builds a fresh inventory on each call so that placeholders show the player's current credits
	 * and mcMMO levels. It returns null at the first slot whose material is null, and /redeem
	 * turns that into an error message.
	 */
	public Inventory getRedeemGUI(Player player) {
		Inventory GUI = Bukkit.createInventory(player, redeemGuiSize, redeemGuiTitle);
		for (int slot : RedeemGUI_GuiSlot_to_ConfigIdentifier.keySet()) {
			Material material = RedeemGUI_GuiSlot_to_ItemMaterial.getOrDefault(slot, Material.STONE);
			if (material == null) {
				logger.log(Level.SEVERE, "[GuiRedeemMCMMO] Error loading material type for item in slot " + slot);
				return null;
			}
			// The defaults apply only to a slot with no entry. loadRedeemGuiData writes all the
			// maps together, so stored values, an amount of 0 included, are used as they are.
			int amount = RedeemGUI_GuiSlot_to_ItemAmount.getOrDefault(slot, 1);
			Short damageValue = RedeemGUI_GuiSlot_to_ItemDamageValue.getOrDefault(slot, (short)0);
			String displayName = RedeemGUI_GuiSlot_to_ItemName.getOrDefault(slot, "");
			String loreString = RedeemGUI_GuiSlot_to_ItemLore.getOrDefault(slot, "");
			String skill = RedeemGUI_GuiSlot_to_McmmoSkill.getOrDefault(slot, "");
			
			if (displayName.contains("%CREDITS%")) {
				displayName = displayName.replaceAll("%CREDITS%", formatNumber(getCredits(player)));
			}
			
			ArrayList<String> newLores = new ArrayList<String>();
			// %CREDITS% comes from the player's balance, and %LEVEL% and %LEVEL_CAP% come from
			// mcMMO for this slot's skill.
			if (!loreString.equals("")) {
				String[] parts = loreString.split("[|]");
				for (String lore : parts) {
					if (lore.contains("%CREDITS%")) lore = lore.replaceAll("%CREDITS%", formatNumber(getCredits(player)));
					if (lore.contains("%LEVEL%")) lore = lore.replaceAll("%LEVEL%", formatNumber(ExperienceAPI.getLevel(player, skill)));
					if (lore.contains("%LEVEL_CAP%")) lore = lore.replaceAll("%LEVEL_CAP%", formatNumber(ExperienceAPI.getLevelCap(skill)));
					newLores.add(lore);
				}
			}
			// Attribute lines are always hidden on GUI items.
			GUI.setItem(slot, newItem(material, amount, damageValue, displayName, newLores, true));
		}
		return GUI;
	}
	
	/**
	 * Moves each Storage.<uuid>.Credits into that player's own file, then sets every top-level key
	 * to null, adds the DO_NOT_EDIT_didConvertOldData marker and saves; onEnable copies the
	 * defaults back in afterwards. Without a Storage section nothing changes.
	 */
	public void convertOldDataToNewData() {
		if (getConfig().isSet("Storage")) {
			// Convert old data
			for (String playerUUID : getConfig().getConfigurationSection("Storage").getKeys(false)) {
				UUID uuid = UUID.fromString(playerUUID);
				int credits = getConfig().getInt("Storage."+playerUUID+".Credits");
				OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
				
				setCreditsInConfig(player, credits);
			}
			
			for (String key : getConfig().getKeys(false)) {
				getConfig().set(key, null);
			}
			getConfig().set("DO_NOT_EDIT_didConvertOldData", true);
			saveConfig();
		}
	}
	
	/**
	 * Clamps the stack size into 1..64, so 0 becomes 1 and 100 becomes 64. %AMOUNT% and %PLAYER%
	 * are written into the name and lore, and getAmountFromWithdrawableItem and
	 * getWithdrawerFromWithdrawableItem later read these values back.
	 */
	public ItemStack withdrawableItem(OfflinePlayer player, long creditsAmount, int amountOfItems) {
		if (amountOfItems < 1) amountOfItems = 1;
		if (amountOfItems > 64) amountOfItems = 64;
	
		String name = withdrawableItemName;
		if (name.contains("%AMOUNT%")) name = name.replaceAll("%AMOUNT%", formatNumber(creditsAmount));
		if (name.contains("%PLAYER%")) name = name.replaceAll("%PLAYER%", player.getName());
		
		ArrayList<String> newLores = new ArrayList<String>();
		for (String lore : withdrawableItemLores) {
			if (lore.contains("%AMOUNT%")) lore = lore.replaceAll("%AMOUNT%", formatNumber(creditsAmount));
			if (lore.contains("%PLAYER%")) lore = lore.replaceAll("%PLAYER%", player.getName());
			newLores.add(lore);
		}
		
		return newItem(withdrawableItemMaterial, amountOfItems, withdrawableItemDamageValue, name, newLores, true);
	}
	
	/**
	 * Material, damage value, a positive stack size and a positive parsed amount must all match;
	 * the display name is not checked.
	 */
	public boolean isItemAWithdrawableItem(ItemStack item) {
		if (item.getType() == withdrawableItemMaterial 
				&& item.getDurability() == withdrawableItemDamageValue
				&& item.getAmount() > 0
				&& getAmountFromWithdrawableItem(item) > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Recovers the credit amount written by withdrawableItem by matching the item's color-stripped
	 * lore against the template line that holds %AMOUNT%. It returns 0 when the item has no lore
	 * or no line parses.
	 */
	public long getAmountFromWithdrawableItem(ItemStack item) {
		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
			String loreThatHasVariable = "";
			// When several template lines contain %AMOUNT%, the last one is used.
			if (!withdrawableItemLores.isEmpty()) {
				for (String lore : withdrawableItemLores) {
					if (lore.contains("%AMOUNT%")) {
						loreThatHasVariable = ChatColor.stripColor(format(lore));
					}
				}
			}
			String beforeVar = "";
			String afterVar = "";
			// Example: the template "Worth: %AMOUNT% credits" splits into a before part "Worth: "
			// and an after part " credits". "%AMOUNT% credits" splits into ["", " credits"], and
			// the startsWith check keeps the before part empty. A template that is only "%AMOUNT%"
			// splits into an empty array, so the else branch leaves both parts empty.
			if (loreThatHasVariable.contains("%AMOUNT%")) {
				String[] parts = loreThatHasVariable.split("%AMOUNT%");
				if (parts.length > 0) {
					if (!loreThatHasVariable.startsWith("%AMOUNT%")) {
						beforeVar = parts[0];
					}
					if ((parts.length > 1) && (!loreThatHasVariable.endsWith("%AMOUNT%"))) {
						afterVar = parts[1];
					}
				} else {
					afterVar = loreThatHasVariable.replaceFirst("%AMOUNT%", "");
				}
			}
			// Lines are tried in order, and with both parts empty every line matches. Example:
			// "Worth: 1,500 credits" loses "Worth: " and " credits", becomes "1500" once commas
			// and spaces are removed, and parses to 1500. A matching line that is not an integer
			// does not stop the search. replaceFirst treats the template text as a regular
			// expression.
			for (String lore : item.getItemMeta().getLore()) {
				String loreWithoutColor = ChatColor.stripColor(lore);
				
				if (((loreWithoutColor.startsWith(beforeVar)) || (beforeVar.equals("")))
						&& ((loreWithoutColor.endsWith(afterVar)) || (afterVar.equals("")))) {
					String amountString = loreWithoutColor;
					if (!beforeVar.equals("")) {
						amountString = amountString.replaceFirst(beforeVar, "");
					}
					if (!afterVar.equals("")) {
						amountString = amountString.replaceFirst(afterVar, "");
					}
					amountString = amountString.replaceAll("[,]", "");
					amountString = amountString.replaceAll(" ", "");
					if (isInteger(amountString)) {
						return Integer.parseInt(amountString);
					}
				}
			}
			return 0L;
		} else {
			return 0L;
		}
	}
	
	/**
	 * Uses the same template matching as the amount parser, but for %PLAYER%, and returns the
	 * first matching line without validating it. "unknown" means the item has no lore or no line
	 * matches. When no template line has %PLAYER%, the first lore line is returned.
	 */
	public String getWithdrawerFromWithdrawableItem(ItemStack item) {
		if ((item.hasItemMeta()) && (item.getItemMeta().hasLore())) {
			String loreThatHasVariable = "";
			if (!withdrawableItemLores.isEmpty()) {
				for (String lore : withdrawableItemLores) {
					if (lore.contains("%PLAYER%")) {
						loreThatHasVariable = ChatColor.stripColor(format(lore));
					}
				}
			}
			String beforeVar = "";
			String afterVar = "";
			if (loreThatHasVariable.contains("%PLAYER%")) {
				String[] parts = loreThatHasVariable.split("%PLAYER%");
				if (parts.length > 0) {
					if (!loreThatHasVariable.startsWith("%PLAYER%")) {
						beforeVar = parts[0];
					}
					if ((parts.length > 1) && (!loreThatHasVariable.endsWith("%PLAYER%"))) {
						afterVar = parts[1];
					}
				} else {
					afterVar = loreThatHasVariable.replaceFirst("%PLAYER%", "");
				}
			}
			for (String lore : item.getItemMeta().getLore()) {
				String loreWithoutColor = ChatColor.stripColor(lore);
				if (((loreWithoutColor.startsWith(beforeVar)) || (beforeVar.equals("")))
						&& ((loreWithoutColor.endsWith(afterVar)) || (afterVar.equals("")))) {
					String playerString = loreWithoutColor;
					if (!beforeVar.equals("")) {
						playerString = playerString.replaceFirst(beforeVar, "");
					}
					if (!afterVar.equals("")) {
						playerString = playerString.replaceFirst(afterVar, "");
					}
					playerString = playerString.replaceAll("[,]", "");
					playerString = playerString.replaceAll(" ", "");
					return playerString;
				}
			}
			return "unknown";
		} else {
			return "unknown";
		}
	}
	
	/**
	 * Uses the same clamping as withdrawableItem; only %AMOUNT% is substituted, so the lore
	 * carries no withdrawer name.
	 */
	public ItemStack redeemableItem(long creditsAmount, int amountOfItems) {
		if (amountOfItems < 1) amountOfItems = 1;
		if (amountOfItems > 64) amountOfItems = 64;
	
		String name = redeemableItemName;
		if (name.contains("%AMOUNT%")) name = name.replaceAll("%AMOUNT%", formatNumber(creditsAmount));
		
		ArrayList<String> newLores = new ArrayList<String>();
		for (String lore : redeemableItemLores) {
			if (lore.contains("%AMOUNT%")) lore = lore.replaceAll("%AMOUNT%", formatNumber(creditsAmount));
			newLores.add(lore);
		}
		
		return newItem(redeemableItemMaterial, amountOfItems, redeemableItemDamageValue, name, newLores, true);
	}
	
	/**
	 * Both item kinds default to the same material and damage value, so the last check requires
	 * that no lore line matches the withdrawable %PLAYER% template. That only separates the two
	 * kinds when the %PLAYER% template line has text around the placeholder; otherwise any item
	 * with lore matches it and none passes as redeemable.
	 */
	public boolean isItemARedeemableItem(ItemStack item) {
		if (item.getType() == redeemableItemMaterial
				&& item.getDurability() == redeemableItemDamageValue
				&& item.getAmount() > 0 && getAmountFromRedeemableItem(item) > 0
				&& getWithdrawerFromWithdrawableItem(item).equals("unknown")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Uses the same lore-template parsing as getAmountFromWithdrawableItem, but with the
	 * redeemable lore templates; returns 0 when there is no lore or no line parses.
	 */
	public long getAmountFromRedeemableItem(ItemStack item) {
		if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
			String loreThatHasVariable = "";
			if (!redeemableItemLores.isEmpty()) {
				for (String lore : redeemableItemLores) {
					if (lore.contains("%AMOUNT%")) {
						loreThatHasVariable = ChatColor.stripColor(format(lore));
					}
				}
			}
			String beforeVar = "";
			String afterVar = "";
			if (loreThatHasVariable.contains("%AMOUNT%")) {
				String[] parts = loreThatHasVariable.split("%AMOUNT%");
				if (parts.length > 0) {
					if (!loreThatHasVariable.startsWith("%AMOUNT%")) {
						beforeVar = parts[0];
					}
					if ((parts.length > 1) && (!loreThatHasVariable.endsWith("%AMOUNT%"))) {
						afterVar = parts[1];
					}
				} else {
					afterVar = loreThatHasVariable.replaceFirst("%AMOUNT%", "");
				}
			}
			for (String lore : item.getItemMeta().getLore()) {
				String loreWithoutColor = ChatColor.stripColor(lore);
				
				if (((loreWithoutColor.startsWith(beforeVar)) || (beforeVar.equals("")))
						&& ((loreWithoutColor.endsWith(afterVar)) || (afterVar.equals("")))) {
					String amountString = loreWithoutColor;
					if (!beforeVar.equals("")) {
						amountString = amountString.replaceFirst(beforeVar, "");
					}
					if (!afterVar.equals("")) {
						amountString = amountString.replaceFirst(afterVar, "");
					}
					amountString = amountString.replaceAll("[,]", "");
					amountString = amountString.replaceAll(" ", "");
					if (isInteger(amountString)) {
						return Integer.parseInt(amountString);
					}
				}
			}
			return 0L;
		} else {
			return 0L;
		}
	}
	
	// EVENT HANDLING
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		Player player = (Player) e.getWhoClicked();
		// A click outside the window has no clicked inventory.
		if (e.getClickedInventory() == null) return;

		if (e.getCurrentItem() != null && e.getCurrentItem().getType() != null) {
			// Titles are compared with colors stripped on both sides, so any open view with the
			// same visible text is treated as the Redeem GUI, and every click in it is cancelled
			// so items cannot be taken out.
			if (ChatColor.stripColor(e.getView().getTitle()).equals(ChatColor.stripColor(format(redeemGuiTitle)))) {
				e.setCancelled(true); // If the inventory is the Redeem GUI, cancel the event
				// Cancelling comes before the cooldown test, so even throttled clicks cannot move
				// items; a click that tryCooldown rejects does nothing else.
				if (!Cooldowns.tryCooldown(player, "GUI-Click-Cooldown", cooldownOnGuiClicks)) return;
				
				// Slots whose skill is empty are display-only.
				if (RedeemGUI_GuiSlot_to_McmmoSkill.containsKey(e.getSlot())
						&& !RedeemGUI_GuiSlot_to_McmmoSkill.get(e.getSlot()).equals("")) {
					// If the item clicked has skill data in the config

					String skill = RedeemGUI_GuiSlot_to_McmmoSkill.get(e.getSlot());
					// A zero or negative balance stops here, before the chat prompt is set up.
					if (getCredits(player) <= 0) {
						sendMessage(player, Messages_Redeem_NoCreditsToRedeem);
						return;
					}
					// The inventory closes and the skill is stored under the UUID, so onChat reads
					// this player's next chat line as the amount.
					player.closeInventory();
					playersRedeeming.put(player.getUniqueId().toString(), skill);
					
					String message = Messages_Redeem_WriteAmountOfCreditsToSpend;
					if (message.contains("%SKILL%")) message = message.replaceAll("%SKILL%", skill);
					sendMessage(player, message);
				}
			}
		}
	}
	
	/**
	 * Runs for both left and right clicks with the item held in hand. The redeemable check comes
	 * first, so an item that passes both checks is treated as redeemable.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onInteract(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		
		if (player.getItemInHand() == null || player.getItemInHand() == new ItemStack(Material.AIR)) return;
		
		ItemStack item = e.getPlayer().getItemInHand();
		if (isItemARedeemableItem(item)) {
			if (!player.hasPermission("guiredeemmcmmo.useredeemableitem")) {
				sendMessage(player, Messages_OnRedeemableItemRedeem_NoPermission);
				return;
			}
			// The stack loses one item per use, for example 3 becomes 2, and a single item is
			// replaced by air.
			long creditsAmount = getAmountFromRedeemableItem(item);
			if (creditsAmount > 0) {
				addCredits(player, creditsAmount);
				if (player.getItemInHand().getAmount() > 1) {
		             ItemStack newItem = player.getItemInHand();
		             newItem.setAmount(newItem.getAmount()-1);
		             player.setItemInHand(newItem);
				} else {
					player.setItemInHand(new ItemStack(Material.AIR));
				}
				String message = Messages_OnRedeemableItemRedeem_RedeemSuccess;
				if (message.contains("%AMOUNT%")) message = message.replaceAll("%AMOUNT%", formatNumber(creditsAmount));
				sendMessage(player, message);
			}
		} else if (isItemAWithdrawableItem(item)) {
			if (!player.hasPermission("guiredeemmcmmo.usewithdrawableitem")) {
				sendMessage(player, Messages_OnWithdrawableItemRedeem_NoPermission);
				return;
			}
			// Withdrawn items can be used by any player who holds the permission, not just the
			// withdrawer.
			long creditsAmount = getAmountFromWithdrawableItem(item);
			if (creditsAmount > 0) {
				addCredits(player, creditsAmount);
				if (player.getItemInHand().getAmount() > 1) {
		             ItemStack newItem = player.getItemInHand();
		             newItem.setAmount(newItem.getAmount()-1);
		             player.setItemInHand(newItem);
				} else {
					player.setItemInHand(new ItemStack(Material.AIR));
				}
				String message = Messages_OnWithdrawableItemRedeem_RedeemSuccess;
				if (message.contains("%AMOUNT%")) message = message.replaceAll("%AMOUNT%", formatNumber(creditsAmount));
				// item still points to the original stack, so its lore can still be read after the
				// hand has been replaced by air.
				if (message.contains("%WITHDRAWER%")) message = message.replaceAll("%WITHDRAWER%", getWithdrawerFromWithdrawableItem(item));
				sendMessage(player, message);
			}
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		// Caches the balance from disk unless it is already cached.
		loadPlayerData(player);
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		// Writes the cached balance to disk and clears the cache and any pending redemption.
		savePlayerData(player);
	}

	/**
	 * AsyncPlayerChatEvent runs off the main thread; playersRedeeming is a concurrent map, so this
	 * read sees the entry written on the main thread in onClick. The event is cancelled so the
	 * typed amount is never broadcast.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onChat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
		
		if (playersRedeeming.containsKey(player.getUniqueId().toString())) {
			e.setCancelled(true);
			// Redeem on the main thread: credits and mcMMO levels are not changed from the chat thread
			Bukkit.getScheduler().runTask(this, () -> {
			
				// When the chat cooldown rejects it, the task returns before the pending entry is
				// removed, so the player's next message is still read as the amount.
				if (!Cooldowns.tryCooldown(player, "SafetyChatCooldown", 100)) return;

				String skill = playersRedeeming.getOrDefault(player.getUniqueId().toString(), "");
				String chatMessage = e.getMessage();
				chatMessage = format(chatMessage);
				chatMessage = ChatColor.stripColor(chatMessage);
				if (chatMessage.contains(" "))
					chatMessage = chatMessage.replaceAll(" ", "");
				// The pending entry is removed before any validation, so every reply, valid or
				// not, ends the prompt, and retrying takes another GUI click.
				playersRedeeming.remove(player.getUniqueId().toString());

				if (e.getMessage().contains("cancel")) {
					sendMessage(player, Messages_Redeem_OnChat_PlayerCancelled);
					return;
				}
				try {
					Integer.parseInt(chatMessage);
				} catch (NumberFormatException ex) {
					sendMessage(player, Messages_Redeem_OnChat_NotANumber);
					return;
				}
				int amountToAdd = Integer.parseInt(chatMessage);

				long credits = getCredits(player);

				// The balance check runs before the sign checks, so a negative amount always
				// passes it and is then caught as non-positive; zero is reported as a cancel.
				if (credits < amountToAdd) {
					sendMessage(player, Messages_Redeem_OnChat_NotEnoughCredits);
					return;
				}
				if (amountToAdd < 0) {
					sendMessage(player, Messages_Redeem_OnChat_AmountMustBePositive);
					return;
				}
				if (amountToAdd == 0) {
					sendMessage(player, Messages_Redeem_OnChat_PlayerCancelled);
					return;
				}
				int cap = ExperienceAPI.getLevelCap(skill);
				// Example: level 990, cap 1000 and amount 20 give 1010 > 1000, so the cap message
				// shows %LEVEL% as 1010 and no credits are taken; an amount of 10 reaches exactly
				// 1000 and is allowed.
				if (ExperienceAPI.getLevel(player, skill) + amountToAdd > cap) {
					String message = Messages_Redeem_OnChat_ReachedSkillCap;
					if (message.contains("%SKILL%")) message = message.replaceAll("%SKILL%", skill);
					if (message.contains("%CAP%")) message = message.replaceAll("%CAP%", cap+"");
					if (message.contains("%LEVEL%")) message = message.replaceAll("%LEVEL%", ExperienceAPI.getLevel(player, skill)+amountToAdd+"");
					sendMessage(player, message);
				} else {
					// Credits are taken before levels are added, and both happen on the main
					// thread.
					takeCredits(player, amountToAdd);
					ExperienceAPI.addLevel(player, skill, amountToAdd);
					String message = Messages_Redeem_OnChat_RedeemSuccess;
					if (message.contains("%SKILL%")) message = message.replaceAll("%SKILL%", skill);
					if (message.contains("%AMOUNT%")) message = message.replaceAll("%AMOUNT%", formatNumber(amountToAdd));
					sendMessage(player, message);
				}
			});
		}
	}

	/**
	 * Dispatches on the label the sender typed, so only the labels compared here are handled.
	 * Returning false makes Bukkit show the command's usage text, while true suppresses it.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("redeem")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "[GuiRedeemMCMMO] Only players can redeem credits!");
				return true;
			}
			
			Player player = (Player) sender;
			
			if (args.length == 0) {
				Inventory inv = getRedeemGUI(player);
				if (inv != null) {
					player.openInventory(inv);
				} else {
					sendMessage(player, "&8[&cGuiRedeemMCMMO&8] &4&lError &cloading Redeem GUI. See console for errors.");
				}
			} else if (args.length == 2) {
				String skill = args[0];
				int cap = 0;
				if (validSkills.contains(skill.toLowerCase())) {
					cap = ExperienceAPI.getLevelCap(skill);
				} else {
					sendMessage(player, Messages_Redeem_TriedToRedeemInvalidSkill);
					return true;
				}
				try {
					Integer.parseInt(args[1]);
				} catch (NumberFormatException ex) {
					sendMessage(player, Messages_Redeem_EnteredAmountIsNotANumber);
					return true;
				}
				int amountToAdd = Integer.parseInt(args[1]);
				long credits = getCredits(player);
				if (credits >= amountToAdd) {
					if (amountToAdd > 0) {
						if (ExperienceAPI.getLevel(player, skill) + amountToAdd > cap) {
							sendMessage(player, Messages_Redeem_PlayerReachedSkillLevelCap);
							return true;
						} else {
							long newAmount = credits - amountToAdd;
							setCredits(player, newAmount);
							ExperienceAPI.addLevel(player, skill, amountToAdd);
							String message = Messages_Redeem_RedeemSuccess;
							if (message.contains("%AMOUNT%")) message = message.replaceAll("%AMOUNT%", formatNumber(amountToAdd));
							if (message.contains("%SKILL%")) message = message.replaceAll("%SKILL%", skill);
							sendMessage(player, message);
							return true;
						}
					} else {
						sendMessage(player, Messages_Redeem_AmountMustBePositive);
						return true;
					}
				} else {
					sendMessage(player, Messages_Redeem_PlayerDoesNotHaveEnoughCredits);
					return true;
				}

			} else {
				sendMessage(player, Messages_Redeem_WrongCommandUsage);
				return true;
			}
		} else if (commandLabel.equalsIgnoreCase("credits")) {
			// sendMessage fills %CREDITS% in this message from the sender's own balance.
			if (args.length == 0) {
				if (!(sender instanceof Player)) {
					sender.sendMessage(format("&cOnly players can check their own credit balance."));
					sender.sendMessage(format("&cUse &7/credits <player> &cto check a player's credit balance."));
					return false;
				}
				Player player = (Player) sender;
				sendMessage(player, Messages_Credits_OwnCredits);
			} else if (args.length == 1) {
				// A name that has never joined fails hasPlayedBefore and gets the never-played
				// message.
				OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
				if (target == null) {
					sendMessage(sender, Messages_Credits_Other_TargetNotFound);
					return false;
				} else {
					if (!target.hasPlayedBefore()) {
						sendMessage(sender, Messages_Credits_Other_TargetNeverPlayed);
						return false;
					} else {
						String message = Messages_Credits_Other_TargetHasCredits;
						if (message.contains("%TARGET%"))
							message = message.replaceAll("%TARGET%", target.getName());
						if (message.contains("%CREDITS%"))
							message = message.replaceAll("%CREDITS%", formatNumber(getCredits(target)));
						sendMessage(sender, message);
					}
				}
			} else if (args.length == 2) {
				// Checks run in order: permission, number, positive amount, balance, free slot;
				// credits are taken only after all of them pass. Example: withdrawing 500 from 800
				// leaves 300 and one item worth 500.
				if (args[0].equalsIgnoreCase("withdraw")) {
					if (!(sender instanceof Player)) {
						sender.sendMessage(format("&cOnly players can use &7/credits withdraw"));
						return false;
					}
					Player player = (Player) sender;
					if (!(player.hasPermission("guiredeemmcmmo.withdraw"))) {
						sendMessage(player, Messages_Credits_Withdraw_NoPermission);
						return false;
					}
					try {
						Long.parseLong(args[1]);
					} catch (NumberFormatException ex) {
						sendMessage(sender, Messages_Credits_Withdraw_NotANumber);
						return true;
					}
					long amountToWithdraw = Long.parseLong(args[1]);
					if (amountToWithdraw <= 0) {
						sendMessage(player, Messages_Credits_Withdraw_AmountMustBePositive);
						return false;
					}
					if (getCredits(player) < amountToWithdraw) {
						sendMessage(player, Messages_Credits_Withdraw_NotEnoughCredits);
						return false;
					}
					// addItem hands back whatever does not fit instead of dropping it, so a free
					// slot is required before any credits are taken.
					if (isInventoryFull(player)) {
						sendMessage(player, Messages_Credits_Withdraw_InventoryFull);
						return false;
					}
					takeCredits(player, amountToWithdraw);
					player.getInventory().addItem(withdrawableItem(player, amountToWithdraw, 1));
					String message = Messages_Credits_Withdraw_CommandSuccess;
					if (message.contains("%AMOUNT%")) {
						message = message.replaceAll("%AMOUNT%", formatNumber(amountToWithdraw));
					}
					sendMessage(player, message);
				}
			} else if (args.length == 3) {
				// The target has to be online because getPlayer is used. The payer is debited and
				// the target credited in the cache, so paying oneself takes the amount and adds it
				// back.
				if (args[0].equalsIgnoreCase("pay") || args[0].equalsIgnoreCase("send")) {
					if (!(sender instanceof Player)) {
						sender.sendMessage(format("&cOnly players can use &7/credits pay"));
						return false;
					}
					Player player = (Player) sender;
					if (!(player.hasPermission("guiredeemmcmmo.pay"))) {
						sendMessage(player, Messages_Credits_Pay_NoPermission);
						return false;
					}
					Player target = Bukkit.getPlayer(args[1]);
					if (target == null) {
						sendMessage(player, Messages_Credits_Pay_TargetNotFound);
						return false;
					}
					try {
						Long.parseLong(args[2]);
					} catch (NumberFormatException ex) {
						sendMessage(sender, Messages_Credits_Pay_NotANumber);
						return true;
					}
					long amountToPay = Long.parseLong(args[2]);
					if (amountToPay <= 0) {
						sendMessage(player, Messages_Credits_Pay_AmountMustBePositive);
						return false;
					}
					if (getCredits(player) < amountToPay) {
						sendMessage(player, Messages_Credits_Pay_NotEnoughCredits);
						return false;
					}
					takeCredits(player, amountToPay);
					addCredits(target, amountToPay);
					String message = Messages_Credits_Pay_Sender_YouSent;
					if (message.contains("%AMOUNT%")) {
						message = message.replaceAll("%AMOUNT%", formatNumber(amountToPay));
					}
					if (message.contains("%PLAYER%")) {
						message = message.replaceAll("%PLAYER%", target.getName());
					}
					sendMessage(player, message);
					String message2 = Messages_Credits_Pay_Receiver_YouReceived;
					if (message2.contains("%AMOUNT%")) {
						message2 = message2.replaceAll("%AMOUNT%", formatNumber(amountToPay));
					}
					if (message2.contains("%PLAYER%")) {
						message2 = message2.replaceAll("%PLAYER%", player.getName());
					}
					sendMessage(target, message2);
				}
			}
		} else if (commandLabel.equalsIgnoreCase("addcredits") || commandLabel.equalsIgnoreCase("givecredits")) {
			// Only Player senders get the permission check, so the console always passes.
			if (sender instanceof Player) {
				if (!sender.hasPermission("guiredeemmcmmo.addcredits")) {
					sendMessage(sender, Messages_AddCredits_NoPermission);
					return true;
				}
			}
			if (args.length != 2) {
				sendMessage(sender, Messages_AddCredits_WrongCommandUsage);
				return true;
			}
			// An offline target's file is updated straight away through addCredits.
			OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
			if (target == null) {
				sendMessage(sender, Messages_AddCredits_TargetNotFound);
				return true;
			}
			try {
				Integer.parseInt(args[1]);
			} catch (NumberFormatException ex) {
				sendMessage(sender, Messages_AddCredits_AmountNotAnInteger);
				return true;
			}
			int amount = Integer.parseInt(args[1]);
			if (amount <= 0) {
				sendMessage(sender, Messages_AddCredits_AmountMustBePositive);
				return true;
			}
			addCredits(target, amount);
			String message = Messages_AddCredits_CreditsAdded;
			if (message.contains("%AMOUNT%")) {
				message = message.replaceAll("%AMOUNT%", formatNumber(amount));
			}
			if (message.contains("%TARGET%")) {
				// %TARGET% shows the name as typed, not the stored player name.
				message = message.replaceAll("%TARGET%", args[0]);
			}
			sendMessage(sender, message);
			if (target.isOnline()) {
				Player onlineTarget = Bukkit.getPlayer(target.getUniqueId());
				String message2 = Messages_AddCredits_Target_YouReceived;
				if (message2.contains("%AMOUNT%")) {
					message2 = message2.replaceAll("%AMOUNT%", formatNumber(amount));
				}
				sendMessage(onlineTarget, message2);
			}
		} else if (commandLabel.equalsIgnoreCase("addallcredits") || commandLabel.equalsIgnoreCase("giveallcredits")) {
			if (sender instanceof Player) {
				if (!sender.hasPermission("guiredeemmcmmo.addallcredits")) {
					sendMessage(sender, Messages_AddAllCredits_NoPermission);
					return true;
				}
			}
			if (args.length != 1) {
				sendMessage(sender, Messages_AddAllCredits_WrongCommandUsage);
				return true;
			}
			try {
				Integer.parseInt(args[0]);
			} catch (NumberFormatException ex) {
				sendMessage(sender, Messages_AddAllCredits_AmountNotAnInteger);
				return true;
			}
			int amount = Integer.parseInt(args[0]);
			if (amount <= 0) {
				sendMessage(sender, Messages_AddAllCredits_AmountMustBePositive);
				return true;
			}
			String message2 = Messages_AddAllCredits_Target_YouReceived;
			if (message2.contains("%AMOUNT%")) {
				message2 = message2.replaceAll("%AMOUNT%", formatNumber(amount));
			}
			// Only players online right now receive credits, and each is changed in the cache.
			for (Player p : Bukkit.getOnlinePlayers()) {
				addCredits(p, amount);
				sendMessage(p, message2);
			}
			String message = Messages_AddAllCredits_CreditsAdded;
			if (message.contains("%AMOUNT%")) {
				message = message.replaceAll("%AMOUNT%", formatNumber(amount));
			}
			sendMessage(sender, message);
		} else if (commandLabel.equalsIgnoreCase("takecredits") || commandLabel.equalsIgnoreCase("removecredits")) {
			if (sender instanceof Player) {
				if (!sender.hasPermission("guiredeemmcmmo.takecredits")) {
					sendMessage(sender, Messages_TakeCredits_NoPermission);
					return true;
				}
			}
			if (args.length != 2) {
				sendMessage(sender, Messages_TakeCredits_WrongCommandUsage);
				return true;
			}
			OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
			if (target == null) {
				sendMessage(sender, Messages_TakeCredits_TargetNotFound);
				return true;
			}
			try {
				Integer.parseInt(args[1]);
			} catch (NumberFormatException ex) {
				sendMessage(sender, Messages_TakeCredits_AmountNotAnInteger);
				return true;
			}
			int amount = Integer.parseInt(args[1]);
			if (amount <= 0) {
				sendMessage(sender, Messages_TakeCredits_AmountMustBePositive);
				return true;
			}
			// No balance check is made, so for example 5 credits minus 8 leaves -3.
			takeCredits(target, amount);
			String message = Messages_TakeCredits_CreditsTaken;
			if (message.contains("%AMOUNT%")) {
				message = message.replaceAll("%AMOUNT%", formatNumber(amount));
			}
			if (message.contains("%TARGET%")) {
				message = message.replaceAll("%TARGET%", args[0]);
			}
			sendMessage(sender, message);
			if (target.isOnline()) {
				Player onlineTarget = Bukkit.getPlayer(target.getUniqueId());
				String message2 = Messages_TakeCredits_Target_YouLost;
				if (message2.contains("%AMOUNT%")) {
					message2 = message2.replaceAll("%AMOUNT%", formatNumber(amount));
				}
				sendMessage(onlineTarget, message2);
			}
		} else if (commandLabel.equalsIgnoreCase("setcredits")) {
			if (sender instanceof Player) {
				if (!sender.hasPermission("guiredeemmcmmo.setcredits")) {
					sendMessage(sender, Messages_SetCredits_NoPermission);
					return true;
				}
			}
			if (args.length != 2) {
				sendMessage(sender, Messages_SetCredits_WrongCommandUsage);
				return true;
			}
			OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
			if (target == null) {
				sendMessage(sender, Messages_SetCredits_TargetNotFound);
				return true;
			}
			try {
				Integer.parseInt(args[1]);
			} catch (NumberFormatException ex) {
				sendMessage(sender, Messages_SetCredits_AmountNotAnInteger);
				return true;
			}
			// Any int is accepted, including zero and negative values.
			long newCredits = Integer.parseInt(args[1]);
			setCredits(target, newCredits);
			String message = Messages_SetCredits_CreditsSet;
			if (message.contains("%AMOUNT%")) {
				message = message.replaceAll("%AMOUNT%", formatNumber(newCredits));
			}
			if (message.contains("%TARGET%")) {
				message = message.replaceAll("%TARGET%", args[0]);
			}
			sendMessage(sender, message);
			if (target.isOnline()) {
				Player onlineTarget = Bukkit.getPlayer(target.getUniqueId());
				String message2 = Messages_SetCredits_Target_YourCreditsWereSetTo;
				if (message2.contains("%AMOUNT%")) {
					message2 = message2.replaceAll("%AMOUNT%", formatNumber(newCredits));
				}
				sendMessage(onlineTarget, message2);
			}
		} else if (commandLabel.equalsIgnoreCase("giveredeem")) {
			if (sender instanceof Player) {
				if (!(sender.hasPermission("guiredeemmcmmo.giveredeem"))) {
					sendMessage(sender, Messages_GiveRedeem_NoPermission);
					return false;
				}
			}
			if (args.length == 0) {
				sendMessage(sender, Messages_GiveRedeem_WrongCommandUsage);
			} else if (args.length == 2) {
				// The amount is parsed before the target lookup. The target gets one redeemable
				// item worth the whole amount, dropped at their feet when the inventory has no
				// empty slot.
				long amount = Long.parseLong(args[1]);
				if (amount < 1) {
					sendMessage(sender, Messages_GiveRedeem_AmountMustBePositive);
					return true;
				}
				Player target = Bukkit.getPlayer(args[0]);
				if (target == null) {
					sendMessage(sender, Messages_GiveRedeem_TargetNotFound);
					return false;
				} else {
					if (!isInventoryFull(target)) {
						target.getInventory().addItem(redeemableItem(amount, 1));
					} else {
						target.getLocation().getWorld().dropItem(target.getLocation(), redeemableItem(amount, 1));
					}
					String message = Messages_GiveRedeem_CommandSuccess;
					if (message.contains("%AMOUNT%"))
						message = message.replaceAll("%AMOUNT%", formatNumber(amount));
					if (message.contains("%TARGET%"))
						message = message.replaceAll("%TARGET%", target.getName());
					sendMessage(sender, message);

					String message2 = Messages_GiveRedeem_Target_YouReceived;
					if (message2.contains("%AMOUNT%"))
						message2 = message2.replaceAll("%AMOUNT%", formatNumber(amount));
					sendMessage(target, message2);
				}
			} else {
				sendMessage(sender, Messages_GiveRedeem_WrongCommandUsage);
			}
		} else if (commandLabel.equalsIgnoreCase("giveallredeem")) {
			if (sender instanceof Player) {
				if (!(sender.hasPermission("guiredeemmcmmo.giveallredeem"))) {
					sendMessage(sender, Messages_GiveAllRedeem_NoPermission);
					return false;
				}
			}
			if (args.length == 0) {
				sendMessage(sender, Messages_GiveAllRedeem_WrongCommandUsage);
			} else if (args.length == 1) {
				long amount = Long.parseLong(args[0]);
				if (amount < 1) {
					sendMessage(sender, Messages_GiveAllRedeem_AmountMustBePositive);
					return true;
				}
				String message2 = Messages_GiveAllRedeem_Target_YouReceived;
				if (message2.contains("%AMOUNT%"))
					message2 = message2.replaceAll("%AMOUNT%", formatNumber(amount));

				// Each online player gets one item worth the amount, dropped at their location
				// when their inventory has no empty slot.
				for (Player p : Bukkit.getOnlinePlayers()) {
					if (!isInventoryFull(p)) {
						p.getInventory().addItem(redeemableItem(amount, 1));
					} else {
						p.getWorld().dropItem(p.getLocation(), redeemableItem(amount, 1));
					}
					sendMessage(p, message2);
				}

				String message = Messages_GiveAllRedeem_CommandSuccess;
				if (message.contains("%AMOUNT%"))
					message = message.replaceAll("%AMOUNT%", formatNumber(amount));
				sendMessage(sender, message);
				return false;
			} else {
				sendMessage(sender, Messages_GiveAllRedeem_WrongCommandUsage);
			}
		} else if ((commandLabel.equalsIgnoreCase("grm")) || (commandLabel.equals("sgrm"))
				|| (commandLabel.equals("guiredeemmcmmo"))) {
			// grm matches in any case, while sgrm and guiredeemmcmmo match only in lowercase.
			// Reload rereads the config and then the GUI layout, messages and items in that order;
			// open GUIs, cached balances and pending chat redemptions stay as they are, and the
			// GUI size check and click cooldown from onEnable are not applied again.
			if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				if (sender instanceof Player) {
					if (!(sender.hasPermission("guiredeemmcmmo.reload"))) {
						sendMessage(sender, Messages_Reload_NoPermission);
						return true;
					}
				}
				sender.sendMessage(ChatColor.GREEN + "[GuiRedeemMCMMO] Config reloaded!");
				reloadConfig();
				loadRedeemGuiData();
				loadMessages();
				loadItems();
				return true;
			}
			// Any other arguments, "help" included, fall through to this help list.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8=== &cGuiRedeemMCMMO Help & Info &8==="));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cArgs: &7<Needed> [Optional]"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cCommands:"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/redeem"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/redeem <skill> <amount>"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/credits [player]"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/credits pay <player> <amount>"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/credits withdraw <amount>"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/addallcredits <amount>"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/addcredits <player> <amount>"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/takecredits <player> <amount>"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/giveredeem <player> <amount>"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/giveallredeem <amount>"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/grm help"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7/grm reload"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cPlugin Info:"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7Version: "+getDescription().getVersion()));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7Link http://www.spigotmc.org/resources/guiredeemmcmmo.6784"));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c > &7Plugin made by devname"));
		}
		return false;
	}
}
