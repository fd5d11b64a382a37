// Stand-in for the Minecraft server (a host, not rebuilt): it loads the plug-in that plugin.yml
// names, after the Multiverse-Core replacement, and takes console lines
// "<player> <command> [args...]", "op <player>" and "stop". Each chat line a player receives
// prints as "[<player>] <text>".
package org.bukkit;

import com.onarandombox.MultiverseCore.MultiverseCore;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
  private final PluginManager pluginManager = new PluginManager();
  private final Map<String, Player> players = new LinkedHashMap<>();
  private final Set<String> operators = new HashSet<>();
  private final PrintStream out;
  private final Map<String, Object> commands;
  private final Map<String, Map<String, Object>> permissions;
  private final JavaPlugin plugin;

  public static void main(String[] args) throws Exception {
    System.setErr(System.out);
    System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
    Server server = new Server(System.out);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null && server.dispatch(line)) {
    }
    server.stop();
  }

  @SuppressWarnings("unchecked")
  public Server(PrintStream out) throws Exception {
    this.out = out;
    Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    commands = (Map<String, Object>) yml.get("commands");
    permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
    new File("plugins").mkdirs();
    enable(new MultiverseCore(), new PluginDescriptionFile("Multiverse-Core", "stand-in"));
    plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
    enable(plugin, new PluginDescriptionFile((String) yml.get("name"), String.valueOf(yml.get("version"))));
  }

  private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
    plugin.init(this, description);
    pluginManager.enablePlugin(plugin);
  }

  /** Runs one console line; false for "stop". */
  public boolean dispatch(String line) {
    String[] words = line.trim().split("\\s+");
    if (words[0].isEmpty()) {
      return true;
    } else if (words[0].equals("stop")) {
      return false;
    } else if (words[0].equals("op") && words.length == 2) {
      operators.add(words[1].toLowerCase());
      out.println("Made " + words[1] + " a server operator");
      return true;
    }
    Player player = players.computeIfAbsent(words[0].toLowerCase(), name -> new Player(this, words[0], out));
    String label = words.length > 1 ? words[1].toLowerCase() : "";
    if (commands.containsKey(label)) {
      plugin.onCommand(player, new Command(label), label, Arrays.copyOfRange(words, 2, words.length));
    } else {
      player.sendMessage("Unknown command");
    }
    return true;
  }

  /** Disables the plug-ins, this plug-in first. */
  public void stop() {
    pluginManager.disablePlugins();
  }

  /**
   * An operator has every permission; anyone else has what plugin.yml's default of it gives
   * (true, false, op, not op). An undeclared permission is for operators only.
   */
  public boolean permits(String player, String permission) {
    if (operators.contains(player.toLowerCase())) {
      return true;
    }
    Map<String, Object> declared = permissions.get(permission);
    String given = String.valueOf(declared == null ? "op" : declared.get("default"));
    return given.equals("true") || given.equals("not op");
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public Player getPlayer(String name) {
    return players.get(name.toLowerCase());
  }

  public void broadcastMessage(String message) {
    for (Player player : players.values()) {
      player.sendMessage(message);
    }
  }
}
