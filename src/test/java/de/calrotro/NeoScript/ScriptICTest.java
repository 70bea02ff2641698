package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calrotro.NeoScript.IC.ICScript;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

/** Script ICs (issue 5): triggers and I/O, variables, sub-scripts, /scr, /icstop, /urlscript. Region z 3000..3999. */
class ScriptICTest
{
    /** The shared server with this players. */
    static synchronized Console server()
    {
        Console c = TestServer.get();
        if (c.server.getPlayerExact("s5ann") == null)
            for (String l : List.of("join s5ann op", "join s5lee op", "join s5nick", "perm s5nick NeoScript.IC.Script"))
                c.run(l);
        return c;
    }

    /**
     * Writes the script and builds a Script IC: sign at x 64 z (data 4, chip x+1), debug sign above, chain of
     * 2*outs-1 stone blocks with wall signs at z+1; output lever i at x+1+2i z-1, its input wire at x+1+2i z+2.
     */
    static void ic(Console c, String owner, int x, int z, int outs, String lines, String... code) throws Exception
    {
        Files.write(Path.of("plugins/NeoScript/scripts/world_" + x + "_64_" + z + ".txt"), List.of(code));
        for (int i = 0; i < 2 * outs - 1 || i == 0; i++)
        {
            c.run("block " + (x + 1 + i) + " 64 " + z + " STONE");
            if (outs > 0) c.run("block " + (x + 1 + i) + " 64 " + (z + 1) + " WALL_SIGN 5");
            if (outs > 0 && i % 2 == 0)
            {
                c.run("block " + (x + 1 + i) + " 64 " + (z + 2) + " REDSTONE_WIRE");
                c.run("block " + (x + 1 + i) + " 64 " + (z - 1) + " LEVER");
            }
        }
        c.run("block " + x + " 65 " + z + " WALL_SIGN 4");
        c.run("sign " + owner + " " + x + " 64 " + z + " 4 [Script]|" + lines);
    }

