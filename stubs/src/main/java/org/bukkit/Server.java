package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server: holds worlds, online players, the console and the plugins, and
 * dispatches commands. It simulates no game; its runner creates entities and fires events. main is the start.
 */
public class Server {
    private final List<World> worlds = new ArrayList<>();
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(File pluginFolder) {
        pluginManager = new PluginManager(this, pluginFolder);
        // Each new Server replaces the static one, whereas Bukkit.setServer throws once a server
        // is set.
        Bukkit.server = this;
    }

    /**
     * Loads the plugins named in args, enables them and runs each line of standard input as a console command.
     * The main thread ticks the scheduler 20 times a second and runs the commands between ticks.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.getWorlds().add(new World("world"));
        for (String path : args) {
            server.getPluginManager().loadPlugin(new File(path));
        }
        server.getPluginManager().enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(Optional.empty());
        });
        reader.setDaemon(true);
        reader.start();
        for (boolean open = true; open; Thread.sleep(50)) {
            server.getScheduler().tick();
            for (Optional<String> line = lines.poll(); open && line != null; line = lines.poll()) {
                open = line.isPresent();
                if (open && !line.get().trim().isEmpty()) {
                    server.dispatchCommand(server.getConsoleSender(), line.get().trim());
                }
            }
        }
        server.getPluginManager().disablePlugins();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * The live list, which tests add to; Bukkit's server hands out a copy.
     */
    public List<World> getWorlds() {
        return worlds;
    }

    /**
     * A mutable list here; Bukkit's getOnlinePlayers gives a read-only collection.
     */
    public List<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ");
        PluginCommand command = pluginManager.getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + line);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
