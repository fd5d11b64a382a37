// Stand-in for the Minecraft server's Bukkit API (not the server itself): the game modes.
package org.bukkit;

public enum GameMode {
  SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
