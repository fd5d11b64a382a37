// Replacement for Multiverse-Core's managed world, written from the calls of PrivateWorld: its
// alias, spawn, game mode and what may happen in it.
package com.onarandombox.MultiverseCore.api;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldType;

public class MultiverseWorld {
  private final World world;
  private final Location spawn;
  private String alias;
  private GameMode gameMode = GameMode.SURVIVAL;
  private boolean weather = true;
  private boolean animals = true;
  private boolean monsters = true;

  public MultiverseWorld(World world) {
    this.world = world;
    this.spawn = new Location(world, 0, 64, 0);
  }

  public WorldType getWorldType() {
    return world.getWorldType();
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public Location getSpawnLocation() {
    return spawn;
  }

  public GameMode getGameMode() {
    return gameMode;
  }

  /** False for null, a mode that the caller did not know. */
  public boolean setGameMode(GameMode gameMode) {
    if (gameMode == null) {
      return false;
    }
    this.gameMode = gameMode;
    return true;
  }

  public boolean isWeatherEnabled() {
    return weather;
  }

  public void setEnableWeather(boolean weather) {
    this.weather = weather;
  }

  public boolean canAnimalsSpawn() {
    return animals;
  }

  public void setAllowAnimalSpawn(boolean animals) {
    this.animals = animals;
  }

  public boolean canMonstersSpawn() {
    return monsters;
  }

  public void setAllowMonsterSpawn(boolean monsters) {
    this.monsters = monsters;
  }
}
