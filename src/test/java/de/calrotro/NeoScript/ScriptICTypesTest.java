/*
 * Tests the block-backed IC types that Script ICs call into, on the shared test server. There m7a
 * is an operator, and m7b holds only the Script, player and screen nodes. Each test places blocks
 * and IC signs by console command, writes a script with script(), and runs it through /scr or
 * through an event on the IC. It then checks block data, sign lines and player messages, and
 * until() polls ticks because the scripts run across later ticks. players() runs once before all
 * tests, so every test shares c and both players.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Console;

/** Screen, BScreen, Sign, Chat, Touch and Money ICs driven by Script ICs (region z 5000..5999). */
class ScriptICTypesTest
{
    static Console c;

    @BeforeAll
    static void players()
    {
        c = TestServer.get();
        c.run("join m7a op spout");
        c.run("join m7b spout");
        for (String node : new String[] { "IC.Script", "Func.player", "Func.screen" })
            c.run("perm m7b NeoScript." + node);
    }

    /** A Script IC at 0 64 z (its code written first), run by /scr cmd when cmd is not empty. */
    static void script(String owner, int z, String name, String table, String cmd, String code) throws Exception
    {
        // x 0 and y 64 are fixed in the file name, so z alone selects the IC; the code is written
        // before the sign so it is there when the IC is created.
        Files.writeString(Path.of("plugins/NeoScript/scripts/world_0_64_" + z + ".txt"), code);
        c.run("sign " + owner + " 0 64 " + z + " 4 [Script]|" + name + "|" + table + "|" + cmd);
    }

    /** Runs the line, then lets ticks pass until expect is printed (and a few more); returns all output. */
    static String until(String line, String expect)
    {
        StringBuilder out = new StringBuilder(c.run(line));
        // At most 50 passes of 2 ticks; the 6 extra ticks at the end let late output, such as a
        // message that must be absent, arrive before the caller asserts.
        for (int i = 0; i < 50 && !out.toString().contains(expect); i++)
            out.append(c.run("wait 2"));
        return out.append(c.run("wait 6")).toString();
    }

    @Test
    void screenBufferedUnbufferedPrivateAndInvalid() throws Exception
    {
        // Wool with data 0 to 4 forms the screen pixels; the 2 by 2 screen m7scr covers 1 64..65
        // 5009..5010, and stone at 5040 backs m7bad.
        for (String b : new String[] { "1 64 5010 WOOL 0", "1 65 5010 WOOL 0", "1 64 5009 WOOL 0", "1 65 5009 WOOL 3",
                "1 64 5020 WOOL 1", "1 64 5019 WOOL 2", "1 64 5030 WOOL 4", "1 64 5040 STONE" })
            c.run("block " + b);
        c.run("sign m7a 0 64 5010 4 [Screen]|m7scr|2 2|Wall");
        c.run("sign m7a 0 64 5020 4 [Screen]|NB~m7nb|2 1|");
        c.run("sign m7a 0 64 5030 4 [Screen]|P~m7priv|1 1|Wall");
        c.run("sign m7a 0 64 5040 4 [Screen]|m7bad|1 1|Wall");
        c.run("wait 2");
        // buffered: a pixel's value takes arithmetic, and a copy of the screen pastes back
        script("m7a", 5500, "m7s1", "", "m7c1", "{Screen;\"m7scr\"}S\ns.{Set;0;0;5}\ns.{Get;1;0}1+C\n"
                + "{Disp;\"w\"s.{Width}~\" h\"~s.{Height}~\" p\"~c~}\ns.{Copy;0;0;2;1}D\ns.{Paste;d;0;1}");
        // m7nb spans 1 64 5020 and 5019; Get 0 0 must read the 11 placed in the world later, and
        // Fill 14 writes through to 1 64 5019.
        script("m7a", 5510, "m7s2", "", "m7c2", "{Screen;\"m7nb\"}S\n{Disp;\"nb \"s.{Get;0;0}~}\ns.{Fill;14}");
        // m7b's script may not open m7a's P~ screen; the error ends the run before read is
        // displayed.
        script("m7b", 5520, "m7s3", "", "m7c3", "{Screen;\"m7priv\"}S\n{Disp;\"read\"}");
        // The unbuffered sign, whose fourth line was empty, is shown with a §f header and Wall
        // filled in, while m7bad gets a §4 header.
        assertTrue(c.run("show 0 64 5020").contains("§f[Screen]|NB~m7nb|2 1|Wall"));
        assertTrue(c.run("show 0 64 5040").contains("§4[Screen]"));

        assertTrue(until("cmd m7a scr m7c1", "w2 h2").contains("[to m7a] w2 h2 p4.0"));
        assertTrue(c.run("show 1 65 5010").contains("data 5"));
        assertTrue(c.run("show 1 64 5010").contains("data 5") && c.run("show 1 64 5009").contains("data 3"));

        c.run("block 1 64 5020 WOOL 11"); // unbuffered reads the world
        assertTrue(until("cmd m7a scr m7c2", "nb ").contains("[to m7a] nb 11"));
        assertTrue(c.run("show 1 64 5019").contains("data 14"));

        String out = until("cmd m7b scr m7c3", "private");
        assertTrue(out.contains("[to m7b] Message: {Screen} The [Screen] IC with the name m7priv has been set to private."));
        assertFalse(out.contains("read"));
    }

