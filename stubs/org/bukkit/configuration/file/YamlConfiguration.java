// Stand-in for the Bukkit server API (stubs/): the real API is not served here; written from the plug-in's calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    // Keys are always text, at every depth.
    private static Map<String, Object> textKeys(Map<?, ?> loaded) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (loaded != null) {
            loaded.forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? textKeys((Map<?, ?>) value) : value));
        }
        return map;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return new YamlConfiguration(textKeys(new Yaml().load(reader)));
    }

    // A missing file loads empty.
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration(new LinkedHashMap<>());
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            e.printStackTrace();
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }
}
