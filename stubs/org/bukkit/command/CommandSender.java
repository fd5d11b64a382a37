// Stand-in for the Minecraft server's Bukkit API (not the server itself): who typed a command.
package org.bukkit.command;

public interface CommandSender {
}
