/*
 * Each test below drives the plug-in through the server that ServerTestBase builds, joining
 * players whose names get a counter suffix so that no state carries over between tests. Commands
 * go through say, which returns what the sender was sent during the command, without colours and
 * one message a line. Credits are checked either in memory with plugin.getCredits or on disk
 * through the player's playerdata YAML file. Config changes are written with editConfig and take
 * effect only after "grm reload" or restart.
 */
package me.lannotro.GuiRedeemMCMMO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.gmail.nossr50.api.ExperienceAPI;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;

/** One test for each thing the plug-in does for players and admins, through the plug-in as the server joins it. */
class JobsTest extends ServerTestBase {
	@Test
	void enableWritesTheDefaultConfigAndStopSavesOnlinePlayersCredits() throws Exception {
		// Enabling alone must create the playerdata folder and a config.yml that holds the default
		// GUI title.
		assertTrue(dataFile("playerdata").isDirectory());
		YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
		assertEquals("&3&lRedeem McMMO Credits", config.getString("Settings.GUIs.RedeemGUI.Title"));
		Player steve = join("Steve", 30);
		// join with credits runs setcredits from the console, yet the file still reads 0, so
		// balances live in memory until something saves them.
		assertEquals(0, savedCredits(steve));
		server.shutdown();
		// Shutdown disables the plug-in, and that is when the 30 credits reach the file.
		assertEquals(30, savedCredits(steve));
	}

	@Test
	void enableConvertsTheOldStorageConfigIntoPlayerdataFiles() throws Exception {
		UUID id = UUID.randomUUID();
		// The file is written in the older layout, with a top-level Storage section and
		// Settings.GuiTitle, before restart makes onEnable read it.
		Files.write(dataFile("config.yml").toPath(),
				("Storage:\n  " + id + ":\n    Credits: 42\nSettings:\n  GuiTitle: Old\n").getBytes(StandardCharsets.UTF_8));
		restart();
		// That UUID never joined this server, so the 42 can only come from the converted Storage
		// entry.
		assertEquals(42, plugin.getCredits(Bukkit.getOfflinePlayer(id)));
		YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
		assertFalse(config.isSet("Storage"));
		// The old keys must be gone and the new default keys, such as the message prefix, filled
		// in.
		assertFalse(config.isSet("Settings.GuiTitle"));
		assertTrue(config.isSet("Settings.Messages.Prefix"));
	}

	@Test
	void joinLoadsAndQuitSavesTheCredits() throws Exception {
		Player steve = join("Steve");
		server.quit(steve);
		// The file is edited while Steve is offline, so rejoining must reload it: he sees 12, not
		// the 0 he left with.
		Files.write(dataFile("playerdata/" + steve.getUniqueId() + ".yml").toPath(), "Credits: 12\n".getBytes(StandardCharsets.UTF_8));
		server.join(steve.getName());
		assertEquals("GuiRedeemMCMMO // You have 12 McMMO credits.", say(steve, "credits"));
		say(console, "addcredits " + steve.getName() + " 3");
		// An online player's addcredits changes memory only: the file keeps 12 until quitting
		// writes 12 + 3 = 15.
		assertEquals(12, savedCredits(steve));
		server.quit(steve);
		assertEquals(15, savedCredits(steve));
	}

	@Test
	void redeemOpensTheConfiguredGui() throws Exception {
		Player steve = join("Steve", 1234);
		// addLevel works here because the test thread created the Server, which makes it the main
		// thread.
		ExperienceAPI.addLevel(steve, "Mining", 7);
		say(steve, "redeem");
		Inventory gui = steve.getOpenInventory().getTopInventory();
		assertEquals("Redeem McMMO Credits", strip(gui.getTitle()));
		assertEquals(54, gui.getSize());
		assertEquals(Material.DIAMOND_PICKAXE, gui.getItem(10).getType());
		// Level 7 comes from the line above, and 1,000 is the level cap used when no mcMMO config
		// sets one.
		assertEquals("Level: 7 / 1,000", strip(gui.getItem(10).getItemMeta().getLore().get(0)));
		assertEquals("You have 1,234 credits.", strip(gui.getItem(4).getItemMeta().getLore().get(0)));
		assertEquals(Material.MAGMA_CREAM, gui.getItem(49).getType());
	}

