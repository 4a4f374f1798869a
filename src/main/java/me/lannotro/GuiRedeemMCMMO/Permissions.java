/*
 * Holds the permission node strings for viewing another player's credits and for adding or taking
 * credits.
 */
package me.lannotro.GuiRedeemMCMMO;

public class Permissions {
	public String CheckCreditsOther = "guiredeemmcmmo.checkcreditsother";
	public String AddCredits = "guiredeemmcmmo.addcredits";
	public String TakeCredits = "guiredeemmcmmo.takecredits";
}
