package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for one YAML file's settings, read with SnakeYAML. */
public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(InputStream in) {
        super((Map<?, ?>) new Yaml().load(in));
    }
}
