// Stand-in for the Minecraft server's Bukkit API (not the server itself): a world, without terrain.
package org.bukkit;

public class World {
  public enum Environment {
    NORMAL
  }

  private final String name;
  private final Environment environment;
  private final WorldType type;
  private final long seed;

  public World(String name, Environment environment, WorldType type, long seed) {
    this.name = name;
    this.environment = environment;
    this.type = type;
    this.seed = seed;
  }

  public WorldType getWorldType() {
    return type;
  }
}
