// Stand-in for the Minecraft server's Bukkit API (not the server itself): the order of event handlers.
package org.bukkit.event;

public enum EventPriority {
  NORMAL, HIGHEST
}