	@Test
	void redeemWithAnUnknownMaterialShowsTheErrorAndNoGui() throws Exception {
		// The material name is unknown to Material.matchMaterial, and the reload is needed so the
		// GUI is built from the edited config.
		editConfig("Settings.GUIs.RedeemGUI.Layout.Mining.Item.Material", "NO_SUCH_MATERIAL");
		say(console, "grm reload");
		Player steve = join("Steve");
		assertTrue(say(steve, "redeem").contains("Error loading Redeem GUI"));
		// Because building the GUI failed, nothing may be left open.
		assertNull(steve.getOpenInventory());
	}

	@Test
	void clickingASkillCancelsTheClickAndAsksForTheAmount() throws Exception {
		Player steve = join("Steve");
		say(steve, "redeem");
		// The event is built here rather than through server.click, so that the test can check
		// afterwards that it was cancelled.
		InventoryClickEvent click = new InventoryClickEvent(steve, steve.getOpenInventory(), 10);
		assertEquals("GuiRedeemMCMMO // You have no credits to redeem.",
				heard(steve, () -> server.getPluginManager().callEvent(click)));
		assertTrue(click.isCancelled());
		say(console, "addcredits " + steve.getName() + " 5");
		// A click straight after the previous one must produce no message. After 300 ms the same
		// click prompts, so clicks are rate-limited by less than that.
		assertEquals("", heard(steve, () -> server.click(steve, 10)));
		Thread.sleep(300);
		assertTrue(heard(steve, () -> server.click(steve, 10)).startsWith(
				"GuiRedeemMCMMO // Type in the chat how many credits to spend on Mining."));
		// The GUI is closed so that the player's next chat line is read as the amount.
		assertNull(steve.getOpenInventory());
	}

	@Test
	void typingTheAmountInChatRedeemsItWithoutBroadcastingIt() throws Exception {
		Player alex = join("Alex");
		Player steve = picking(20);
		// Alex hearing nothing means the chat event was cancelled instead of broadcast.
		assertEquals("", heard(alex, () -> server.chat(steve, "5")));
		assertEquals(15, plugin.getCredits(steve));
		// The chat handler runs off the main thread, where addLevel throws, so level 5 shows that
		// the levels were added by a task that scheduler.tick ran afterwards.
		assertEquals(5, ExperienceAPI.getLevel(steve, "mining"));
	}

	@Test
	void theOlderMainRedeemsTheTypedAmountToo() throws Exception {
		Main old = new Main();
		// The older Main is set up by hand in its own plugins/Old folder and enabled next to the
		// current plug-in.
		old.init(server, new PluginDescriptionFile("OldGuiRedeemMCMMO", "1.0", Main.class.getName()), new File(folder, "plugins/Old"));
		server.getPluginManager().enablePlugin(old);
		Player steve = join("Steve");
		old.getConfig().set("Storage." + steve.getUniqueId() + ".Credits", 20);
		old.getConfig().set("Messages.Redeem.RedeemSuccess", "Spent %Redeemed% on %Skill%");
		// Its config and its playersRedeeming map, keyed by player name, are set directly, instead
		// of going through its GUI.
		old.playersRedeeming.put(steve.getName(), "Mining");
		// The older Main uses its raw message template, without a prefix, with %Redeemed% and
		// %Skill% filled in.
		assertEquals("Spent 5 on Mining", heard(steve, () -> server.chat(steve, "5")));
		assertEquals(15, old.getConfig().getInt("Storage." + steve.getUniqueId() + ".Credits"));
		assertEquals(5, ExperienceAPI.getLevel(steve, "Mining"));
	}

