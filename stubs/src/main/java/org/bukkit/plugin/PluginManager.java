package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the server's plugin loader: loads, enables and disables plugins, keeps their commands and calls their event handlers. */
public class PluginManager {
    private final Server server;
    private final File pluginFolder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Set<String> enabled = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();

    public PluginManager(Server server, File pluginFolder) {
        this.server = server;
        this.pluginFolder = pluginFolder;
    }

    /** Reads plugin.yml from the jar or folder, creates its main class and registers its commands. */
    public JavaPlugin loadPlugin(File jarOrFolder) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jarOrFolder.toURI().toURL()}, Server.class.getClassLoader());
        FileConfiguration description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new FileConfiguration(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getConstructor().newInstance();
        String name = description.getString("name");
        plugin.init(server, name, new File(pluginFolder, name), loader);
        ConfigurationSection declared = description.getConfigurationSection("commands");
        for (String command : declared == null ? new HashSet<String>() : declared.getKeys(false)) {
            commands.put(command, new PluginCommand(command, declared.getString(command + ".usage")));
        }
        plugins.put(name, plugin);
        return plugin;
    }

    public void enablePlugins() {
        for (JavaPlugin plugin : plugins.values()) {
            // An exception from onEnable stops the loop here; Bukkit logs it and goes on.
            plugin.onEnable();
            enabled.add(plugin.getName());
        }
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins.values()) {
            if (enabled.remove(plugin.getName())) {
                // Only onDisable runs here; Bukkit also cancels the plugin's scheduled tasks on
                // disable.
                plugin.onDisable();
            }
        }
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * The plugin argument is ignored, so handlers outlive disablePlugins; Bukkit unregisters a
     * disabled plugin's listeners.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new SimpleEntry<>(method, listener));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
    }

    /** Calls every handler that takes this event, lowest priority first; a handler's exception propagates. */
    public void callEvent(Event event) {
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                // Bukkit would instead log a handler's exception and carry on to the next handler.
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }
}
