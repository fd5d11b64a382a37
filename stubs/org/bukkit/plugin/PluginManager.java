// Stand-in for the Minecraft server's Bukkit API (not the server itself): the enabled plug-ins.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.event.Listener;

public class PluginManager {
  private final Map<String, Plugin> plugins = new LinkedHashMap<>();

  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }

  public void enablePlugin(Plugin plugin) {
    plugins.put(plugin.getDescription().getName(), plugin);
    plugin.onEnable();
  }

  /** Disables the plug-ins, the last enabled first. */
  public void disablePlugins() {
    List<Plugin> enabled = new ArrayList<>(plugins.values());
    Collections.reverse(enabled);
    for (Plugin plugin : enabled) {
      plugin.onDisable();
    }
  }

  /** This stand-in fires no events, so there is nothing to hand a listener. */
  public void registerEvents(Listener listener, Plugin plugin) {
  }
}
