/*
 * Tests a Script IC's screen by acting as the client player v8a through the shared test console.
 * Each test builds a [Script] sign at its own z, sometimes writes its source file first, and opens
 * the screen with a right click. It then presses, types and chooses widgets, finding each one by a
 * regex over the console's "screen" listing, so no widget index is written into the tests. Results
 * are checked on that listing, on the sign lines, on icdebug output and on the script file. All
 * tests share one server, which is why each uses a different z.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;


import standin.Console;

/** The Script IC's Spout screen, driven by the console's client commands as player v8a. */
class ScriptScreenTest
{
    /**
     * One console for the whole JVM; signs, files and players stay between tests, so each test
     * keeps its own z.
     */
    private final Console c = TestServer.get();

    /** A [Script] sign at 0 64 z with one chain sign, its source file, and v8a's screen on it. */
    private String open(int z, String lines, String source) throws Exception
    {
        c.run("join v8a op spout");
        // Closing before building makes the right click at the end open a fresh screen instead of
        // acting on one left open.
        c.run("close v8a");
        c.run("block 1 64 " + z + " STONE");
        // The one chain sign sits beside the chip at z + 1.
        c.run("block 1 64 " + (z + 1) + " WALL_SIGN 4");
        // The source is written before the [Script] sign is placed; null skips the write and
        // leaves any file as it is.
        if (source != null)
            Files.writeString(src(z), source);
        // For example, lines "v8alpha||go" give the sign text [Script]|v8alpha||go.
        c.run("sign v8a 0 64 " + z + " 4 [Script]|" + lines);
        c.run("wait 2");
        // Returns what the click printed, such as the owner refusal checked for v8b.
        return c.run("click v8a 0 64 " + z + " right");
    }

    /**
     * For z 7200 this is plugins/NeoScript/scripts/world_0_64_7200.txt.
     */
    private static Path src(int z) { return Path.of("plugins/NeoScript/scripts/world_0_64_" + z + ".txt"); }

    /** Finds the last visible widget whose `screen` line matches, and acts on it as the client. */
    private String act(String cmd, String widget, String... args)
    {
        // Multiline mode anchors ^ at each listing line: two spaces, the index, then widget, which
        // is regex text, so its dots and .* match freely.
        Matcher m = Pattern.compile("(?m)^  (\\d+) " + widget).matcher(c.run("screen v8a"));
        String index = "none";
        // The last match wins; if nothing matches, the literal "none" is sent as the index.
        while (m.find())
            index = m.group(1);
        // Only the first extra argument is sent, e.g. "type v8a 12 v8beta".
        return c.run(cmd + " v8a " + index + (args.length > 0 ? " " + args[0] : ""));
    }

    @Test
    void settingsSaveRewritesTheSignAndRefuseATakenName() throws Exception
    {
        c.run("join v8b spout");
        // v8beta is built first so that its name is already taken when v8alpha's settings try to
        // use it.
        open(7010, "v8beta||", null);
        open(7000, "v8alpha||go", null);
        assertTrue(c.run("click v8b 0 64 7000 right").contains("§cYou are not the owner or an admin of this IC"));
        // Paging the description leaves only the new page's text.
        act("press", "button \">\" @22,25");
        String page2 = c.run("screen v8a");
        assertTrue(page2.contains("Line 1 name with flags") && !page2.contains("Runs its script"), page2);

        act("press", "button \"Settings\"");
        // Saving the taken name leaves "v8beta" focused in the field, which the next assertion
        // checks, and nothing is written to the sign yet.
        act("type", "textfield .*@10,35", "v8beta");
        act("press", "button \"Save Settings\"");
        assertTrue(c.run("screen v8a").contains("textfield \"v8beta\" focused @10,35"));
        act("type", "textfield .*@10,35", "v8gamma");
        // The Private box at @65,35 belongs to the name and the one at @65,135 to the data table,
        // giving P~v8gamma and P~default.
        act("press", "checkbox \"Private\" .*@65,35");
        act("press", "checkbox \"Relative");
        act("press", "radio \"Edge Triggered");
        act("press", "checkbox \"Private\" .*@65,135");
        act("type", "textfield .*@10,160", "run2");
        act("press", "button \"Save Settings\"");
        c.run("wait 2");
        // Both refusals and the second save show up here: the name is v8gamma, and the flag
        // prefixes sit ahead of it and of the table.
        assertTrue(c.run("show 0 64 7000").contains("lines: §f[Script]|P~R~E~v8gamma|P~default|run2"));
        // Looking at the sign makes icdebug report this IC.
        c.run("look v8a 0 64 7000");
        String debug = c.run("cmd v8a icdebug");
        assertTrue(debug.contains("v8gamma§f [Private]") && debug.contains("risingEdge fallingEdge relativeCoordinates")
            && debug.contains("Data table: §adefault§f [Private]"), debug);
        c.run("close v8a");
    }

