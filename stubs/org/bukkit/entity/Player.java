// Stand-in for the Minecraft server's Bukkit API (not the server itself): a player at the console.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
  private final Server server;
  private final String name;
  private final PrintStream out;
  private Location location;

  public Player(Server server, String name, PrintStream out) {
    this.server = server;
    this.name = name;
    this.out = out;
  }

  public String getName() {
    return name;
  }

  /** The offline-mode UUID, so that a name keeps its UUID from one run to the next. */
  public UUID getUniqueId() {
    return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
  }

  public void sendMessage(String message) {
    out.println("[" + name + "] " + ChatColor.stripColor(message));
  }

  public void sendMessage(String[] messages) {
    for (String message : messages) {
      sendMessage(message);
    }
  }

  public boolean hasPermission(String permission) {
    return server.permits(name, permission);
  }

  public Location getLocation() {
    return location;
  }

  public boolean teleport(Location location) {
    this.location = location;
    return true;
  }
}