    @Test
    void bScreenSetsAnyBlockForAdminsOnly() throws Exception
    {
        c.run("block 1 64 5050 WOOL 9");
        c.run("block 1 64 5049 STONE");
        c.run("sign m7a 0 64 5050 4 [BScreen]|m7bs|2 1|Wall");
        // Worked: Set 1 0 57 0 places the block shown as DIAMOND_BLOCK at 1 64 5049, Get 0 0
        // pushes type 35 and data 9 of the wool at 1 64 5050, and width 2 with height 1 shows as
        // 21.
        script("m7a", 5530, "m7s4", "", "m7c4",
                "{BScreen;\"m7bs\"}B\nb.{Set;1;0;57;0}\nb.{Get;0;0}TU\n{Disp;\"bs \"t~\":\"~u~\" \"~b.{Width}~b.{Height}~}");
        script("m7b", 5540, "m7s5", "", "m7c5", "{BScreen;\"m7bs\"}B\n{Disp;\"got it\"}");
        assertTrue(until("cmd m7a scr m7c4", "bs ").contains("[to m7a] bs 35:9 21"));
        assertTrue(c.run("show 1 64 5049").contains("DIAMOND_BLOCK"));
        // m7b lacks NeoScript.Func.admin, so the BScreen call ends the script before got it.
        String out = until("cmd m7b scr m7c5", "permission");
        assertTrue(out.contains("{BScreen} This function requires the permission NeoScript.Func.admin."));
        assertFalse(out.contains("got it"));
    }

    @Test
    void signLinesWrittenAndReadWithColourCodes() throws Exception
    {
        c.run("sign m7a 2 64 5060 4 old0|old1|old2|old3");
        // The [Sign] IC at 0 64 5060 with forward and 2 writes the plain sign at 2 64 5060, as the
        // show check confirms.
        c.run("sign m7a 0 64 5060 4 [Sign]|m7txt|forward|2");
        script("m7a", 5550, "m7s6", "", "m7c6", "{TSetAll;\"m7txt\";\"a\";\"&2b\";\"c\";\"d\"}\n{TSet;\"m7txt\";1;\"&4red\"}");
        script("m7a", 5560, "m7s7", "", "m7c7", "{Disp;\"l1 \"{TGet;\"m7txt\";1}\"&4red\"==~{TGetAll;\"m7txt\";\"/\"}\"a/&4red/c/d\"==~}"
                + "\n{TGet;\"m7txt\";4}\n{Disp;\"after get\"}");
        script("m7a", 5570, "m7s8", "", "m7c8", "{TSet;\"m7txt\";5;\"x\"}\n{Disp;\"after set\"}");
        c.run("wait 2");
        assertTrue(c.run("show 0 64 5060").contains("§f[Sign]|m7txt|Forward|2"));
        c.run("cmd m7a scr m7c6");
        c.run("wait 10");
        assertTrue(c.run("show 2 64 5060").contains("lines: a|§4red|c|d"));
        String out = until("cmd m7a scr m7c7", "between");
        assertTrue(out.contains("[to m7a] l1 truetrue"));
        // The line number must be in 0..3, so 4 aborts the script and the Disp after it never
        // runs.
        assertTrue(out.contains("{TGet} Line number must be between 0 and 3 (was 4)") && !out.contains("after get"));
        out = until("cmd m7a scr m7c8", "between");
        assertTrue(out.contains("{TSet} Line number must be between 0 and 3 (was 5)") && !out.contains("after set"));
    }