    @Test
    void loadSourceFetchesTheScriptOrReportsTheError() throws Exception
    {
        // The served text ends in a // comment; the saved file below is "1 A \n2 .", so the
        // comment is dropped and the space before it is kept.
        String url = TestServer.serve("/s.txt", "1 A // note\n2 .");
        try
        {
            open(7100, "v8load||", null);
            act("press", "button \"Settings\"");
            // The field at @10,185 holds the source address, and it is saved before Load Source
            // reads it.
            act("type", "textfield .*@10,185", url + "/s.txt");
            act("press", "button \"Save Settings\"");
            act("press", "button \"Load Source\"");
            c.run("wait 10");
            assertTrue(c.run("screen v8a").contains("label \"Code updated\""));
            assertEquals("1 A \n2 .", Files.readString(src(7100)));

            // The server has no handler for this path, so the load reports "Nothing to read" and
            // the file keeps the earlier code.
            act("type", "textfield .*@10,185", url + "/missing.txt");
            act("press", "button \"Save Settings\"");
            act("press", "button \"Load Source\"");
            c.run("wait 10");
            assertTrue(c.run("screen v8a").contains("label \"Nothing to read\""));
            assertEquals("1 A \n2 .", Files.readString(src(7100)));

            // an https address is fetched as it is given
            act("type", "textfield .*@10,185", TestServer.serve("/s2.txt", "3 B").replace("http:", "https:") + "/s2.txt");
            act("press", "button \"Save Settings\"");
            act("press", "button \"Load Source\"");
            c.run("wait 10");
            assertTrue(c.run("screen v8a").contains("label \"Code updated\""));
            assertEquals("3 B", Files.readString(src(7100)));
        }
        finally
        {
            // Closing in finally keeps later tests from finding this screen open, even after a
            // failed assertion.
            c.run("close v8a");
        }
    }

