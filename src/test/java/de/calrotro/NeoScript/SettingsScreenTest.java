/*
 * Tests each IC type's Settings tab by acting as w8amy and checking that both the sign and the
 * IC's behaviour follow the saved values. open builds the chip, lever and input wire around a wall
 * sign and opens the tab. save types the page's text fields in listing order, presses each step
 * and then Save Settings, and returns the sign's "show" output for comparison. Most tests then
 * drive the wire through power, or move players, and read the lever through on. All tests share
 * one console and the players joined once in the static block, so each test uses its own z. The
 * last test runs two separate sessions in a temporary folder to check that saved values survive a
 * restart.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.Console;

/** The Settings tabs of the IC screens: w8amy (op, Spout) opens one, types, saves; the sign and the IC follow. */
class SettingsScreenTest
{
    /**
     * The static block joins w8amy as op with spout once per class, and w8bob without op for
     * refusals and as a payer or clicker.
     */
    static final Console c = TestServer.get();
    static
    {
        c.run("join w8amy op spout");
        c.run("join w8bob");
    }

    /** A wall sign of w8amy at 0 64 z (chip 1 64 z, lever 2 64 z unless built), screen and Settings tab opened. */
    static void open(int z, String sign)
    {
        // Stone and lever are placed only on air (type id 0), so a test can put its own block
        // there first, as money does with a sign.
        if (c.server.world.getBlockAt(1, 64, z).getTypeId() == 0) c.run("block 1 64 " + z + " STONE");
        if (c.server.world.getBlockAt(2, 64, z).getTypeId() == 0) c.run("block 2 64 " + z + " LEVER");
        // The wire at -1 64 z is the input that power drives.
        c.run("block -1 64 " + z + " REDSTONE_WIRE");
        c.run("sign w8amy 0 64 " + z + " 4 " + sign);
        // The 3-tick wait lets the new sign become an IC; closing first makes the click open a
        // fresh screen.
        c.run("wait 3");
        c.run("close w8amy");
        c.run("click w8amy 0 64 " + z + " right");
        press("Settings");
    }

    /** Types the page's text fields in order (null skips one), presses or chooses each step, saves; the sign. */
    static String save(int z, String[] fields, String... steps)
    {
        // Matches each text field's index, skipping quoted text and the optional focused marker,
        // in listing order; the i-th match takes fields[i].
        Matcher m = Pattern.compile("(\\d+) textfield \"[^\"\\n]*\"( focused)? @").matcher(c.run("screen w8amy"));
        // Typing stops when either the fields or the matches run out; null consumes a field
        // without typing into it.
        for (int i = 0; i < fields.length && m.find(); i++)
            if (fields[i] != null) c.run("type w8amy " + m.group(1) + " " + fields[i]);
        for (String s : steps) press(s);
        press("Save Settings");
        // Waits 3 ticks for the sign to be rewritten before reading it back.
        c.run("wait 3");
        return c.run("show 0 64 " + z);
    }

    /** Presses the button, checkbox or radio button of that text, or chooses that item of a combo box. */
    static void press(String text)
    {
        String screen = c.run("screen w8amy");
        // Pattern.quote and the closing quote require the exact label; buttons, checkboxes and
        // radios are tried before combo items.
        Matcher b = Pattern.compile("(\\d+) (button|checkbox|radio) \"" + Pattern.quote(text) + "\"").matcher(screen);
        // Finds a combo line with an item numbered n whose text is exact; group 2 is that item
        // number.
        Matcher combo = Pattern.compile("(\\d+) combo .*?(\\d+):\"" + Pattern.quote(text) + "\"").matcher(screen);
        if (b.find()) c.run("press w8amy " + b.group(1));
        else { assertTrue(combo.find(), text + " in " + screen); c.run("choose w8amy " + combo.group(1) + " " + combo.group(2)); }
    }

    /**
     * f() gives an empty array, so save types nothing and only presses its steps.
     */
    static String[] f(String... fields) { return fields; }

    /**
     * True when the block's shown data is 8, the value StartTest also reads for the thrown lever.
     */
    static boolean on(int x, int y, int z) { return c.run("show " + x + " " + y + " " + z).contains(" data 8 "); }

    /**
     * Sets the input wire's power and waits 2 ticks for the IC to react.
     */
    static void power(int z, int level) { c.run("power -1 64 " + z + " " + level); c.run("wait 2"); }

