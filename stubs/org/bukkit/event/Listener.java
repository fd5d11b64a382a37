// Stand-in for the Minecraft server's Bukkit API (not the server itself): a holder of event handlers.
package org.bukkit.event;

public interface Listener {
}