    @Test
    void editorPagesSavesMergesAndDiscards() throws Exception
    {
        open(7200, "v8edit||", "1");
        act("press", "button \"Edit\"");
        StringBuilder typed = new StringBuilder("a1");
        // Builds 22 entries, a1 to a22, separated by the two characters backslash and n.
        for (int i = 2; i <= 22; i++)
            typed.append("\\na").append(i);
        act("type", "textfield \"1\" @32,25", typed.toString());
        // A page holds 20 lines here, so page 2 starts at a21.
        act("press", "button \">\" @43,15");
        // Typing right after paging is refused; the 12-tick wait that follows lets the next edit
        // through.
        assertTrue(act("type", "textfield .*\"a21.*@32,25", "lost").contains("change cancelled"));
        c.run("wait 12");
        act("type", "textfield .*\"a21.*@32,25", "b21");
        act("press", "button \"Save\" @");
        String saved = Files.readString(src(7200));
        // Page 2's a21 and a22 were replaced by b21, so the file runs a1 to a20, then b21, with no
        // a22.
        assertTrue(saved.startsWith("a1\na2\n") && saved.contains("a20\nb21\n") && !saved.contains("a22"), saved);

        // Merge pulls page 2 up over the blank lines at the end of page 1.
        act("press", "button \"<\" @32,15");
        c.run("wait 12");
        // Page 1 becomes the single line x, followed by blank lines; Merge then pulls b21 up right
        // under it.
        act("type", "textfield .*\"a1.*@32,25", "x");
        act("press", "button \"Merge\"");
        assertTrue(c.run("screen v8a").contains("textfield \"x\\nb21\" focused @32,25"));

        // The script reference pane: a group of the contents, then an entry of it.
        act("choose", "combo \"Contents\"", "1");
        String group = c.run("screen v8a");
        assertTrue(group.contains("label \"Language - Basics\"") && group.contains("1:\"Operators (+ - * / % ~ and comparisons)\""), group);
        act("choose", "list .*@220,25", "1");
        assertTrue(c.run("screen v8a").contains("label \"2 3 + leaves 5 on the stack.\""));

        // Discarding after the merge leaves the file as saved, so Merge alone writes nothing.
        act("press", "button \"Discard\"");
        act("press", "button \"Confirm\"");
        assertTrue(c.run("screen v8a").contains("no popup open"));
        assertEquals(saved, Files.readString(src(7200)));
    }

    @Test
    void debugInspectsTheStackAtABreakAndContinues() throws Exception
    {
        // The first break is named bp1, and a second, unnamed {Break} follows on the next line.
        open(7300, "v8dbg||dbg", "5 \"txt\" A {Matrix;2;1} B b .{Set;0;0;7} b {List} C c .{Add;1} c {Break;\"bp1\"}\n"
            + "\"more\" {Break} 1 .");
        // The script runs first and the screen is opened while it waits, so Debug sees the break.
        c.run("cmd v8a scr dbg");
        c.run("wait 5");
        c.run("click v8a 0 64 7300 right");
        act("press", "button \"Debug\"");
        String debug = c.run("screen v8a");
        // The run button stays disabled at the break, and the stack list puts the List first and
        // the 5 last.
        assertTrue(debug.contains("label \"Break point: bp1\"") && debug.contains("button \"v8dbg\" disabled")
            && debug.contains("list [0:\"List (List{size:1})\", 1:\"Matrix (Matrix{2x1})\", 2:\"Integer (5)\"]"), debug);
        // A matrix with an empty cell lists its cells; a cell is inspected in turn.
        act("choose", "list .*@5,40", "1");
        assertTrue(c.run("screen v8a").contains("list [0:\"[0|0] Integer (7)\", 1:\"[1|0] null (null)\"] @60,50"));
        act("choose", "list .*@60,50", "0");
        assertTrue(c.run("screen v8a").contains("label \"7\" @60,50"));
        act("press", "button \"Variables\"");
        act("choose", "list .*@5,40", "0");
        assertTrue(c.run("screen v8a").contains("textfield \"txt\" @60,50"));

        // The first Continue stops at the unnamed break, and the second runs to the end and closes
        // the popup.
        act("press", "button \"Continue\"");
        c.run("wait 5");
        assertTrue(c.run("screen v8a").contains("label \"Break point\" @5,5"));
        act("press", "button \"Continue\"");
        c.run("wait 5");
        assertTrue(c.run("screen v8a").contains("no popup open"));

        // Stop ends a script that waits at a break.
        c.run("cmd v8a scr dbg");
        c.run("wait 5");
        c.run("click v8a 0 64 7300 right");
        // Stop ends the waiting script, disabling both buttons, and icdebug then shows no Running.
        act("press", "button \"Stop\"");
        String stopped = c.run("screen v8a");
        assertTrue(stopped.contains("button \"Stop\" disabled") && stopped.contains("button \"Debug\" disabled"), stopped);
        c.run("look v8a 0 64 7300");
        assertFalse(c.run("cmd v8a icdebug").contains("Running"));
        c.run("close v8a");
    }
}
