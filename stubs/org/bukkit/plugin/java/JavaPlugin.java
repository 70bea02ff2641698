// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in: description from plugin.yml, config.yml in its data folder, commands to onCommand. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;
    private volatile boolean enabled;

    /** Host side: called once after construction. */
    public final void initialize(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server; this.description = description; this.dataFolder = dataFolder;
    }

    public String getName() { return description.getName(); }
    public PluginDescriptionFile getDescription() { return description; }
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public boolean isEnabled() { return enabled; }
    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    /** Host side: enable or disable; an exception in onEnable leaves the plug-in disabled. */
    public final void setEnabled(boolean on) {
        if (enabled == on) return;
        enabled = on;
        try {
            if (on) onEnable(); else onDisable();
        } catch (Throwable t) {
            System.err.println("Error occurred while " + (on ? "enabling " : "disabling ") + description.getFullName());
            t.printStackTrace();
            if (on) server.getPluginManager().disablePlugin(this);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder; a config.yml resource, if any, gives the defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml");
        if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            System.err.println("Could not save config to " + new File(dataFolder, "config.yml"));
            e.printStackTrace();
        }
    }

    /** The command of plugin.yml with this name, or null. */
    public Command getCommand(String label) {
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet())
            if (e.getKey().equalsIgnoreCase(label)) return new Command(e.getKey(), String.valueOf(e.getValue().getOrDefault("usage", "")));
        return null;
    }
}