    @Test
    void block()
    {
        open(8000, "[Block]|1|0|Forward 3");
        // the offset "abc" reads 0 and is saved as the least offset, 2
        assertTrue(save(8000, f("4", "2", null, null, "abc"), "West").contains("|4 2|0 0|West 2"));
        power(8000, 15);
        // Powering puts block 4 with data 2 at z + 2, as the saved lines ask.
        assertTrue(c.run("show 0 64 8002").contains("COBBLESTONE (4) data 2"));
        // w8bob is not the owner or an admin, so his click is refused.
        assertTrue(c.run("click w8bob 0 64 8000 right").contains("[to w8bob] §cYou are not the owner or an admin of this IC"));
    }

    @Test
    void chat()
    {
        open(8020, "[Chat]|w8var|w8scr|");
        // Fields null, w8tab and w8said with Private give [Chat]|w8said|w8scr|P~w8tab.
        assertTrue(save(8020, f(null, "w8tab", "w8said"), "Private").contains("§f[Chat]|w8said|w8scr|P~w8tab"));
        c.run("tp w8amy 1 65 8020");
        assertFalse(c.run("chat w8amy hello").contains("<w8amy>"));
        // The chat line is held back and stored under w8amy.w8tab, the owner's private table.
        assertEquals("hello", Parser.getVariable("w8said", "w8amy.w8tab"));
    }

    @Test
    void clock()
    {
        open(8040, "[Clock]|5|T~|");
        // an empty period reads 0 and becomes 10; no longer triggered, the clock runs without input
        assertTrue(save(8040, f(""), "Triggered").contains("§f[Clock]|10||"));
        boolean ticked = false;
        // Polls every 2 ticks, up to 50 ticks, until the lever turns on.
        for (int i = 0; i < 25 && !ticked; i++) { c.run("wait 2"); ticked = on(2, 64, 8040); }
        assertTrue(ticked);
    }

    @Test
    void counter()
    {
        open(8060, "[Counter]|5|0|");
        assertTrue(save(8060, f("2")).contains("§f[Counter]|2|0|"));
        power(8060, 15);
        // Counting to 2: after the first rise and fall the lever is still off, and the second rise
        // turns it on.
        power(8060, 0);
        assertFalse(on(2, 64, 8060));
        power(8060, 15);
        assertTrue(on(2, 64, 8060));
    }

    @Test
    void delay()
    {
        open(8080, "[Delay]|20||");
        assertTrue(save(8080, f("6")).contains("§f[Delay]|6||"));
        power(8080, 15);
        assertFalse(on(2, 64, 8080));
        // The lever is off at once and on after the 6 saved ticks.
        c.run("wait 6");
        assertTrue(on(2, 64, 8080));
    }

    @Test
    void detect()
    {
        open(8100, "[Detect]|Any 5|20|");
        // an empty interval becomes 10, as on the sign
        assertTrue(save(8100, f("3", "", "4"), "Player", "Up").contains("§f[Detect]|Player 3.0|10|Up 4"));
        // The chip is at y 64, so Up 4 gives a centre at 68; at y 70 the player is 2 away and
        // within 3, at y 75 it is 7 away.
        c.run("tp w8amy 1 70 8100");
        c.run("wait 25");
        assertTrue(on(2, 64, 8100));
        c.run("tp w8amy 1 75 8100");
        c.run("wait 25");
        assertFalse(on(2, 64, 8100));
    }

    @Test
    void money()
    {
        c.run("block 2 64 8120 WALL_SIGN 4");
        // A sign and a button take the lever's spot, so open places no lever there.
        c.run("block 2 63 8120 STONE_BUTTON");
        open(8120, "[Money]|w8payer||");
        assertTrue(save(8120, f("7", null, "w8bank")).contains("§f[Money]|w8payer||w8bank"));
        assertTrue(c.run("show 2 64 8120").contains("|Pay 7$ to|w8amy|"));
        c.run("money w8bob 10");
        // w8bob pays at the button; the payer's name goes to the public table, since Private was
        // not chosen.
        assertTrue(c.run("click w8bob 2 63 8120 left").contains("§aSent 7.0 to w8amy"));
        assertEquals("w8bob", Parser.getVariable("w8payer", "public.w8bank"));
    }

