// Replacement for Multiverse-Core's world manager, written from the calls of PrivateWorld: it holds
// its worlds in memory, each with a folder of its name in the working directory.
package com.onarandombox.MultiverseCore.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Stream;
import org.bukkit.World;
import org.bukkit.WorldType;

public class MVWorldManager {
  private final Logger logger = Logger.getLogger("Minecraft");
  private final Map<String, MultiverseWorld> worlds = new HashMap<>();

  public boolean isMVWorld(String name) {
    return worlds.containsKey(name);
  }

  public MultiverseWorld getMVWorld(String name) {
    return worlds.get(name);
  }

  /** Makes the world and its folder; false when a world of that name is managed already. */
  public boolean addWorld(String name, World.Environment environment, String seedString, WorldType type,
      Boolean generateStructures, String generator, boolean useSpawnAdjust) {
    if (worlds.containsKey(name)) {
      return false;
    }
    long seed = Long.parseLong(seedString);
    new File(name).mkdirs();
    worlds.put(name, new MultiverseWorld(new World(name, environment, type, seed)));
    logger.info("Created world " + name + " of type " + type + " with seed " + seed);
    return true;
  }

  /** Forgets the world and deletes its folder with all that is in it; false when unknown. */
  public boolean deleteWorld(String name) {
    if (worlds.remove(name) == null) {
      return false;
    }
    try (Stream<Path> paths = Files.walk(new File(name).toPath())) {
      paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    } catch (IOException e) {
      logger.info(e.getMessage());
    }
    return true;
  }
}