    @Test
    void chatOnTheBlockIsStoredAndRunsTheScript() throws Exception
    {
        // The sign names the variable m7msg, the script m7chs and the table m7t; that script has
        // no /scr command, so only chat can run it.
        c.run("sign m7a 0 64 5080 4 [Chat]|m7msg|m7chs|m7t");
        script("m7a", 5580, "m7chs", "m7t", "", "{Disp;\"chat:\"$\"m7msg\";~}");
        c.run("tp m7a 1 66 5080");
        // Chat from above the block is taken by the IC and not broadcast as <m7a>, while at x 5 it
        // goes out normally and the script stays idle.
        String out = until("chat m7a hello there", "chat:");
        assertTrue(out.contains("[to m7a] chat:hello there") && !out.contains("<m7a>"));
        c.run("tp m7a 5 66 5080");
        out = until("chat m7a elsewhere", "<m7a>");
        assertTrue(out.contains("<m7a> elsewhere") && !out.contains("chat:"));
    }

    @Test
    void touchStoresTheClickerAndRunsTheScript() throws Exception
    {
        c.run("sign m7a 0 64 5100 4 [Touch]|m7who|m7ths|m7t");
        script("m7a", 5590, "m7ths", "m7t", "", "{Disp;\"touched by \"$\"m7who\";~}");
        assertTrue(until("click m7b 2 64 5100 left", "touched").contains("[to m7a] touched by m7b"));
        // A click on 2 64 5101 must not count; only the block at 2 64 5100 fires the Touch IC.
        assertFalse((c.run("click m7b 2 64 5101 left") + c.run("wait 10")).contains("touched"));
    }

    @Test
    void moneyPaysTheOwnerAndFollowsSettingsAndOwnerChanges() throws Exception
    {
        // The display sign carries the amount 5 on its second line, with the button below it at 2
        // 63 5120; the Money IC rewrites it as Pay 5$ to m7a.
        c.run("sign m7a 2 64 5120 4 |5||");
        c.run("block 2 63 5120 STONE_BUTTON");
        c.run("sign m7a 0 64 5120 4 [Money]|m7payer|m7mos|m7t");
        script("m7a", 5600, "m7mos", "m7t", "", "{Disp;\"paid by \"$\"m7payer\";~}");
        c.run("wait 2");
        assertTrue(c.run("show 2 64 5120").contains("lines: |Pay 5$ to|m7a|"));
        c.run("money m7a 0");
        c.run("money m7b 8");
        // m7b starts with 8, so the first payment of 5 succeeds and the second fails with 3 left,
        // leaving m7a at 5.0.
        String out = until("click m7b 2 63 5120 left", "paid by");
        assertTrue(out.contains("[to m7b] §aSent 5.0 to m7a") && out.contains("[to m7a] paid by m7b"));
        out = until("click m7b 2 63 5120 left", "money");
        assertTrue(out.contains("[to m7b] §cYou don't have enaugh money") && !out.contains("paid by"));
        assertEquals(5.0, c.server.economy.getBalance("m7a"));

        // the owner saves a new amount in the screen: the display sign follows and payments go on
        c.run("click m7a 0 64 5120 right");
        c.run("press m7a 23");
        c.run("type m7a 26 3");
        c.run("press m7a 37");
        assertTrue(c.run("show 2 64 5120").contains("lines: |Pay 3$ to|m7a|"));
        assertTrue(until("click m7b 2 63 5120 left", "Sent").contains("[to m7b] §aSent 3.0 to m7a"));

        // an admin makes himself owner: the display sign names him
        c.run("press m7a 2");
        // m7a first enters m7b in another field and confirms, then m7b opens the screen and
        // applies the owner change, after which the display sign names m7b.
        c.run("type m7a 11 m7b");
        c.run("press m7a 12");
        c.run("close m7a");
        c.run("click m7b 0 64 5120 right");
        c.run("press m7b 2");
        c.run("choose m7b 9 0");
        c.run("press m7b 14");
        assertTrue(c.run("show 2 64 5120").contains("lines: |Pay 3$ to|m7b|"));
        c.run("close m7b");
    }
}