    /** Lets ticks pass until the output holds all the texts (at most 100 ticks); returns the output. */
    static String until(Console c, String... texts)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 100 && !List.of(texts).stream().allMatch(out.toString()::contains); i++) out.append(c.run("wait 1"));
        return out.toString();
    }

    static boolean on(Console c, int x, int z)
    {
        return c.run("show " + x + " 64 " + z).contains("data 8");
    }

    @Test
    void inputChangeRunsScriptThatReadsInputsAndSetsLevers() throws Exception
    {
        Console c = server();
        ic(c, "s5ann", 0, 3010, 2, "|||", "$0 @0 $1 ! @1");
        c.run("wait 2");
        assertTrue(c.run("show 0 65 3010").contains("In: 2  Out: 2"));
        c.run("power 1 64 3012 15");
        c.run("wait 10");
        assertTrue(on(c, 1, 3009) && on(c, 3, 3009));
        c.run("power 3 64 3012 15");
        c.run("wait 10");
        assertTrue(on(c, 1, 3009) && !on(c, 3, 3009));

        // RE~: only the wire behind the sign, rising, runs it; \R re-reads the input switched on meanwhile
        ic(c, "s5ann", 0, 3020, 1, "RE~||", "{Sleep;300} \\R $0 @0");
        c.run("block -1 64 3020 REDSTONE_WIRE");
        c.run("power -1 64 3020 15");
        c.run("power 1 64 3022 15");
        c.run("wait 20");
        assertTrue(on(c, 1, 3019));
        c.run("power -1 64 3020 0");
        c.run("power 1 64 3022 0");
        c.run("wait 20");
        assertTrue(on(c, 1, 3019));
    }

    @Test
    void variablesArePerTableAndOwnerAndOutliveARestart(@TempDir Path dir) throws Exception
    {
        server();
        Files.createDirectories(dir.resolve("plugins/NeoScript/scripts"));
        Files.writeString(dir.resolve("plugins/NeoScript/scripts/world_0_64_3030.txt"), "$\"n\"; 1 + _ @\"n\"; {Disp;}");
        Files.writeString(dir.resolve("plugins/NeoScript/scripts/world_3_64_3030.txt"), "$\"n\"; 10 + _ @\"n\"; {Disp;}");
        Files.writeString(dir.resolve("plugins/NeoScript/scripts/world_6_64_3030.txt"), "\"pat\" {Disp;}");
        String[] build = { "block 1 64 3030 STONE", "sign s5rob 0 64 3030 4 [Script]||s5t|s5v",
                "block 4 64 3030 STONE", "sign s5rob 3 64 3030 4 [Script]||P~s5t|s5v", "block 7 64 3030 STONE", "sign s5pat 6 64 3030 4 [Script]|||s5v" };
        String first = TestServer.session(dir.toFile(), TestServer.docsPort(), Console.class, "wait 150", "join s5rob op", "join s5pat",
                "perm s5pat NeoScript.IC.Script", "perm s5pat NeoScript.Func.player", build[0], build[1], build[2], build[3], build[4], build[5], "cmd s5rob scr s5v", "wait 20");
        assertTrue(first.contains("[to s5rob] 1.0") && first.contains("[to s5rob] 10.0") && first.contains("[to s5pat] pat"), first);
        // the host keeps its operators and granted nodes: the owners' nodes read true though nobody is online when the ICs load
        String second = TestServer.session(dir.toFile(), TestServer.docsPort(), Console.class,
                "wait 150", "join s5rob op", "join s5pat", "cmd s5rob scr s5v", "wait 20");
        assertTrue(second.contains("loaded 3 of 3 ICs"), second);
        assertTrue(second.contains("[to s5rob] 2.0") && second.contains("[to s5rob] 20.0") && second.contains("[to s5pat] pat"), second);
    }

    @Test
    void subScriptsTakeArgumentsReturnTheirStackAndKeepPrivacy() throws Exception
    {
        Console c = server();
        ic(c, "s5ann", 0, 3040, 0, "s5add||", "+");
        ic(c, "s5ann", 10, 3040, 0, "P~s5priv||", "\"p\"");
        ic(c, "s5ann", 20, 3040, 0, "s5ref||", "$0 @0");
        ic(c, "s5ann", 30, 3040, 0, "||s5sub", "{s5add;3;4} {s5priv} ~ {Disp;}");
        ic(c, "s5nick", 40, 3040, 0, "||s5sub", "{s5priv}");
        ic(c, "s5ann", 50, 3040, 1, "|||", "{&s5ref}");
        String out = c.run("cmd s5ann scr s5sub") + until(c, "[to s5nick] Message", "[to s5ann] 7");
        assertTrue(out.contains("[to s5ann] 7.0p"), out);
        assertTrue(out.contains("[to s5nick] Message:  IC with the name s5priv has been set to private."), out);
        // {&name}: the sub-script reads and sets the caller's input and lever
        c.run("power 51 64 3042 15");
        c.run("wait 10");
        assertTrue(on(c, 51, 3039));
    }

    @Test
    void scrRunsEveryScriptOfThatCommandWithItsArguments() throws Exception
    {
        Console c = server();
        ic(c, "s5ann", 0, 3050, 0, "||s5go", "~ {Disp;}");
        ic(c, "s5ann", 10, 3050, 0, "||s5go", "\\stack {Disp;}");
        ic(c, "s5ann", 20, 3050, 0, "||s5other", "\"other\" {Disp;}");
        String out = c.run("cmd s5ann scr s5go x y") + until(c, "[to s5ann] 2", "[to s5ann] yx") + c.run("wait 5");
        assertTrue(out.contains("[to s5ann] yx"), out);
        assertFalse(out.contains("other"), out);
    }

    @Test
    void icstopStopsTheScriptLookedAtForItsAdminOnly() throws Exception
    {
        Console c = server();
        ic(c, "s5ann", 0, 3060, 1, "||s5slow", "{Sleep;1000} 1 @0 {Disp;\"done\"}");
        c.run("cmd s5ann scr s5slow");
        ICScript ic = (ICScript) Main.findIC(c.server.world.getBlockAt(0, 64, 3060).getLocation());
        assertNotNull(ic.parser);
        c.run("look s5nick 0 64 3060");
        assertTrue(c.run("cmd s5nick icstop").contains("You are not allowed to do this."));
        c.run("look s5ann 1 64 3060");
        assertTrue(c.run("cmd s5ann icstop").contains("Stopped IC."));
        String out = c.run("wait 40");
        assertFalse(out.contains("done") || on(c, 1, 3059), out);
    }

    @Test
    void urlscriptFetchesTheSourceWithoutCommentsOnTheNextRightClick() throws Exception
    {
        Console c = server();
        String url = TestServer.serve("/s5.txt", "\"new\" {Disp;} // {Foo}\n");
        Path file = Path.of("plugins/NeoScript/scripts/world_0_64_3070.txt");
        ic(c, "s5ann", 0, 3070, 0, "||s5url", "\"old\" {Disp;}");
        assertTrue(c.run("cmd s5nick urlscript " + url + "/s5.txt").contains("You have no permission to do this"));
        c.run("cmd s5ann urlscript " + url + "/missing.txt");
        assertTrue(c.run("click s5ann 0 64 3070 right").contains("Nothing to read"));
        assertEquals("\"old\" {Disp;}\n", Files.readString(file));
        c.run("cmd s5ann urlscript " + url + "/s5.txt");
        c.run("click s5ann 0 64 3070 right");
        assertEquals("\"new\" {Disp;} ", Files.readString(file));
        c.run("cmd s5ann scr s5url");
        assertTrue(until(c, "[to s5ann] new").contains("[to s5ann] new"));
    }
}
