/*
 * Drives the Spout screens of the Generic and [NeoScript] ICs with console commands. screen dumps
 * the visible widgets one per line. press, type and choose act on a widget by its index, and click
 * opens a screen on a right-click. Indexes are looked up by text before each use, since the dump
 * changes as tabs and pages turn. The admin and owner tests check the screen against the IC
 * database rows read over JDBC.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.calrotro.NeoScript.gui.DocNode;
import standin.Console;

/** Issue 8, jobs 1 and 4: the Generic IC screen and the [NeoScript] docs browser. */
class GenericScreenTest
{
    private final Console c = TestServer.get();

    /** The index of the first visible widget on the player's screen whose line contains text. */
    private String widget(String player, String text)
    {
        // Widget lines in the dump are indented by two spaces and begin with the index. The first
        // match wins, so callers pass quoted labels to avoid hitting a longer text.
        for (String line : c.run("screen " + player).split("\n"))
            if (line.startsWith("  ") && line.contains(text))
                return line.trim().split(" ")[0];
        throw new AssertionError("no widget " + text + " on the screen of " + player);
    }

    private String press(String player, String text) { return c.run("press " + player + " " + widget(player, text)); }

    /**
     * Collects the first column of every row. It opens a fresh SQLite connection on each call, so
     * it sees what the plug-in has committed.
     */
    private List<String> query(String sql) throws Exception
    {
        List<String> rows = new ArrayList<>();
        // The path is relative to the working directory, where the plug-in keeps its database.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:plugins/NeoScript/IC.db");
             ResultSet r = db.createStatement().executeQuery(sql))
        {
            while (r.next()) rows.add(r.getString(1));
        }
        return rows;
    }

    /**
     * Places a chip block east of the sign, writes the sign with data 4 and waits two ticks for
     * its tasks.
     */
    private void sign(String owner, int z, String lines)
    {
        c.run("block 1 64 " + z + " STONE");
        c.run("sign " + owner + " 0 64 " + z + " 4 " + lines);
        c.run("wait 2");
    }

    @Test
    void genericScreenPagesListsExamplesKeepsAdminsAndReloadsPermissions() throws Exception
    {
        // spout marks a player as running the client; u8gb joins without it.
        c.run("join u8ga spout");
        c.run("join u8gb");
        c.run("join u8gc spout");
        c.run("perm u8ga NeoScript.IC.And");
        c.run("perm u8ga NeoScript.IC.Detect");
        sign("u8ga", 6100, "[And]|||");
        // u8gc has the client but is neither owner nor admin, so no popup opens.
        assertTrue(c.run("click u8gc 0 64 6100 right").contains("[to u8gc] §cYou are not the owner or an admin of this IC"));
        assertTrue(c.run("screen u8gc").contains("no popup open"));

        c.run("click u8ga 0 64 6100 right");
        assertTrue(c.run("screen u8ga").contains("GuiICGeneric"));
        press("u8ga", "\">\"");
        press("u8ga", "\"Examples\"");
        String examples = c.run("screen u8ga");
        assertTrue(examples.contains("stone.png tooltip \"Chip block\"") && examples.contains("sign_bottom.png tooltip \"[And] sign\""));
        // Description opens on its second page, the one ">" moved to; "<" then shows the first
        // page.
        press("u8ga", "\"Description\"");
        String page = c.run("screen u8ga");
        assertTrue(page.contains("At least two inputs must be wired.") && !page.contains("The lever is on"));
        press("u8ga", "\"<\"");
        page = c.run("screen u8ga");
        assertTrue(page.contains("The lever is on") && !page.contains("At least two"));

        press("u8ga", "\"Admins\"");
        int field = Integer.parseInt(widget("u8ga", "textfield")) + 1;
        // the smaller box drawn over the name field takes no text
        assertTrue(c.run("type u8ga " + (field - 1) + " u8gb").contains("widget " + (field - 1) + " is disabled"));
        // U8GA differs from the owner's name only in case and is not added, as the list check
        // shows.
        for (String name : new String[] {"u8gb", "u8gc", "U8GA"})
        {
            c.run("type u8ga " + field + " " + name);
            press("u8ga", "\"Add admin\"");
        }
        assertTrue(c.run("screen u8ga").contains("list [0:\"u8gb\", 1:\"u8gc\"]"));
        // Index 1 selects u8gc.
        c.run("choose u8ga " + widget("u8ga", "list [") + " 1");
        press("u8ga", "\"Remove admin\"");
        assertTrue(c.run("screen u8ga").contains("list [0:\"u8gb\"]"));
        String id = query("SELECT id FROM NeoScript_ICs WHERE x = 0 AND y = 64 AND z = 6100").get(0);
        assertEquals(List.of("u8gb"), query("SELECT player FROM NeoScript_Admins WHERE ic_id = " + id));
        assertTrue(c.run("click u8gc 0 64 6100 right").contains("not the owner or an admin"));
        // u8gb is now an admin but has no client, so it gets the client message instead of the
        // ownership one.
        assertTrue(c.run("click u8gb 0 64 6100 right").contains("[to u8gb] §cYou need SpoutCraft in order to administrate this IC"));
        c.run("close u8ga");

        sign("u8ga", 6110, "[Detect]|Player 5|10|");
        c.run("click u8ga 0 64 6110 right");
        press("u8ga", "\"Permissions\"");
        // The checkbox shows the owner's nodes as they were when the screen opened; Reload
        // refreshes them.
        assertTrue(c.run("screen u8ga").contains("checkbox \"NeoScript.Script.ignoreDetectMaxRadius\" [ ]"));
        c.run("perm u8ga NeoScript.Script.ignoreDetectMaxRadius");
        press("u8ga", "\"Reload\"");
        assertTrue(c.run("screen u8ga").contains("checkbox \"NeoScript.Script.ignoreDetectMaxRadius\" [x]"));
        c.run("close u8ga");
    }

    @Test
    void setAsOwnerMovesTheSelectedAdminOutOfTheAdmins() throws Exception
    {
        c.run("join u8ha spout");
        c.run("join u8hb spout");
        c.run("perm u8ha NeoScript.IC.Xor");
        sign("u8ha", 6120, "[Xor]|||");
        String id = query("SELECT id FROM NeoScript_ICs WHERE x = 0 AND y = 64 AND z = 6120").get(0);
        c.run("click u8ha 0 64 6120 right");
        press("u8ha", "\"Admins\"");
        c.run("type u8ha " + (Integer.parseInt(widget("u8ha", "textfield")) + 1) + " u8hb");
        press("u8ha", "\"Add admin\"");
        c.run("close u8ha");

        c.run("click u8hb 0 64 6120 right");
        press("u8hb", "\"Admins\"");
        // The admin itself selects index 0, its own name, before pressing Set as owner.
        c.run("choose u8hb " + widget("u8hb", "list [") + " 0");
        press("u8hb", "\"Set as owner\"");
        c.run("close u8hb");
        c.run("click u8hb 0 64 6120 right");
        press("u8hb", "\"Admins\"");
        String admins = c.run("screen u8hb");
        // Owner and admin swap: the old owner becomes the only admin, on screen and in both
        // tables.
        assertTrue(admins.contains("label \"Owner: u8hb\"") && admins.contains("list [0:\"u8ha\"]"), admins);
        assertEquals(List.of("u8hb"), query("SELECT owner FROM NeoScript_ICs WHERE id = " + id));
        assertEquals(List.of("u8ha"), query("SELECT player FROM NeoScript_Admins WHERE ic_id = " + id));
        c.run("close u8hb");
    }

    @Test
    void docsBrowserListsEveryTypeAndOpensEachOnItsFirstPage()
    {
        c.run("join u8da spout");
        c.run("join u8db");
        c.run("perm u8da NeoScript.IC.NeoScript");
        c.run("perm u8da NeoScript.IC.And");
        sign("u8da", 6130, "[NeoScript]|||");
        assertTrue(c.run("click u8db 0 64 6130 right").contains("[to u8db] §cYou need SpoutCraft in order to administrate this IC"));

        c.run("click u8da 0 64 6130 right");
        String list = c.run("screen u8da");
        // Types the player lacks stay listed with "(no permission)" after the name.
        assertTrue(list.contains("GuiICNeoScript") && list.contains(":\"And\",") && list.contains(":\"Xor (no permission)\"")
            && list.contains(":\"Velocity (no permission)\"") && list.contains("Right-click with the Spout client"), list);
        press("u8da", "\">\"");
        // Chooses Xor by its index in the English doc list, so the widget list must keep
        // Docs.icList order.
        c.run("choose u8da " + widget("u8da", "list [") + " " + Docs.icList.get("en").indexOf("Xor"));
        String page = c.run("screen u8da");
        // The first page has "<" disabled and ">" enabled.
        assertTrue(page.contains("button \"<\" disabled") && page.contains("button \">\" @")
            && page.contains("label \"Xor\""), page);
        press("u8da", "\"Examples\"");
        assertTrue(c.run("screen u8da").contains("lever_top.png tooltip \"Output lever\""));
        c.run("close u8da");

        // %maxMillis% in a doc node is replaced by the value of Parser.maxMillis, and the leading
        // "T " is dropped from the text.
        assertEquals(String.valueOf(Parser.maxMillis), new DocNode("T %maxMillis%").text);
    }

    @Test
    void scriptScreenDescriptionShowsOnlyTheCurrentPage()
    {
        // op lets u8sa create the Script IC without a granted node.
        c.run("join u8sa op spout");
        sign("u8sa", 6140, "[Script]|u8sa||");
        c.run("click u8sa 0 64 6140 right");
        press("u8sa", "\">\"");
        String page = c.run("screen u8sa");
        // The second page shows the data table text and not the first page's opening sentence.
        assertTrue(page.contains("line 2 data table") && !page.contains("Runs its script when"), page);
        c.run("close u8sa");
    }
}
