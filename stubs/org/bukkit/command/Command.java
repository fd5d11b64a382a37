// Stand-in for the Minecraft server's Bukkit API (not the server itself): a command of plugin.yml.
package org.bukkit.command;

public class Command {
  private final String name;

  public Command(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
