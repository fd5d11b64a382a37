// Replacement for the Multiverse-Core plug-in, written from the calls of PrivateWorld: it manages
// worlds and moves players between them.
package com.onarandombox.MultiverseCore;

import com.onarandombox.MultiverseCore.api.MVWorldManager;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MultiverseCore extends JavaPlugin {
  private final MVWorldManager worldManager = new MVWorldManager();

  public MVWorldManager getMVWorldManager() {
    return worldManager;
  }

  public void teleportPlayer(CommandSender teleporter, Player p, Location l) {
    p.teleport(l);
  }
}