	@Test
	void redeemBySkillAndAmountTakesCreditsAndAddsLevels() throws Exception {
		Player steve = join("Steve", 20);
		// Spending 5 of 20 leaves 15 and adds 5 Mining levels.
		assertEquals("GuiRedeemMCMMO // You spent 5 credits on mining. Credits left: 15", say(steve, "redeem mining 5"));
		assertEquals(5, ExperienceAPI.getLevel(steve, "Mining"));
		// Without an amount, the command answers with its usage instead of redeeming.
		assertTrue(say(steve, "redeem mining").contains("Usage: /redeem"));
	}

	@Test
	void creditsShowsTheOwnFormattedBalanceAndTheConsoleTwoHints() throws Exception {
		Player steve = join("Steve", 1234);
		assertEquals("GuiRedeemMCMMO // You have 1,234 McMMO credits.", say(steve, "credits"));
		// The console has no balance of its own, so it gets two hint lines.
		assertEquals("Only players can check their own credit balance.\nUse /credits <player> to check a player's credit balance.",
				say(console, "credits"));
	}

	@Test
	void creditsOfAnotherPlayerOnlineOrNotOrNeverSeen() throws Exception {
		Player alex = join("Alex", 1500);
		server.quit(alex);
		Player steve = join("Steve");
		// Alex has quit, but his 1,500 are still found by name.
		assertEquals("GuiRedeemMCMMO // " + alex.getName() + " has 1,500 McMMO credits.", say(steve, "credits " + alex.getName()));
		// An unknown name gives a player who never played, which earns its own message.
		assertEquals("GuiRedeemMCMMO // That player has never played here.", say(steve, "credits NeverSeen"));
	}

	@Test
	void withdrawGivesAnItemNamingTheAmountAndThePlayer() throws Exception {
		Player steve = join("Steve", 2000);
		assertTrue(say(steve, "credits withdraw 1234").contains("You withdrew 1,234 credits."));
		// 2000 - 1234 = 766 stay on the balance.
		assertEquals(766, plugin.getCredits(steve));
		List<String> lore = new ArrayList<String>();
		for (String line : steve.getInventory().getItem(0).getItemMeta().getLore()) {
			lore.add(strip(line));
		}
		// The lore is compared without colours, and the withdrawer's name comes last.
		assertEquals(Arrays.asList("Right click to redeem", "Credits: 1,234", "Withdrawn by: " + steve.getName()), lore);
	}

	@Test
	void payMovesTheCreditsAndTellsBoth() throws Exception {
		Player steve = join("Steve", 10);
		Player alex = join("Alex");
		assertEquals("GuiRedeemMCMMO // You sent 4 credits to " + alex.getName() + ".", say(steve, "credits send " + alex.getName() + " 4"));
		// The receiver's message is the last one in Alex's message list.
		assertEquals("GuiRedeemMCMMO // You received 4 credits from " + steve.getName() + ".", strip(alex.getMessages().get(alex.getMessages().size() - 1)));
		assertEquals(6, plugin.getCredits(steve));
		// 10 - 4 = 6 for Steve and 0 + 4 = 4 for Alex.
		assertEquals(4, plugin.getCredits(alex));
	}

	@Test
	void addCreditsWritesAnOfflinePlayersFileAndTellsAnOnlineOne() throws Exception {
		Player alex = join("Alex");
		server.quit(alex);
		Player steve = join("Steve");
		// givecredits is an alias of addcredits, and Alex is offline, so his file must be written
		// at once.
		assertEquals("GuiRedeemMCMMO // You gave 5 credits to " + alex.getName() + ".", say(console, "givecredits " + alex.getName() + " 5"));
		assertEquals(5, savedCredits(alex));
		assertTrue(heard(steve, () -> say(console, "addcredits " + steve.getName() + " 3")).contains("You received 3 credits."));
		// An online target gets a message, and the change is made in memory.
		assertEquals(3, plugin.getCredits(steve));
	}

