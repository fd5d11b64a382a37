/*
 * Runs a Bukkit plugin that gives each player one private Multiverse world, named by the player's
 * UUID string, and manages it through the privateworld or pw command. onEnable stores the
 * Multiverse-Core instance in mc, and each subcommand handler uses it to look up the caller's
 * world by that UUID name. onCommand reads the first argument, checks a permission for that
 * subcommand and calls one handler, which replies to the player in chat. Who may warp into a world
 * is kept as a "uuids" array in <working directory>/<owner UUID>/AccessList.json: createWorld
 * writes it, allowAccess and denyAccess rewrite it whole, warpToWorld reads it and removeWorld
 * deletes it.
 */
package blade.privateworld.main;

import com.onarandombox.MultiverseCore.MultiverseCore;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class main extends JavaPlugin implements Listener {
  public final Logger logger = Logger.getLogger("Minecraft");
  /**
   * Set only in onEnable, when the plugin registered as Multiverse-Core is a MultiverseCore;
   * otherwise it stays null, and every handler below calls through it without a check.
   */
  MultiverseCore mc;

  @Override
  public void onDisable() {
    PluginDescriptionFile pdfFile = this.getDescription();
    logger.info(pdfFile.getName() + " has been disabled!");

  }

  @Override
  public void onEnable() {
    PluginDescriptionFile pdfFile = this.getDescription();
    logger.info(pdfFile.getName() + " version " + pdfFile.getVersion() + " has been enabled!");

    // Registers this object as a listener with itself as the owning plugin.
    getServer().getPluginManager().registerEvents(this, this);

    Plugin plugin = getServer().getPluginManager().getPlugin("Multiverse-Core");

    // The instanceof test also covers a missing plugin, since getPlugin then yields null and null
    // is never an instance.
    if (plugin instanceof MultiverseCore) {
      this.mc = (MultiverseCore) plugin;
    } else {
      this.logger.info("Multiverse not detected. Plugin won't work without multiverse.");
    }

    // Runs after the Multiverse lookup whether or not it succeeded.
    handleFirstLoad();
  }

  private void handleFirstLoad() {
    // The trailing slash does not change which directory is made.
    File file = new File(getDataFolder().getAbsolutePath() + "/");
    try {
      // mkdir creates only the last directory and returns false when it already exists; the result
      // and any exception are ignored.
      if (file.mkdir()) {
      }
    } catch (Exception e) {
    }
  }

  @EventHandler(priority = EventPriority.HIGHEST)
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    // Senders that are not players fall through, get no reply, and still return true.
    if ((cmd.getName().equalsIgnoreCase("privateworld") || cmd.getName().equalsIgnoreCase("pw"))
        && sender instanceof Player) {
      Player player = (Player) sender;
      // Subcommand words match case-insensitively. An unknown word, a missing permission or a
      // missing second argument on allow, deny, gm or alias does nothing and sends no message.
      if (args.length >= 1) {
        if (args[0].equalsIgnoreCase("warp") && player.hasPermission("privateworld.warp")) {
          if (args.length >= 2) {
            // getPlayer resolves only an online player, so warping to someone's world needs the
            // owner to be on; the world itself is then found by that owner's UUID.
            if ((getServer().getPlayer(args[1])instanceof Player)) {
              Player player2 = getServer().getPlayer(args[1]);
              warpToWorld(player, player2);
            } else {
              player.sendMessage(ChatColor.GOLD + "This world does not exist.");
            }
          } else {
            // With no name, the player warps to their own world.
            warpToWorld(player, player);
          }
        } else if (args[0].equalsIgnoreCase("create") && player.hasPermission("privateworld.create")) {
          if (args.length >= 2) {
            createWorld(player, args[1]);
          } else {
            // With no type given, "default" is used, which getWorldType maps to a normal world.
            createWorld(player, "default");
          }
        } else if ((args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("remove"))
            && player.hasPermission("privateworld.remove")) {
          removeWorld(player);
        } else if (args[0].equalsIgnoreCase("allow") && player.hasPermission("privateworld.allow")) {
          if (args.length >= 2) {
            allowAccess(player, args[1]);
          }
        } else if (args[0].equalsIgnoreCase("deny") && player.hasPermission("privateworld.deny")) {
          if (args.length >= 2) {
            denyAccess(player, args[1]);
          }
        } else if ((args[0].equalsIgnoreCase("gm") || args[0].equalsIgnoreCase("gamemode"))
            && player.hasPermission("privateworld.gm")) {
          if (args.length >= 2) {
            changeGamemode(player, args[1]);
          }
        } else if (args[0].equalsIgnoreCase("weather") && player.hasPermission("privateworld.weather")) {
          changeWeather(player);
        } else if (args[0].equalsIgnoreCase("animals") && player.hasPermission("privateworld.animals")) {
          toggleAnimals(player);
        } else if (args[0].equalsIgnoreCase("monsters") && player.hasPermission("privateworld.monsters")) {
          toggleMonsters(player);
        } else if (args[0].equalsIgnoreCase("alias") && player.hasPermission("privateworld.alias") && args.length>=2) {
        changeAlias(player, args[1]);
      }
      } else {
        showMenu(player);
      }
    }
    // Returning true in every case keeps Bukkit from printing the command's usage text.
    return true;
  }

  /**
   * Sent as one array, so each element arrives as its own chat line.
   */
  String[] menuMessages = {
    ChatColor.GOLD + "==== Private World ====",
    ChatColor.GOLD + "</privateworld|/pw> shows this menu.",
    ChatColor.GOLD + "</pw create> <flat/large/default/amplified>. Creates the world.",
    ChatColor.GOLD + "</pw warp [name]>. Warps you to the designated world.",
    ChatColor.GOLD + "</pw allow [name]>. Grants access to your world for an online player.",
    ChatColor.GOLD + "</pw deny [name]>. Denies the access to your world for an online player.",
    ChatColor.GOLD + "</pw gm [gamemode(s/c/a/spec)]>. Changes the worlds gamemode.",
    ChatColor.GOLD + "</pw weather>. Turns on/off the weather in your world.",
    ChatColor.GOLD + "</pw delete>. Removes your world.",
    ChatColor.GOLD + "</pw animals>. Turns on/off animals in your world.",
    ChatColor.GOLD + "</pw monsters>. Turns on/off monsters in your world.",
    ChatColor.GOLD + "</pw alias [name]>. Changes the name of your world.",
    ChatColor.GOLD + "=======================",
  };

  private void showMenu(Player player) {
    player.sendMessage(menuMessages);
  }

  private boolean warpToWorld(Player player, Player playersWorld) {
    // The target's UUID string is the world name, so this checks whether the target owns a world.
    if (mc.getMVWorldManager().isMVWorld(playersWorld.getUniqueId().toString())) {
      JSONObject jsonObject = getAccessList(playersWorld);
      JSONArray accessList = (JSONArray) jsonObject.get("uuids");
      // The owner passes this check because createJsonFile seeds the list with the owner's UUID;
      // privateworld.bypass admits anyone regardless of the list.
      if (checkIfPlayerHasAccess(accessList, player) || player.hasPermission("privateworld.bypass")) {
        MultiverseWorld world = mc.getMVWorldManager().getMVWorld(playersWorld.getUniqueId().toString());
        // The player is passed as both teleporter and teleportee.
        mc.teleportPlayer(player, player, world.getSpawnLocation());
        player.sendMessage(ChatColor.GOLD + "You have successfully teleported to " + playersWorld.getName() + "\'s name.");
      } else {
        player.sendMessage(ChatColor.GOLD + "You do not have access to this world.");
      }
      return true;
    } else {
      player.sendMessage(ChatColor.GOLD + "This world does not exist.");
      return false;
    }
  }

  private boolean createWorld(Player player, String type) {
    // Only one world per player exists, because its name is fixed to the player's UUID.
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      player.sendMessage(ChatColor.GOLD + "Your private world already exists.");
      return false;
    } else {
      // The type string must match exactly, for example "flat" works but "Flat" returns null and
      // ends here.
      WorldType wType = getWorldType(type);
      if (wType != null) {
        this.broadcastMessage(ChatColor.GOLD + player.getName() + " is creating their private world. Some momentary lagg will occure.");
        // The world is named by the UUID, uses the normal environment, a fresh random seed and the
        // chosen type; its alias and access file are set up only if addWorld reports success.
        if (mc.getMVWorldManager().addWorld(player.getUniqueId().toString(), World.Environment.NORMAL, getNewSeed(), wType, true, "minecraft", false)) {
            MultiverseWorld world = mc.getMVWorldManager().getMVWorld(player.getUniqueId().toString());
            world.setAlias(player.getName());
            player.sendMessage(ChatColor.GOLD + "Your private world has succesfully been created.");
            createJsonFile(player);
        }
        // True is returned whether or not addWorld succeeded; on failure the player gets no
        // further message and no access file is written.
        return true;
      } else {
        player.sendMessage(ChatColor.GOLD + "The type you provided does not exist.");
        return false;
      }
    }
  }

  /**
   * Writes {"uuids":["<owner UUID>"]}, overwriting any existing file. FileWriter needs the UUID
   * directory to exist already; otherwise the IOException is only logged.
   */
  private void createJsonFile(Player player) {
    JSONObject obj = new JSONObject();
    JSONArray list = new JSONArray();
    list.add(player.getUniqueId().toString());
    obj.put("uuids", list);

    try (FileWriter file = new FileWriter(new File(".").getAbsolutePath() + "/" + player.getUniqueId().toString() + "/AccessList.json")) {
      file.write(obj.toJSONString());
      file.flush();
    } catch (IOException e) {
      logger.info(e.getMessage());
    }
  }

  private String getNewSeed() {
    Random rand = new Random();
    // nextInt(999999999) yields 0 to 999999998, so the seed is never negative; for example 42
    // becomes the seed string "42".
    int seed = rand.nextInt(999999999);

    return String.valueOf(seed);
  }

  private WorldType getWorldType(String type) {
    switch (type) {
    case "default":
    case "normal":
      return WorldType.NORMAL;
    case "large":
      return WorldType.LARGE_BIOMES;
    case "flat":
      return WorldType.FLAT;
    case "amplified":
      return WorldType.AMPLIFIED;
    }
    return null;
  }

  private boolean removeWorld(Player player) {
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      // The world is removed before the access file, and the file is removed even if deleteWorld
      // did nothing.
      this.mc.getMVWorldManager().deleteWorld(player.getUniqueId().toString());
      player.sendMessage(ChatColor.GOLD + "Your private world has succesfully been removed.");
      removeJsonFile(player);
      // Both branches return false, so the result does not tell success from failure.
      return false;
    } else {
      player.sendMessage(ChatColor.GOLD + "You do not own a private world.");
      return false;
    }
  }

  private void removeJsonFile(Player player) {
    String path = new File(".").getAbsolutePath() + "/" + player.getUniqueId().toString() + "/AccessList.json";
    try {
      // Files.delete throws when the file is absent; that exception is logged and otherwise
      // ignored.
      Files.delete(Paths.get(path));
    } catch (IOException e) {
      logger.info(e.getMessage());
    }
  }

  /**
   * When the file is missing, unreadable or not valid JSON, returns the list createJsonFile
   * writes, holding only the owner. The cast expects a top-level JSON object.
   */
  private JSONObject getAccessList(Player player) {
    JSONParser parser = new JSONParser();
    JSONObject obj = new JSONObject();
    JSONArray list = new JSONArray();
    list.add(player.getUniqueId().toString());
    obj.put("uuids", list);

    try (FileReader reader = new FileReader(new File(".").getAbsolutePath() + "/" + player.getUniqueId().toString() + "/AccessList.json")) {
      // A parse that succeeds replaces the default, so a file holding an object without "uuids"
      // makes callers' get("uuids") return null.
      obj = (JSONObject) parser.parse(reader);
    } catch (FileNotFoundException e) {
      logger.info(e.getMessage());
    } catch (IOException e) {
      logger.info(e.getMessage());
    } catch (ParseException e1) {
      logger.info(e1.getMessage());
    }
    return obj;
  }

  /**
   * Builds a new array and leaves the input unchanged; every entry equal to the UUID, ignoring
   * case, is dropped, so duplicates go too. For example [A, B, B] without B gives [A].
   */
  private JSONArray removeEntryFromList(JSONArray arrayList, Player player) {
    JSONArray list = new JSONArray();

    for (Object o : arrayList) {
      if (!o.toString().equalsIgnoreCase(player.getUniqueId().toString())) {
        list.add(o);
      }
    }

    return list;
  }

  private boolean allowAccess(Player player, String player2) {
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      // The player to allow must be online, since getPlayer only resolves online players.
      Player p2 = getServer().getPlayer(player2);
      if (p2 instanceof Player) {
        JSONObject jsonObject = getAccessList(player);
        JSONArray accessList = (JSONArray) jsonObject.get("uuids");

        // Skipping players already listed keeps the file free of duplicate entries added here.
        if (!checkIfPlayerHasAccess(accessList, p2)) {
          accessList.add(p2.getUniqueId().toString());
          JSONObject obje = new JSONObject();
          obje.put("uuids", accessList);

          // The whole file is rewritten with the updated list; both chat messages are sent only
          // after the write succeeds.
          try (FileWriter file = new FileWriter(new File(".").getAbsolutePath() + "/" + player.getUniqueId().toString() + "/AccessList.json")) {
            file.write(obje.toJSONString());
            file.flush();
            player.sendMessage(ChatColor.GOLD + "You have successfully given access to your world to " + p2.getName());
            p2.sendMessage(ChatColor.GOLD + player.getName() + " has given you access to their world. To warp there type /pw warp " + player.getName());
          } catch (IOException e) {
            logger.info(e.getMessage());
          }

        } else {
          player.sendMessage(ChatColor.GOLD + "This player already has access to your world!");
        }
        // True is returned even when the write failed or the player was already listed.
        return true;
      } else {
        player.sendMessage(ChatColor.GOLD + "This player does not exist or is not online.");
        return false;
      }
    } else {
      player.sendMessage(ChatColor.GOLD + "You do not own a private world.");
      return false;
    }
  }

  /**
   * Linear scan comparing each entry's string form to the UUID, ignoring case; an empty list gives
   * false.
   */
  private Boolean checkIfPlayerHasAccess(JSONArray accessList, Player p2) {
    for (Object o : accessList) {
      if (o.toString().equalsIgnoreCase(p2.getUniqueId().toString())) {
        return true;
      }
    }
    return false;
  }

  private boolean denyAccess(Player player, String player2) {
    // Works only on the caller's own world; there is no way here to edit another owner's list.
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      Player p2 = getServer().getPlayer(player2);

      if (p2 instanceof Player) {

        JSONObject jsonObject = getAccessList(player);
        JSONArray accessList = (JSONArray) jsonObject.get("uuids");

        // The caller can deny themselves; after that only privateworld.bypass gets them in by
        // warp.
        if (checkIfPlayerHasAccess(accessList, p2)) {
          JSONArray newList = removeEntryFromList(accessList, p2);
          JSONObject obje = new JSONObject();
          obje.put("uuids", newList);

          // Writes the filtered list over the old file; the success message is sent only if the
          // write completes.
          try (FileWriter file = new FileWriter(new File(".").getAbsolutePath() + "/" + player.getUniqueId().toString() + "/AccessList.json")) {
            file.write(obje.toJSONString());
            file.flush();
            player.sendMessage(ChatColor.GOLD + p2.getName() + " has successfully been denied access to your world.");
          } catch (IOException e) {
            logger.info(e.getMessage());
          }

        } else {
          player.sendMessage(ChatColor.GOLD + p2.getName() + " does not have access to your world.");
        }
        return true;
      } else {
        player.sendMessage(ChatColor.GOLD + "This player does not exist or is not online.");
        return false;
      }
    } else {
      player.sendMessage(ChatColor.GOLD + "You do not own a private world.");
      return false;
    }

  }

  private boolean changeGamemode(Player player, String gm) {
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      MultiverseWorld world = mc.getMVWorldManager().getMVWorld(player.getUniqueId().toString());
      // The text is mapped first, so an unknown mode reaches setGameMode as null; its boolean
      // result alone picks which message the player sees.
      if (world.setGameMode(getGameModeFromString(gm))) {
        player.sendMessage(ChatColor.GOLD + "Gamemode successfully changed.");
      } else {
        player.sendMessage(ChatColor.GOLD + "You did not specify a correct gamemode.");
      }
      return true;
    } else {
      player.sendMessage(ChatColor.GOLD + "You do not own a private world.");
      return false;
    }
  }

  /**
   * Case-sensitive; any other string maps to null, which is passed straight to setGameMode.
   */
  private GameMode getGameModeFromString(String gm) {
    switch (gm) {
    case "s":
    case "survival":
      return GameMode.SURVIVAL;
    case "c":
    case "creative":
      return GameMode.CREATIVE;
    case "a":
    case "adventure":
      return GameMode.ADVENTURE;
    case "spec":
    case "spectator":
      return GameMode.SPECTATOR;
    default:
      return null;
    }
  }

  private boolean changeWeather(Player player) {
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      MultiverseWorld world = mc.getMVWorldManager().getMVWorld(player.getUniqueId().toString());
      // Flips the current setting: on becomes off and off becomes on.
      if (world.isWeatherEnabled()) {
        world.setEnableWeather(false);
        player.sendMessage(ChatColor.GOLD + "The weather in your world has been turned off.");
      } else {
        world.setEnableWeather(true);
        player.sendMessage(ChatColor.GOLD + "The weather in your world has been turned on.");
      }
      return true;
    } else {
      player.sendMessage(ChatColor.GOLD + "You do not own a private world.");
      return false;
    }
  }

  private boolean changeAlias(Player player, String name) {
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      MultiverseWorld world = mc.getMVWorldManager().getMVWorld(player.getUniqueId().toString());
        // The alias is a single word, since only args[1] is passed in; the world's UUID name is
        // unchanged.
        world.setAlias(name);
        player.sendMessage(ChatColor.GOLD + "Your worlds name has been changed to " + name + " .");
      return true;
    } else {
      player.sendMessage(ChatColor.GOLD + "You do not own a private world.");
      return false;
    }
  }

  private boolean toggleMonsters(Player player) {
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      MultiverseWorld world = mc.getMVWorldManager().getMVWorld(player.getUniqueId().toString());
      // Flips monster spawning based on its current state, like changeWeather.
      if (world.canMonstersSpawn()) {
        world.setAllowMonsterSpawn(false);
        player.sendMessage(ChatColor.GOLD + "Monsters will no longer spawn in your world.");
      } else {
        world.setAllowMonsterSpawn(true);
        player.sendMessage(ChatColor.GOLD + "Monsters are now able to spawn in your world.");
      }
      return true;
    } else {
      player.sendMessage(ChatColor.GOLD + "You do not own a private world.");
      return false;
    }
  }

  private boolean toggleAnimals(Player player) {
    if (mc.getMVWorldManager().isMVWorld(player.getUniqueId().toString())) {
      MultiverseWorld world = mc.getMVWorldManager().getMVWorld(player.getUniqueId().toString());
      // Flips animal spawning based on its current state.
      if (world.canAnimalsSpawn()) {
        world.setAllowAnimalSpawn(false);
        player.sendMessage(ChatColor.GOLD + "Animals will no longer spawn in your world.");
      } else {
        world.setAllowAnimalSpawn(true);
        player.sendMessage(ChatColor.GOLD + "Animals are now able to spawn in your world.");
      }
      return true;
    } else {
      player.sendMessage(ChatColor.GOLD + "You do not own a private world.");
      return false;
    }
  }

  private void broadcastMessage(String message) {
    // Sent to every online player; createWorld uses it to warn of lag before generation starts.
    this.getServer().broadcastMessage(message);
  }
}
