/*
 * Loads the plugin configuration, pushes its limits into Parser and Func, refreshes the
 * documentation files, and opens the database through NSSQL. init runs setupConfig before setupSql
 * because setupSql reads the static config field that setupConfig fills. Once connected is true,
 * init returns immediately, so later calls neither re-read the settings nor reconnect.
 * Documentation is fetched as a list: the first line is a version, and each later line names a
 * document that is saved as a .yml file. The version is stored only after every listed document
 * has been written.
 */
package de.calrotro.NeoScript;

import de.calrotro.NeoScript.func.Func;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Setup, configuration and settings
 *
 */
public class Setup
{
    /**
     * Shared by setupConfig and setupSql; it is null until setupConfig has run.
     */
    private static FileConfiguration config;
    public static NSSQL sql;
    /**
     * Set only by setupSql; a true value makes init skip all further setup.
     */
    public static boolean connected;

    
    /**
     * Initialize SQL and configuration
     * @return status bool
     */
    public static boolean init()
    {
        if(connected)
            return true;
        
        setupConfig();
        return setupSql();
    }
    
    /**
     * Initialize configuration
     */
    public static void setupConfig()
    {
	config = NeoScript.instance.getConfig();

	// put default settings
	config.options().copyDefaults(true);
        // copyDefaults together with saveConfig writes any missing keys into the config file,
        // leaving values the admin has already set untouched.
        config.addDefault("ns.maxLoops", 100);
        config.addDefault("ns.maxSubLoops", 3);
        config.addDefault("ns.maxMillis", 120000);
        config.addDefault("ns.setBlockMax", 200);
        config.addDefault("ns.setBlockWhitelist", "0,1,2,3,4,5,17,18,20,35,45,47,48,79,80");
        config.addDefault("ns.setBlockMaxRadius", 0x10);
        config.addDefault("ns.dispMaxRadius", 0x10);
        config.addDefault("ns.detectMaxRadius", 0x10);
        config.addDefault("ns.docVersion", 0);
	config.addDefault("database.driver", "org.sqlite.JDBC");
	config.addDefault("database.url", "jdbc:sqlite:{DIR}{NAME}.db");
	config.addDefault("database.username", "mysql_username");
	config.addDefault("database.password", "mysql_password");
        NeoScript.instance.saveConfig();

        // parser settings
        Parser.maxLoops = config.getInt("ns.maxLoops");
        Parser.maxSubLoops = config.getInt("ns.maxSubLoops");
        Parser.maxMillis = config.getInt("ns.maxMillis");
        
        // other settings
        Func.setBlockMax = config.getInt("ns.setBlockMax");
        Func.setBlockWhitelistStr = config.getString("ns.setBlockWhitelist");
        // The whitelist is kept as text pieces, so the default "0,1,2,..." becomes the array "0",
        // "1", "2" and so on.
        Func.setBlockWhitelist = Func.setBlockWhitelistStr.split(",");
        Func.setBlockMaxRadius = config.getInt("ns.setBlockMaxRadius");
        Func.dispMaxRadius = config.getInt("ns.dispMaxRadius");
        Func.detectMaxRadius = config.getInt("ns.detectMaxRadius");

        // check requested directories
	new File("./plugins/NeoScript/scripts/_IC/").mkdirs();
	new File("./plugins/NeoScript/scripts/_public/").mkdirs();

	// check latest documents version
        String[] lines = retrieveURL(NeoScript.docUrl + "version/latest.txt");
	// Downloads only when the fetch returned lines and the first line differs, as text, from the
	// stored version.
	if(lines.length > 0 && !config.getString("ns.docVersion").equals(lines[0]))
	{
	    System.out.println("[" + NeoScript.instance.getDescription().getFullName() + "] Downloading newest documentation");

            for(int i = 1; i < lines.length; i++)
            {
                try
                {
                    // document must stay inside the plugin folder
                    File baseDir = new File("./plugins/NeoScript/");
                    // The name from the list becomes a path under the plugin folder with ".yml"
                    // added.
                    File target = new File(baseDir, lines[i] + ".yml");
                    // Canonical paths resolve "..", so a name such as "../x" lands outside the
                    // folder and is skipped.
                    if(!target.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator))
                        continue;

                    // get document from url
                    String[] ymlLines = retrieveURL(NeoScript.docUrl + "version/" + lines[i] + ".yml");
                    // a failed download writes nothing and stores no version, so it is tried again
                    if(ymlLines.length == 0)
                        return;

                    // write to file
                    FileWriter fstream = new FileWriter(target);
                    BufferedWriter out = new BufferedWriter(fstream);
                    for(int k = 0; k < ymlLines.length; k++)
                    {
                        out.write(ymlLines[k]);
                        out.newLine();
                    }
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // An I/O error stops the loop before the version is saved, so the whole
                    // download is tried again on the next setup.
                    return;
                }
            }

            // store documentation version
            config.set("ns.docVersion", lines[0]);
            NeoScript.instance.saveConfig();
        }
    }
    
    /**
     * Initialize SQL
     * @return status bool
     */
    public static boolean setupSql()
    {
	// refuse the default mysql login
	if("com.mysql.jdbc.Driver".equals(config.getString("database.driver")) &&
           (	Objects.equals(config.getString("database.username"), config.getDefaults().getString("database.username")) &&
                Objects.equals(config.getString("database.password"), config.getDefaults().getString("database.password"))))
	{

	    // Refuses MySQL only when both the username and the password still equal their defaults;
	    // changing either one lets the connection go ahead.
	    System.out.println("[" +
		NeoScript.instance.getDescription().getFullName() +
		"] Default mysql login detected! Set the correct username and password or use SQLite instead.");

	    return false;
	}

	// connect to database
	sql = new NSSQL();
	// With the default URL, {DIR} and {NAME} are replaced to give
	// "jdbc:sqlite:./plugins/NeoScript/IC.db"; a password of "(none)" is passed on as an empty
	// password.
	connected = sql.connect(
	    config.getString("database.driver"),
	    config.getString("database.url").replace("{DIR}", "./plugins/NeoScript/").replace("{NAME}", "IC"),
	    config.getString("database.username"),
	    (config.getString("database.password").equals("(none)") ? "" : config.getString("database.password"))
	);
	
	// check settings
	if(!connected) return false;

	// install stuff
	if(!config.getBoolean("ns.sqlv200", false)) installSqlv200();
        
        return true;
    }

    /**
     * Install neoscript 2.0 mysql stuff
     */
    public static void installSqlv200()
    {
	try
	{
	    // The dialect-specific keywords come from NSSQL, so the same statements work for whichever
	    // driver is configured.
	    sql.query("CREATE TABLE IF NOT EXISTS `NeoScript_ICs` (`id` INTEGER PRIMARY KEY " + sql.AUTOINCREMENT + "," +
		"`owner` VARCHAR(255) NOT NULL," +
		"`world` VARCHAR(255)," +
		"`x` INT(11) NOT NULL,`y` INT(11) NOT NULL,`z` INT(11)" +
                ")", true).close();

	    sql.query("CREATE TABLE IF NOT EXISTS `NeoScript_Variables` (`id` INT(11) " + sql.PRIMARYKEY_AUTOINCREMENT + "," +
		"`name` VARCHAR(255)," +
		"`table` VARCHAR(255)," +
		"`value` VARCHAR(4095)" +
                ")", true).close();

	    sql.query("CREATE TABLE IF NOT EXISTS `NeoScript_Admins` (`id` INT(11) " + sql.PRIMARYKEY_AUTOINCREMENT + "," +
		"`ic_id` INT(11)," +
		"`player` VARCHAR(255)" +
                ")", true).close();

	    sql.query("CREATE TABLE IF NOT EXISTS `NeoScript_IC_Settings` (`id` INT(11) " + sql.PRIMARYKEY_AUTOINCREMENT + "," +
		"`ic_id` INT(11)," +
		"`setting` VARCHAR(255)," +
		"`value` VARCHAR(255)" +
                ")", true).close();

	    // Reached only if all four CREATE statements succeed; an SQLException leaves the flag
	    // unset, so the install is retried next time.
	    config.set("ns.sqlv200", true);
	}
	catch (SQLException e)
	{
	    e.printStackTrace();
	}
    }
    
    /**
     * Loads data from URL
     *
     * @param path url
     * @return lines read from the url
     */
    private static String[] retrieveURL(String path)
    {
	// Never returns null. On failure it returns no lines.
	ArrayList<String> lines = new ArrayList<String>();
	BufferedReader in;
	URL url;
	URLConnection urlConn;
	String line;

	try
	{
	    url = new URL(path);
	    urlConn = url.openConnection();
	    urlConn.setDoInput(true);
	    urlConn.setUseCaches(false);
	    in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
	    while ((line = in.readLine()) != null)
	    {
		lines.add(line);
	    }
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	    // On an I/O error, lines already read are dropped, so callers get either the whole
	    // response or an empty array.
	    lines.clear();
	}

        return lines.toArray(new String[lines.size()]);
    }
}
