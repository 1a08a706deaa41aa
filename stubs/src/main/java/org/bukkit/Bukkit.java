package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API's static entry: hands each call on to the last Server constructed. */
public final class Bukkit {
    /**
     * Each new Server replaces this, whereas Bukkit refuses to set a second server.
     */
    static Server server;

    private Bukkit() {
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static List<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static void dispatchCommand(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }
}