	@Test
	void addAllCreditsGivesEveryOnlinePlayer() throws Exception {
		Player steve = join("Steve", 1);
		Player alex = join("Alex");
		assertTrue(heard(alex, () -> say(console, "giveallcredits 4")).contains("received 4 credits"));
		// Every online player gets the 4: Steve 1 + 4 = 5, Alex 0 + 4 = 4.
		assertEquals(5, plugin.getCredits(steve));
		assertEquals(4, plugin.getCredits(alex));
	}

	@Test
	void takeCreditsSubtractsAndTellsTheTarget() throws Exception {
		Player steve = join("Steve", 10);
		assertEquals("GuiRedeemMCMMO // You took 4 credits from " + steve.getName() + ".", say(console, "removecredits " + steve.getName() + " 4"));
		// 10 - 4 = 6.
		assertEquals(6, plugin.getCredits(steve));
		assertTrue(strip(steve.getMessages().get(steve.getMessages().size() - 1)).contains("4 of your credits were taken."));
	}

	@Test
	void setCreditsMakesTheBalanceTheAmount() throws Exception {
		Player steve = join("Steve", 10);
		// setcredits replaces the balance: 10 becomes 3, not 13.
		assertEquals("GuiRedeemMCMMO // You set the credits of " + steve.getName() + " to 3.", say(console, "setcredits " + steve.getName() + " 3"));
		assertEquals(3, plugin.getCredits(steve));
	}

	@Test
	void giveRedeemPutsAnItemInTheInventoryOrAtTheFeet() throws Exception {
		Player steve = join("Steve");
		assertEquals("GuiRedeemMCMMO // You gave " + steve.getName() + " an item worth 1,500 credits.", say(console, "giveredeem " + steve.getName() + " 1500"));
		assertEquals("1,500 McMMO Credits", strip(steve.getInventory().getItem(0).getItemMeta().getDisplayName()));
		fillInventory(steve);
		say(console, "giveredeem " + steve.getName() + " 5");
		// With every slot filled, the second item must be dropped in the world instead.
		assertEquals("5 McMMO Credits", strip(server.getWorld().getDroppedItems().get(0).getItemMeta().getDisplayName()));
	}

	@Test
	void giveAllRedeemGivesEachOnlinePlayerOne() throws Exception {
		Player steve = join("Steve");
		Player alex = join("Alex");
		say(console, "giveallredeem 20");
		assertEquals("20 McMMO Credits", strip(steve.getInventory().getItem(0).getItemMeta().getDisplayName()));
		assertEquals("20 McMMO Credits", strip(alex.getInventory().getItem(0).getItemMeta().getDisplayName()));
	}

	@Test
	void usingARedeemableItemAddsItsCreditsAndUsesOneUp() throws Exception {
		Player steve = join("Steve");
		say(console, "giveredeem " + steve.getName() + " 1500");
		// The stack of two lets the test see exactly one item used up.
		steve.getInventory().getItem(0).setAmount(2);
		// Denying the withdrawable-item permission must not matter for a redeemable item.
		steve.setPermission("guiredeemmcmmo.usewithdrawableitem", false);
		assertTrue(heard(steve, () -> server.use(steve, 0)).contains("You redeemed 1,500 credits."));
		assertEquals(1500, plugin.getCredits(steve));
		assertEquals(1, steve.getInventory().getItem(0).getAmount());
		steve.setPermission("guiredeemmcmmo.useredeemableitem", false);
		assertEquals("GuiRedeemMCMMO // You may not redeem credit items.", heard(steve, () -> server.use(steve, 0)));
		// Once the redeemable-item permission is denied, the item is refused and the balance stays
		// at 1500.
		assertEquals(1500, plugin.getCredits(steve));
	}

