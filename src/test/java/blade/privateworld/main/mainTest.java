/*
 * Tests the PrivateWorld plug-in end to end by typing console lines into a fresh Server and then
 * checking three things: the chat lines players got, the Multiverse world state, and the
 * AccessList.json file in each world's folder. Every helper depends on one rule: a player exists
 * only after some line that begins with their name has been dispatched. Worlds, and their folders
 * in the working directory, are named by the owner's UUID string.
 */
package blade.privateworld.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.onarandombox.MultiverseCore.MultiverseCore;
import com.onarandombox.MultiverseCore.api.MVWorldManager;
import com.onarandombox.MultiverseCore.api.MultiverseWorld;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.WorldType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the plug-in through the stand-in server's console, as a player types at it. */
class mainTest {
  /**
   * The Server prints with autoflush on, so each chat line is in this buffer by the time dispatch
   * returns.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Server server;
  private MVWorldManager worlds;

  @BeforeEach
  void start() throws Exception {
    // A new Server per test starts with no players, operators or managed worlds. It enables
    // Multiverse-Core before the plug-in, as plugin.yml is read.
    server = new Server(new PrintStream(out, true));
    // The cast holds because the Server registers MultiverseCore under exactly this name.
    worlds = ((MultiverseCore) server.getPluginManager().getPlugin("Multiverse-Core")).getMVWorldManager();
  }

  /** Types the lines and returns what players were told meanwhile. */
  private String type(String... lines) {
    // Only output written after this offset is returned. If the buffer holds 120 chars, the result
    // is everything from char 120 on.
    int from = out.size();
    for (String line : lines) {
      server.dispatch(line);
    }
    return out.toString().substring(from);
  }

  private String uuid(String name) {
    // getPlayer is null until the name has typed a line. The UUID comes from the name, so it is
    // the same in every run.
    return server.getPlayer(name).getUniqueId().toString();
  }

  private MultiverseWorld world(String name) {
    return worlds.getMVWorld(uuid(name));
  }

  private String accessList(String name) throws Exception {
    // The relative path resolves against the working directory, where MVWorldManager makes the
    // world folder.
    return Files.readString(Paths.get(uuid(name), "AccessList.json"));
  }

  @Test
  void menu() {
    // Only lines addressed to Steve are counted, so any other console output is not.
    assertEquals(13, type("Steve pw").lines().filter(l -> l.startsWith("[Steve] ")).count());
    assertTrue(type("Steve privateworld").startsWith("[Steve] ==== Private World ====\n"));
  }

  @Test
  void create() throws Exception {
    // Alex must exist first, because broadcastMessage reaches only players already known to the
    // Server.
    type("Alex pw");
    String told = type("Steve pw create flat");
    assertEquals(WorldType.FLAT, world("Steve").getWorldType());
    assertEquals("Steve", world("Steve").getAlias());
    // A new world's list holds just the owner, in exactly this JSON form.
    assertEquals("{\"uuids\":[\"" + uuid("Steve") + "\"]}", accessList("Steve"));
    assertTrue(told.contains("[Alex] Steve is creating their private world."));
    assertTrue(type("Steve pw create").contains("Your private world already exists."));

    // "flat" was accepted above, but this mixed-case type is rejected, and neither a world nor a
    // folder is left behind.
    assertTrue(type("Notch pw create Flat").contains("The type you provided does not exist."));
    assertFalse(worlds.isMVWorld(uuid("Notch")));
    assertFalse(Files.exists(Paths.get(uuid("Notch"))));
  }

