// Stand-in for the Bukkit API (the Minecraft server), not Bukkit's own code: the plug-ins, their permission defaults,
// and their event handlers, called by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<String, String> permissionDefaults = new HashMap<String, String>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	private static class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;
		final EventHandler annotation;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.annotation = method.getAnnotation(EventHandler.class);
		}
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<JavaPlugin> getPlugins() {
		return plugins.values();
	}

	public boolean isPluginEnabled(String name) {
		return plugins.containsKey(name) && plugins.get(name).isEnabled();
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getDescription().getName(), plugin);
		for (Map.Entry<String, Map<String, Object>> node : plugin.getDescription().getPermissions().entrySet()) {
			Object byDefault = node.getValue() == null ? null : node.getValue().get("default");
			permissionDefaults.put(node.getKey(), String.valueOf(byDefault));
		}
		plugin.setEnabled(true);
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
		handlers.removeIf(handler -> handler.plugin == plugin);
	}

	/** Stand-in only: the default plugin.yml gives a permission node (true, false, op), null when none names it. */
	public String getPermissionDefault(String name) {
		return permissionDefaults.get(name);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			// Only public methods are found here, whereas Bukkit also registers a listener's
			// non-public @EventHandler methods.
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
		handlers.sort((a, b) -> a.annotation.priority().compareTo(b.annotation.priority()));
	}

	/** Hands the event to each handler that takes it, from the lowest priority to the highest. */
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			// Unlike Bukkit, this stub ignores the annotation's ignoreCancelled, so the handler
			// still runs for a cancelled event.
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
							+ " to " + handler.plugin.getDescription().getName(), e.getCause() == null ? e : e.getCause());
				}
			}
		}
	}
}
