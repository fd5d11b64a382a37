// Stand-in for the Minecraft server's Bukkit API (not the server itself): a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
  PluginDescriptionFile getDescription();

  void onEnable();

  void onDisable();
}