    @Test
    void pulseAndEPulse()
    {
        open(8140, "[Pulse]|20|1|20");
        // fields: count, on ticks, off ticks; lines: on ticks, count, off ticks
        assertTrue(save(8140, f("2", "3", "4")).contains("§f[Pulse]|3|2|4"));
        c.run("power -1 64 8140 15");
        int pulses = 0;
        // Counts rising edges over 16 ticks; 3 on, 4 off and 3 on again is 10 ticks, so both
        // pulses fit.
        for (int i = 0, was = 0; i < 16; i++, c.run("wait 1")) { int now = on(2, 64, 8140) ? 1 : 0; pulses += now > was ? 1 : 0; was = now; }
        assertEquals(2, pulses);
        open(8160, "[EPulse]|20|1|20");
        // EPulse saves its empty on and off fields as 0.
        assertTrue(save(8160, f("3", "", "")).contains("§f[EPulse]|0|3|0"));
    }

    @Test
    void rand()
    {
        open(8180, "[Rand]|50||");
        assertTrue(save(8180, f("100")).contains("§f[Rand]|100||"));
        power(8180, 15);
        assertTrue(on(2, 64, 8180));
        // a wrong entry throws in the Save handler: nothing changes
        assertTrue(save(8180, f("abc")).contains("§f[Rand]|100||"));
    }

    @Test
    void recv()
    {
        open(8200, "[Recv]|w8ch0||");
        // Private makes the channel P~w8ch1, and a Send by the same owner on w8ch1 still reaches
        // it.
        assertTrue(save(8200, f("w8ch1"), "Private").contains("§f[Recv]|P~w8ch1||"));
        c.run("block -1 64 8210 REDSTONE_WIRE");
        c.run("sign w8amy 0 64 8210 4 [Send]|w8ch1||");
        power(8210, 15);
        assertTrue(on(2, 64, 8200));
    }

    @Test
    void send()
    {
        // The receiver's lever and sign exist before the sender is opened.
        c.run("block 2 64 8230 LEVER");
        c.run("sign w8amy 0 64 8230 4 [Recv]|w8ch3||");
        open(8220, "[Send]|w8ch2||");
        assertTrue(save(8220, f("w8ch3")).contains("§f[Send]|w8ch3||"));
        power(8220, 15);
        assertTrue(on(2, 64, 8230));
        // an empty channel marks the sender invalid
        assertTrue(save(8220, f("")).contains("§4[Send]|||"));
    }

    @Test
    void screenAndBScreen()
    {
        c.run("block 1 64 8240 WOOL");
        // Wool at the chip and above the sign backs only a 1 by 1 screen.
        c.run("block 0 65 8240 WOOL 5");
        open(8240, "[Screen]|w8scr|1 1|Wall");
        // a size without wool marks the IC invalid; a good size saved again marks it valid
        assertTrue(save(8240, f(null, "2", "1")).contains("§4[Screen]|w8scr|2 1|Wall"));
        // width and height are kept within 1..1000 and 1..256
        assertTrue(save(8240, f("w8scr2", "0", "1"), "Private", "Floor").contains("§f[Screen]|P~w8scr2|1 1|Floor"));
        open(8260, "[BScreen]|w8bs|1 1|Wall");
        // The height 300 is kept to 256.
        assertTrue(save(8260, f("w8bs2", "2", "300"), "Ceiling").contains("§f[BScreen]|w8bs2|2 256|Ceiling"));
    }

    @Test
    void sign()
    {
        // With Forward 2, icdebug reports a lever found; after West 3 it reports the sign placed
        // here.
        c.run("block 0 64 8283 WALL_SIGN 4");
        open(8280, "[Sign]|P~w8txt|Forward|2");
        c.run("look w8amy 0 64 8280");
        assertTrue(c.run("cmd w8amy icdebug").contains("LEVER found"));
        assertTrue(save(8280, f("w8txt2", "3"), "West").contains("§f[Sign]|P~w8txt2|West|3"));
        assertTrue(c.run("cmd w8amy icdebug").contains("Sign: §afound"));
    }

    @Test
    void spawn()
    {
        open(8300, "[Spawn]|Blaze||");
        // No fields, only the Cow item of the combo.
        assertTrue(save(8300, f(), "Cow").contains("§f[Spawn]|Cow||"));
        power(8300, 15);
        // The cow appears at the centre of the block above the chip.
        assertTrue(c.run("entities").matches("(?s).*COW #\\d+ at 1.5,65.0,8300.5.*"));
    }