  @Test
  void warp() throws Exception {
    type("Steve pw create", "Steve pw warp");
    // Identity holds because each world keeps one spawn Location and teleport stores the reference
    // itself.
    assertSame(world("Steve").getSpawnLocation(), server.getPlayer("Steve").getLocation());
    // Comparing Linux's open descriptor count before and after repeated warps checks that reading
    // the access list leaves no file open.
    int open = new File("/proc/self/fd").list().length;
    type("Steve pw warp", "Steve pw warp", "Steve pw warp");
    assertEquals(open, new File("/proc/self/fd").list().length);

    assertTrue(type("Alex pw warp Steve").contains("You do not have access to this world."));
    // Location stays null because the denied warp never teleported Alex.
    assertNull(server.getPlayer("Alex").getLocation());
    // The lowercase "steve" checks that the owner's name is matched case-insensitively.
    type("Steve pw allow Alex", "Alex pw warp steve");
    assertSame(world("Steve").getSpawnLocation(), server.getPlayer("Alex").getLocation());

    // As an operator, Notch passes every permission check in Server.permits, even though he is not
    // on Steve's list.
    type("op Notch", "Notch pw warp Steve");
    assertSame(world("Steve").getSpawnLocation(), server.getPlayer("Notch").getLocation());
    assertTrue(type("Steve pw warp Herobrine").contains("This world does not exist."));

    // Without the access file the owner can still warp, but everyone else is refused.
    Files.delete(Paths.get(uuid("Steve"), "AccessList.json"));
    assertTrue(type("Steve pw warp").contains("You have successfully teleported"));
    assertTrue(type("Alex pw warp Steve").contains("You do not have access to this world."));
  }

  @Test
  void allowAndDeny() throws Exception {
    type("Alex pw", "Steve pw create");
    String told = type("Steve pw allow Alex");
    assertTrue(accessList("Steve").contains(uuid("Alex")));
    assertTrue(told.contains("[Steve] You have successfully given access to your world to Alex"));
    assertTrue(told.contains("[Alex] Steve has given you access to their world."));
    assertTrue(type("Steve pw allow Alex").contains("This player already has access to your world!"));
    // Herobrine never typed a line, so the Server has no such player.
    assertTrue(type("Steve pw allow Herobrine").contains("This player does not exist or is not online."));

    assertTrue(type("Steve pw deny Alex").contains("Alex has successfully been denied access"));
    // Deny removes only Alex and leaves the owner entry.
    assertEquals("{\"uuids\":[\"" + uuid("Steve") + "\"]}", accessList("Steve"));
    assertTrue(type("Steve pw deny Alex").contains("Alex does not have access to your world."));
  }

  @Test
  void gamemode() {
    type("Steve pw create", "Steve pw gm c");
    assertEquals(GameMode.CREATIVE, world("Steve").getGameMode());
    assertTrue(type("Steve pw gm x").contains("You did not specify a correct gamemode."));
    // A rejected mode leaves the previous one in place.
    assertEquals(GameMode.CREATIVE, world("Steve").getGameMode());
  }

  @Test
  void weatherAnimalsAndMonstersToggle() {
    type("Steve pw create");
    // Each toggle flips from the default, which is true.
    assertTrue(type("Steve pw weather").contains("weather in your world has been turned off"));
    assertFalse(world("Steve").isWeatherEnabled());
    assertTrue(type("Steve pw weather").contains("weather in your world has been turned on"));
    assertTrue(world("Steve").isWeatherEnabled());

    assertTrue(type("Steve pw animals").contains("Animals will no longer spawn"));
    assertFalse(world("Steve").canAnimalsSpawn());
    assertTrue(type("Steve pw animals").contains("Animals are now able to spawn"));
    assertTrue(world("Steve").canAnimalsSpawn());

    assertTrue(type("Steve pw monsters").contains("Monsters will no longer spawn"));
    assertFalse(world("Steve").canMonstersSpawn());
    assertTrue(type("Steve pw monsters").contains("Monsters are now able to spawn"));
    assertTrue(world("Steve").canMonstersSpawn());
  }

  @Test
  void alias() {
    type("Steve pw create", "Steve pw alias Home");
    assertEquals("Home", world("Steve").getAlias());
  }

  @Test
  void deleteLeavesNoWorld() {
    type("Steve pw create");
    assertTrue(type("Steve pw delete").contains("Your private world has succesfully been removed."));
    assertFalse(worlds.isMVWorld(uuid("Steve")));
    assertFalse(Files.exists(Paths.get(uuid("Steve"))));
    for (String command : new String[] {"delete", "allow Steve", "deny Steve", "gm c", "weather", "animals", "monsters", "alias Home"}) {
      // Each owner command gets exactly this one line and no other output.
      assertEquals("[Steve] You do not own a private world.\n", type("Steve pw " + command));
    }
    // Warp gives a different message, because it looks the world up rather than checking
    // ownership.
    assertTrue(type("Steve pw warp").contains("This world does not exist."));
  }
}
