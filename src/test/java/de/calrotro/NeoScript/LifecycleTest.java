/*
 * Follows ICs from sign to database row and back. Covered: creation or refusal, removal on break,
 * restore on right-click, icdebug, nsreload, restarts, database failures, the documentation
 * download and types added by other plug-ins. Most tests share TestServer's console and read IC.db
 * over JDBC. Tests that need a fresh start run whole sessions in a temp directory through Host,
 * which takes its commands on stdin. L4IC and L4Twice act as the third-party IC type and script
 * function.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.func.Func;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.DocsSite;

/** IC life, storage, admin commands, the documentation download and the calls for other plug-ins (z 2000..2999, players l4*). */
class LifecycleTest
{
    /** The test plays another plug-in: its own IC type and script function. */
    public static class L4IC extends IC
    {
        public L4IC() { type = "L4Type"; }
        /**
         * Takes the creator as owner, calls setMeta with the block and setValid, and never reads
         * the lines, so any [L4Type] sign is accepted.
         */
        @Override public void init(Block block, String[] lines, String creator) { owner = creator; setMeta(block); setValid(); }
    }

    public static class L4Twice extends Func
    {
        public L4Twice() { type = "L4Twice"; }
        /**
         * Returns null when there is not exactly one argument or the node is missing. The check
         * calls report the error themselves, as the test's expected message shows.
         */
        @Override public Object[] execute(IC ic, ArrayList<Object> args)
        {
            if (!validArgCount(1, args.size()) || !hasPermission(ic, "L4.twice")) return null;
            // An argument of 21 gives 42.
            return new Object[] { 2 * toInt(args.get(0)) };
        }

        /**
         * Method form: the receiver is text and args are ignored, so "l4" gives "L4!".
         */
        public Object[] L4Shout(Parser parser, Object text, ArrayList<Object> args) { return new Object[] { ((String) text).toUpperCase() + "!" }; }
    }

