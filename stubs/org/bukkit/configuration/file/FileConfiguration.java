// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** The root section of a file, with defaults; saved as YAML. */
public class FileConfiguration extends MemorySection {
    public static final class Options {
        private boolean copyDefaults;
        public Options copyDefaults(boolean value) { copyDefaults = value; return this; }
        public boolean copyDefaults() { return copyDefaults; }
    }

    private final Options options = new Options();
    private MemorySection defaults;

    public Options options() { return options; }
    public MemorySection getDefaults() { return defaults; }
    public void setDefaults(MemorySection defaults) { this.defaults = defaults; }
    @Override protected MemorySection defaultsSection() { return defaults; }

    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new FileConfiguration();
        defaults.set(path, value);
    }

    /** With copyDefaults on, the defaults missing from the file are written too. */
    public String saveToString() {
        // Copying defaults writes them into this configuration itself, so they stay set after
        // saving; Bukkit only merges them into the dumped values.
        if (options.copyDefaults && defaults != null)
            defaults.getValues(true).forEach((k, v) -> { if (!(v instanceof MemorySection) && !isSet(k)) set(k, v); });
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        return map.isEmpty() ? "" : new Yaml(o).dump(toMap());
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
