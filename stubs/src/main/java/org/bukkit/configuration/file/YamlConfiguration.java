// Stand-in for the server API's YamlConfiguration: parsing and writing hand on to snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try {
            return loadConfiguration(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A read failure throws here. The server API instead logs it and returns an empty
            // configuration.
            throw new IllegalArgumentException("Cannot load " + file, e);
        }
    }

    /** Reads the configuration and closes the reader, as the server API does. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (reader) {
            Object data = new Yaml().load(reader);
            // A top level that is not a map leaves the configuration empty without an error. The
            // server API reports this case as invalid.
            if (data instanceof Map) {
                config.map = (Map<String, Object>) normalise(data);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the configuration", e);
        }
        return config;
    }

    // YAML keys may be numbers or booleans; paths are strings.
    private static Object normalise(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), normalise(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(v -> list.add(normalise(v)));
            return list;
        }
        return value;
    }

    @Override
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }
}
