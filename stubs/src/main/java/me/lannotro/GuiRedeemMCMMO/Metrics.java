// Stand-in for MCStats' Metrics, the statistics service that the older Main starts: it sends nothing.
package me.lannotro.GuiRedeemMCMMO;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	/** @return false: nothing is started */
	public boolean start() {
		return false;
	}
}