    @Test
    void time()
    {
        open(8320, "[Time]|5000|6000|");
        // the window is kept within 0..24000
        assertTrue(save(8320, f("-5", "2000")).contains("§f[Time]|0|2000|"));
        // 1500 is inside 0..2000 and turns the lever on; 3000 is outside and turns it off.
        c.run("time 1500");
        c.run("wait 4");
        assertTrue(on(2, 64, 8320));
        c.run("time 3000");
        c.run("wait 4");
        assertFalse(on(2, 64, 8320));
    }

    @Test
    void toggle()
    {
        open(8340, "[Toggle]|||");
        // The falling edge flag saves as FE~; a rise leaves the lever off and a fall turns it on.
        assertTrue(save(8340, f(), "Falling edge triggered").contains("§f[Toggle]|FE~||"));
        power(8340, 15);
        assertFalse(on(2, 64, 8340));
        power(8340, 0);
        assertTrue(on(2, 64, 8340));
    }

    @Test
    void touch()
    {
        open(8360, "[Touch]|w8who|w8scr|");
        // The empty first field clears the former w8scr line.
        assertTrue(save(8360, f("", "w8tt", "w8clicker"), "Private").contains("§f[Touch]|w8clicker||P~w8tt"));
        // w8bob's click is stored under w8amy.w8tt, since the table is private to the owner.
        c.run("click w8bob 2 64 8360 left");
        assertEquals("w8bob", Parser.getVariable("w8clicker", "w8amy.w8tt"));
    }

    @Test
    void trigger()
    {
        c.run("block 1 64 8382 LEVER");
        open(8380, "[Trigger]|Forward|2|");
        // a count below 2 is saved as 2
        assertTrue(save(8380, f("1"), "West").contains("§f[Trigger]|West|2|"));
        power(8380, 15);
        // The lever placed at 1 64 8382 is thrown once powered.
        assertTrue(on(1, 64, 8382));
        assertTrue(save(8380, f("3")).contains("§f[Trigger]|West|3|"));
    }

    @Test
    void velocity()
    {
        open(8400, "[Velocity]|0|1|0");
        // a wrong entry reads 0.0
        assertTrue(save(8400, f("0.5", "x", "2")).contains("§f[Velocity]|0.5|0.0|2.0"));
        c.run("tp w8amy 1 65 8400");
        power(8400, 15);
        assertTrue(c.run("entities").contains("PLAYER w8amy at 1.0,65.0,8400.0 velocity 0.5,0.0,2.0"));
    }

    /** After a restart (the world's blocks kept, the plug-in's rows and the saved sign lines) the IC runs by the saved values. */
    @Test
    void savedSettingsOutliveARestart() throws Exception
    {
        // A temporary folder keeps this world, database and config apart from the shared server's.
        File dir = Files.createTempDirectory("w8restart").toFile();
        // The indexes are written out directly because the session's output is read only at its
        // end; the saves give 5 0 and West 4.
        String first = TestServer.session(dir, TestServer.docsPort(), Console.class, "wait 200", "join w8amy op spout", "block 1 64 8500 STONE", "sign w8amy 0 64 8500 4 [Block]|1|0|Forward 3",
                "wait 3", "click w8amy 0 64 8500 right", "press w8amy 23", "type w8amy 26 5", "type w8amy 36 4", "choose w8amy 37 9",
                "press w8amy 38", "wait 3", "show 0 64 8500");
        Matcher lines = Pattern.compile("lines: (.*)").matcher(first);
        assertTrue(lines.find() && lines.group(1).equals("§f[Block]|5 0|0 0|West 4"), first);
        // The second session waits out the startup delay before powering, so the loaded IC acts on
        // its stored values.
        String second = TestServer.session(dir, TestServer.docsPort(), Console.class, "join w8amy op spout", "block -1 64 8500 REDSTONE_WIRE", "wait 200", "power -1 64 8500 15", "wait 2", "show 0 64 8504");
        // Block 5 appears four blocks along at 8504, so both the type and the distance were kept.
        assertTrue(second.contains("loaded 1 of 1 ICs") && Pattern.compile("0,64,8504: \\w+ \\(5\\) data 0 ").matcher(second).find(), second);
    }
}
