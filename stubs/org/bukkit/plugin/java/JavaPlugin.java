// Stand-in for the Minecraft server's Bukkit API (not the server itself): the base of a plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
  private Server server;
  private PluginDescriptionFile description;

  /** Called by the server once, before onEnable. */
  public final void init(Server server, PluginDescriptionFile description) {
    this.server = server;
    this.description = description;
  }

  @Override
  public PluginDescriptionFile getDescription() {
    return description;
  }

  public Server getServer() {
    return server;
  }

  public File getDataFolder() {
    return new File("plugins", description.getName());
  }

  @Override
  public void onEnable() {
  }

  @Override
  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }
}