    /** A console whose stdin line "l4register" registers L4Type the way another plug-in enabled later would. */
    public static class Host
    {
        /**
         * Reads stdin until it ends and runs each line as a console command, except l4register.
         */
        public static void main(String[] args) throws Exception
        {
            Console c = Console.start(new File("."));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; )
                if (line.equals("l4register"))
                {
                    // Registers on the server thread as a scheduled task; loadTpICs then loads the
                    // ICs that waited for this type.
                    c.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, () -> { Main.addIC("L4Type", L4IC.class); Main.loadTpICs(); });
                    // The two ticks let the task run before the next line is read.
                    c.run("wait 2");
                }
                else c.run(line);
            c.stop();
            // Exits the JVM explicitly so the session ends even if server threads remain.
            System.exit(0);
        }
    }

    private static String rows(String sql) throws Exception { return rows(Path.of("."), sql); }

    /**
     * Appends the first column of each row with a trailing ";", so a query with no rows gives "".
     */
    private static String rows(Path dir, String sql) throws Exception
    {
        StringBuilder s = new StringBuilder();
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/NeoScript/IC.db"));
             ResultSet r = db.createStatement().executeQuery(sql))
        {
            while (r.next()) s.append(r.getString(1)).append(';');
        }
        return s.toString();
    }

    /** One run of the console in dir, its stdin from the lines; returns what it printed. */
    private static String console(Path dir, int docsPort, String... lines) throws Exception
    {
        // dir is the working directory of a separate console run, so its plugins folder and
        // database start empty.
        return TestServer.session(dir.toFile(), docsPort, Host.class, lines);
    }

    @Test
    void signCreatesTheICOrIsRefusedAndGivenBack() throws Exception
    {
        Console c = TestServer.get();
        c.run("join l4create op");
        c.run("join l4refused");
        // Lower-case [and] is accepted and rewritten as [And].
        c.run("sign l4create 0 64 2000 4 [and]|||");
        c.run("wait 3");
        assertTrue(c.run("show 0 64 2000").contains("§f[And]"));
        assertEquals("l4create;", rows("SELECT owner FROM NeoScript_ICs WHERE z = 2000"));

        assertTrue(c.run("sign l4refused 0 64 2004 4 [XOR]|||").contains("[to l4refused] §cYou are not allowed to create the IC Xor"));
        assertTrue(c.run("show 0 64 2004").contains("AIR"));
        // The refused sign is removed and handed back to the player's inventory.
        assertTrue(c.run("inv l4refused").contains("1 x SIGN"));
        assertEquals("", rows("SELECT owner FROM NeoScript_ICs WHERE z = 2004"));
    }

    @Test
    void breakingSignOrChipBlockRemovesTheIC() throws Exception
    {
        Console c = TestServer.get();
        c.run("join l4break op");
        c.run("block 1 64 2012 STONE");
        c.run("sign l4break 0 64 2010 4 [Bit]|||");
        c.run("sign l4break 0 64 2012 4 [Toggle]|||");
        String toggle = rows("SELECT id FROM NeoScript_ICs WHERE z = 2012").replace(";", "");
        assertEquals("2", rows("SELECT count(*) FROM NeoScript_ICs WHERE z IN (2010, 2012)").replace(";", ""));
        c.run("break l4break 0 64 2010");
        // Breaking the chip block removes its IC just as breaking the sign does.
        c.run("break l4break 1 64 2012");
        assertEquals("0;", rows("SELECT count(*) FROM NeoScript_ICs WHERE z IN (2010, 2012)"));
        c.run("look l4break 0 64 2012");
        assertTrue(c.run("cmd l4break icdebug").contains("This does not look like an IC"));
        // a broken IC's id (and its admins and settings) never passes to the next IC
        c.run("sign l4break 0 64 2014 4 [Bit]|||");
        // Ids keep rising, so the new IC's id is above the removed Toggle's.
        assertTrue(Integer.parseInt(rows("SELECT id FROM NeoScript_ICs WHERE z = 2014").replace(";", "")) > Integer.parseInt(toggle), toggle);
    }

    @Test
    void rightClickRestoresALostIC() throws Exception
    {
        Console c = TestServer.get();
        c.run("join l4restorer");
        c.run("join l4stranger");
        c.run("perm l4restorer NeoScript.IC.Clock");
        Block sign = c.server.world.getBlockAt(0, 64, 2020);   // a sign the plug-in never saw (its row was lost)
        // The sign is set straight on the block, without a placement event, so the plug-in holds
        // no row for it.
        sign.setTypeIdAndData(68, (byte) 4, true);
        sign.setLines(new String[] { "[Clock]", "5", "", "" });
        // Without the Clock node, l4stranger cannot restore the IC.
        assertTrue(c.run("click l4stranger 0 64 2020 right").contains("[to l4stranger] §ccould not restore IC"));
        assertTrue(c.run("click l4restorer 0 64 2020 right").contains("[to l4restorer] §aIC restored"));
        assertEquals("l4restorer;", rows("SELECT owner FROM NeoScript_ICs WHERE z = 2020"));
    }

    @Test
    void icdebugByIdAndByLook() throws Exception
    {
        Console c = TestServer.get();
        c.run("join l4debug op");
        c.run("block 1 64 2030 STONE");
        c.run("sign l4debug 0 64 2030 4 [Send]|l4chan||");
        String id = rows("SELECT id FROM NeoScript_ICs WHERE z = 2030").replace(";", "");
        String byId = c.run("cmd l4debug icdebug " + id);
        assertTrue(byId.contains("ID: §f" + id + " (world, 0, 64, 2030)") && byId.contains("Type: §aSend"), byId);
        c.run("look l4debug 1 64 2030");
        // Looking at the chip block finds the same IC as asking by id.
        assertEquals(byId, c.run("cmd l4debug icdebug"));   // the Send's own debug lines too
        // The console may run icdebug; an unknown id reports that the IC does not exist.
        assertTrue(c.run("cmd console icdebug 99999").contains("IC does not exist"));
        c.run("look l4debug 5 64 2030");
        assertTrue(c.run("cmd l4debug icdebug").contains("This does not look like an IC"));
    }

    @Test
    void nsreloadForConsoleAndOpsOnly() throws Exception
    {
        Console c = TestServer.get();
        c.run("join l4reloadop op");
        c.run("join l4reloadno");
        Path ics = Path.of("plugins/NeoScript/ics_en.yml");
        // Saved so that finally can write the file back and reload, leaving the docs as they were
        // for later tests.
        String docs = Files.readString(ics);
        try
        {
            // Appends a marker entry, L4Doc, that appears in the list only after a reload.
            Files.writeString(ics, docs + "\nL4Doc:\n  content:\n  - T l4\n");
            // A non-op gets no reload.
            assertFalse(c.run("cmd l4reloadno nsreload").contains("reloaded"));
            assertFalse(Docs.icList.get("en").contains("L4Doc"));
            assertTrue(c.run("cmd l4reloadop nsreload").contains("[to l4reloadop] Neoscript reloaded (docs, settings)"));
            assertTrue(Docs.icList.get("en").contains("L4Doc"));
        }
        finally
        {
            Files.writeString(ics, docs);
            assertTrue(c.run("cmd console nsreload").contains("Neoscript reloaded (docs, settings)"));
        }
    }

    @Test
    void restartReloadsICsWithIdsAdminsSettingsAndLateTypes(@TempDir Path dir) throws Exception
    {
        // First session: registers L4Type early, creates And, Clock, L4Type and Script ICs, adds
        // l4adm as Clock admin and saves a URL on the Script screen, using fixed widget indexes.
        String first = console(dir, TestServer.docsPort(), "l4register", "wait 150", "join l4own op spout", "join l4adm spout",
                "sign l4own 0 64 2040 4 [And]|||", "sign l4own 0 64 2044 4 [Clock]|5||", "sign l4own 0 64 2048 4 [L4Type]|||",
                "block 1 64 2052 GOLD_BLOCK", "sign l4own 0 64 2052 4 [Script]|l4restart||",
                "click l4own 0 64 2044 right", "press l4own 2", "type l4own 11 l4adm", "press l4own 12", "close l4own",
                "click l4own 0 64 2052 right", "press l4own 42", "type l4own 61 http://127.0.0.1/l4.txt", "press l4own 62", "close l4own");
        assertTrue(first.contains("pressed button \"Save Settings\""), first);
        // Second session starts without L4Type, so icdebug 3 must fail until l4register has run.
        String second = console(dir, TestServer.docsPort(), "wait 150", "join l4own op spout", "join l4adm spout",
                "cmd l4own icdebug 1", "cmd l4own icdebug 2", "cmd l4own icdebug 3",
                "l4register", "cmd l4own icdebug 3",
                "click l4adm 0 64 2040 right", "click l4adm 0 64 2044 right", "screen l4adm", "close l4adm",
                "click l4own 0 64 2052 right", "press l4own 42", "screen l4own");
        // Three of the four ICs load; the L4Type one waits in the third-party queue.
        assertTrue(second.contains("loaded 3 of 4 ICs, added 1 to third-party-queue"), second);
        assertTrue(second.contains("ID: §f1 (world, 0, 64, 2040)") && second.contains("ID: §f2 (world, 0, 64, 2044)"), second);
        assertTrue(second.indexOf("IC does not exist") < second.indexOf("ID: §f3 (world, 0, 64, 2048)"), second);
        // l4adm was added only to the Clock: the And refuses it and the Clock screen opens.
        assertTrue(second.contains("[to l4adm] §cYou are not the owner or an admin of this IC\n[screen l4adm] GuiICClock"), second);
        // The saved URL is still on the Script screen.
        assertTrue(second.contains("textfield \"http://127.0.0.1/l4.txt\""), second);
        // Ids survive the restart.
        assertEquals("1;2;3;4;", rows(dir, "SELECT id FROM NeoScript_ICs ORDER BY id"));
    }

    @Test
    void databaseConfigRefusedOrFailingStopsCleanly(@TempDir Path dir) throws Exception
    {
        Path config = Files.createDirectories(dir.resolve("plugins/NeoScript")).resolve("config.yml");
        // This mysql config is expected to be refused as the default login, and the plug-in then
        // disables itself.
        Files.writeString(config, "database:\n  driver: com.mysql.jdbc.Driver\n  url: jdbc:mysql://127.0.0.1:1/l4\n");
        String refused = console(dir, TestServer.docsPort());
        assertTrue(refused.contains("Default mysql login detected!") && refused.contains("is disabled"), refused);
        // A database path that cannot be created makes the connection fail. The plug-in disables
        // itself without printing an exception.
        Files.writeString(config, "database:\n  driver: org.sqlite.JDBC\n  url: jdbc:sqlite:/proc/l4/none.db\n");
        String failed = console(dir, TestServer.docsPort());
        assertTrue(failed.contains("error while connecting to database") && failed.contains("is disabled"), failed);
        assertFalse(failed.contains("Exception"), failed);
    }

    @Test
    void docsDownloadOnlyForANewVersion(@TempDir Path dir) throws Exception
    {
        Path site = Files.createDirectories(dir.resolve("site/neoscript/version"));
        Path run = Files.createDirectories(dir.resolve("run"));
        // latest.txt holds the version on its first line, then the names of the doc files.
        Files.writeString(site.resolve("latest.txt"), "7\nics_en\n");
        Files.writeString(site.resolve("ics_en.yml"), "L4A:\n  content:\n  - T one\n");
        // Port 0 lets the site take a free port, which is passed on to each session.
        int port = DocsSite.start(dir.resolve("site").toFile(), 0).getAddress().getPort();
        assertTrue(console(run, port).contains("Downloading newest documentation"));
        assertTrue(Files.readString(run.resolve("plugins/NeoScript/ics_en.yml")).contains("T one"));
        Files.writeString(site.resolve("ics_en.yml"), "L4A:\n  content:\n  - T two\n");
        // Same version 7: nothing is downloaded although the file changed, and the local copy
        // keeps "T one".
        assertFalse(console(run, port).contains("Downloading"));
        assertTrue(Files.readString(run.resolve("plugins/NeoScript/ics_en.yml")).contains("T one"));
        Files.writeString(site.resolve("latest.txt"), "8\nics_en\n");
        assertTrue(console(run, port).contains("Downloading newest documentation"));
        assertTrue(Files.readString(run.resolve("plugins/NeoScript/ics_en.yml")).contains("T two"));
        // The new version is stored in config.yml as docVersion.
        assertTrue(Files.readString(run.resolve("plugins/NeoScript/config.yml")).contains("docVersion: '8'"));
    }

    @Test
    void otherPluginAddsAnICTypeAFunctionAndAScriptPermission() throws Exception
    {
        Console c = TestServer.get();
        // Registration is on the running server, so no restart is needed before the sign at 2060.
        Main.addIC("L4Type", L4IC.class);
        NSFunc.addFunc("L4Twice", L4Twice.class);
        NSFunc.addMethod(String.class, "L4Shout", L4Twice.class);
        // Adds L4.twice to the nodes a Script IC's owner may hold.
        ICScript.addScriptPermission("L4.twice");
        c.run("join l4plug op");
        c.run("join l4plain");
        c.run("perm l4plain NeoScript.IC.Script");
        c.run("sign l4plug 0 64 2060 4 [l4type]|||");
        c.run("wait 3");
        assertTrue(c.run("show 0 64 2060").contains("§f[L4Type]"));
        // Each script lives in a file named after its sign's world and position.
        Files.writeString(Path.of("plugins/NeoScript/scripts/world_0_64_2064.txt"), "{Disp;{L4Twice;21}}\n{Disp;\"l4\" .{l4shout}}");
        Files.writeString(Path.of("plugins/NeoScript/scripts/world_0_64_2068.txt"), "{Disp;{L4Twice;21}}");
        c.run("block 1 64 2064 GOLD_BLOCK");
        c.run("block 1 64 2068 GOLD_BLOCK");
        c.run("sign l4plug 0 64 2064 4 [Script]|l4twiceok||l4go");
        c.run("sign l4plain 0 64 2068 4 [Script]|l4twiceno||l4go");
        c.run("cmd l4plug scr l4go");
        String out = c.run("wait 10");
        assertTrue(out.contains("[to l4plug] 42") && out.contains("[to l4plug] L4!"), out); // the two scripts run at once
        // l4plain holds only the Script node, so L4Twice fails on its missing node.
        assertTrue(out.contains("[to l4plain] Message: {L4Twice} This function requires the permission L4.twice."), out);
    }
}
