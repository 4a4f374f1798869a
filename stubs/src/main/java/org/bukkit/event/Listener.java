// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: a class with event handlers.
package org.bukkit.event;

public interface Listener {
}
