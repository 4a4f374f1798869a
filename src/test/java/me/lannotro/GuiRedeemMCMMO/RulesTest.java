/*
 * Each case starts from a known balance, a known Mining level and the default permissions, and
 * checks both the exact refusal message and that credits and levels stayed unchanged. Case tables
 * pair the input with the expected message, and the input also serves as the assertion's label, so
 * a failure names its case.
 */
package me.lannotro.GuiRedeemMCMMO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.nossr50.api.ExperienceAPI;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The checks, branches and rules that the commands, the chat and the items rest on. */
class RulesTest extends ServerTestBase {
	@Test
	void typedAmountsThatAreRefusedLeaveTheCredits() throws Exception {
		// The cap is written to the mcMMO config, which ExperienceAPI.getLevelCap rereads on each
		// call.
		setMiningCap(10);
		// "0" cancels like "cancel"; 11 exceeds the cap because the level starts at 0 and 0 + 11 >
		// 10.
		String[][] cases = { { "cancel", "Redeeming cancelled." }, { "0", "Redeeming cancelled." },
				{ "five", "That is not a number. Click the skill again to retry." }, { "30", "You only have 20 credits." },
				{ "-3", "The amount must be positive." }, { "11", "Mining would reach level 11, above its cap of 10." } };
		for (String[] typed : cases) {
			// Each case gets a new player with 20 credits who is waiting to type an amount, so no
			// case depends on the one before.
			Player player = picking(20);
			assertEquals("GuiRedeemMCMMO // " + typed[1], heard(player, () -> server.chat(player, typed[0])), typed[0]);
			assertEquals(20, plugin.getCredits(player));
			assertEquals(0, ExperienceAPI.getLevel(player, "Mining"));
		}
	}

	@Test
	void commandChecksRefuseWithTheirOwnMessage() throws Exception {
		setMiningCap(10);
		// With 10 credits and Mining already at 5 under a cap of 10, 6 levels overflow the cap (5
		// + 6 = 11) while 11 credits overflow the balance.
		Player steve = join("Steve", 10);
		ExperienceAPI.addLevel(steve, "Mining", 5);
		String alex = join("Alex").getName();
		String[][] byPlayer = { { "redeem cooking 5", "That is not an mcMMO skill." },
				{ "redeem mining five", "The amount must be a number." }, { "redeem mining 11", "You only have 10 credits." },
				{ "redeem mining 0", "The amount must be positive." },
				{ "redeem mining 6", "That would take the skill above its level cap." },
				{ "credits withdraw ten", "The amount must be a number. Usage: /credits withdraw <amount>" },
				{ "credits withdraw -1", "The amount must be positive." }, { "credits withdraw 11", "You only have 10 credits." },
				{ "credits pay Nobody 1", "That player is not online." },
				{ "credits pay " + alex + " x", "The amount must be a number. Usage: /credits pay <player> <amount>" },
				{ "credits pay " + alex + " 0", "The amount must be positive." },
				{ "credits pay " + alex + " 11", "You only have 10 credits." },
				{ "addcredits " + alex + " 1", "You may not add credits." },
				{ "giveredeem " + alex + " 1", "You may not give redeemable items." } };
		for (String[] command : byPlayer) {
			assertEquals("GuiRedeemMCMMO // " + command[1], say(steve, command[0]), command[0]);
		}
		// Console cases cover a missing amount and a decimal amount, which gets its own
		// whole-number message.
		String[][] byConsole = { { "addcredits " + alex, "Usage: /addcredits <player> <amount>" },
				{ "addcredits " + alex + " 1.5", "The amount must be a whole number." },
				{ "addcredits " + alex + " 0", "The amount must be positive." },
				{ "giveredeem Nobody 5", "That player is not online." },
				{ "giveredeem " + alex + " 0", "The amount must be positive." },
				{ "giveredeem " + alex, "Usage: /giveredeem <player> <amount>" } };
		for (String[] command : byConsole) {
			assertEquals("GuiRedeemMCMMO // " + command[1], say(console, command[0]), command[0]);
		}
		steve.setPermission("guiredeemmcmmo.withdraw", false);
		steve.setPermission("guiredeemmcmmo.pay", false);
		assertEquals("GuiRedeemMCMMO // You may not withdraw credits.", say(steve, "credits withdraw 1"));
		assertEquals("GuiRedeemMCMMO // You may not pay credits.", say(steve, "credits pay " + alex + " 1"));
		steve.setPermission("guiredeemmcmmo.withdraw", true);
		// A full inventory must refuse a withdrawal rather than drop the item.
		fillInventory(steve);
		assertEquals("GuiRedeemMCMMO // Your inventory is full.", say(steve, "credits withdraw 1"));
		// After every refusal above, both balances and the level are unchanged.
		assertEquals(10, plugin.getCredits(steve));
		assertEquals(0, plugin.getCredits(server.getPlayer(alex)));
		assertEquals(5, ExperienceAPI.getLevel(steve, "Mining"));
	}

	@Test
	void isIntegerTakesDigitsWithAnOptionalMinusOnly() {
		// Only digits count, with an optional leading minus: an empty string, a lone "-", a comma
		// or a letter all fail.
		assertTrue(GuiRedeemMCMMO.isInteger("1234"));
		assertTrue(GuiRedeemMCMMO.isInteger("-5"));
		assertFalse(GuiRedeemMCMMO.isInteger(""));
		assertFalse(GuiRedeemMCMMO.isInteger("-"));
		assertFalse(GuiRedeemMCMMO.isInteger("1,234"));
		assertFalse(GuiRedeemMCMMO.isInteger("12a"));
	}
}
