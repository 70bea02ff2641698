// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /** A missing file gives an empty configuration; a broken one is reported and gives what was read (nothing). */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) return new YamlConfiguration();
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(r);
        } catch (Exception e) {
            System.err.println("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        Object data = new Yaml().load(reader);
        if (data instanceof Map<?, ?> m) c.fill(m);
        return c;
    }
}