	@Test
	void usingAWithdrawableItemAddsItsCreditsAndNamesTheWithdrawer() throws Exception {
		Player alex = join("Alex", 20);
		say(alex, "credits withdraw 10");
		// Two withdrawals of 10 leave Alex at 0 and fill slots 0 and 1.
		say(alex, "credits withdraw 10");
		Player steve = join("Steve");
		steve.getInventory().setItem(0, alex.getInventory().getItem(0));
		steve.getInventory().setItem(1, alex.getInventory().getItem(1));
		// A withdrawn item needs only the withdrawable-item permission.
		steve.setPermission("guiredeemmcmmo.useredeemableitem", false);
		assertEquals("GuiRedeemMCMMO // You redeemed 10 credits withdrawn by " + alex.getName() + ". You now have 10.",
				heard(steve, () -> server.use(steve, 0)));
		// The single item is used up, so the slot becomes AIR.
		assertEquals(Material.AIR, steve.getInventory().getItem(0).getType());
		steve.setPermission("guiredeemmcmmo.usewithdrawableitem", false);
		assertEquals("GuiRedeemMCMMO // You may not redeem withdrawn credits.", heard(steve, () -> server.use(steve, 1)));
		// Only the first item was redeemed, so Steve has 10.
		assertEquals(10, plugin.getCredits(steve));
	}

	@Test
	void helpShowsTheVersionAndReloadTakesTheChangedConfig() throws Exception {
		// sgrm reaches the help as an alias, and the version shown comes from plugin.yml.
		assertTrue(say(console, "sgrm").contains(" > Version: 2.0\n"));
		Player steve = join("Steve");
		// A non-op player may not reload.
		assertEquals("GuiRedeemMCMMO // You may not reload the config.", say(steve, "guiredeemmcmmo reload"));
		editConfig("Settings.GUIs.RedeemGUI.Title", "&aShop");
		editConfig("Settings.Messages.Credits.OwnCredits", "Balance: %CREDITS%");
		editConfig("Settings.Items.RedeemableItem.Name", "&b%AMOUNT% tokens");
		// After the reload by an op, all three edited settings must apply.
		steve.setOp(true);
		say(steve, "grm reload");
		assertEquals("Balance: 0", say(steve, "credits"));
		say(steve, "redeem");
		assertEquals("Shop", strip(steve.getOpenInventory().getTitle()));
		say(steve, "giveredeem " + steve.getName() + " 2");
		assertEquals("2 tokens", strip(steve.getInventory().getItem(0).getItemMeta().getDisplayName()));
	}

	@Test
	void placeholderGivesTheFormattedCredits() throws Exception {
		Player steve = join("Steve", 1234567);
		// The expansion's identifier is guiredeemmcmmo, and the value uses thousands separators.
		assertEquals("Credits: 1,234,567", PlaceholderAPI.setPlaceholders(steve, "Credits: %guiredeemmcmmo_credits%"));
	}

	@Test
	void messagesFillPrefixAndCreditsSplitLinesAndCenterByFontWidths() throws Exception {
		// '|' splits the message into lines, and %CENTER% pads a line with spaces by
		// DefaultFontInfo widths; &l makes ABCD bold.
		editConfig("Settings.Messages.Credits.OwnCredits", "%PREFIX% %CREDITS%|%CENTER%&lABCD|%CENTER%iii");
		say(console, "grm reload");
		Player steve = join("Steve", 1234);
		String[] lines = say(steve, "credits").split("\n");
		assertEquals("GuiRedeemMCMMO // 1,234", lines[0]);
		// Bold ABCD is four default characters of 6 px each (5 + 1), 24 px in all, while iii is
		// three narrowest characters of 1 px each, 3 px in all. The narrower line therefore needs
		// more padding: 38 spaces against 35.
		assertEquals(spaces(35) + "ABCD", lines[1]);
		assertEquals(spaces(38) + "iii", lines[2]);
	}

	private static String spaces(int count) {
		// A char array starts filled with '\0', so replacing that character gives count spaces.
		return new String(new char[count]).replace('\0', ' ');
	}
}
