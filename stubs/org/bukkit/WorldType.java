// Stand-in for the Minecraft server's Bukkit API (not the server itself): the world types.
package org.bukkit;

public enum WorldType {
  NORMAL, FLAT, LARGE_BIOMES, AMPLIFIED
}
