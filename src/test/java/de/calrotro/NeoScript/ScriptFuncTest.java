/*
 * Runs script functions and methods inside Script ICs. ic writes the script file named after the
 * sign's position, places the chip, a wall sign, an output lever and an input wire, then writes
 * the sign. scr starts the IC with /scr from the console and polls until a marker text appears.
 * Most scripts end with a call that has a wrong argument count or a missing node, and its error
 * message serves as the marker. f6a, f6b and f6c differ in op, granted nodes and client.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.World;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;


import standin.Console;

/**
 * Issue 6: the script functions and methods, group by group, run by Script ICs started with /scr.
 * f6a is op (holds every node), f6b holds only NeoScript.Func.player and NeoScript.Func.block.
 */
class ScriptFuncTest
{
    static Console c;
    static World w;

    @BeforeAll
    static void players()
    {
        c = TestServer.get();
        w = c.server.world;
        c.run("join f6a op spout");
        c.run("join f6b");
        c.run("join f6c spout");
        // f6b gets Script creation and only these two function groups.
        for (String node : new String[] {"NeoScript.IC.Script", "NeoScript.Func.player", "NeoScript.Func.block"})
            c.run("perm f6b " + node);
    }

    /** A Script IC (sign at 0 64 z, one input wire, one output lever) named and commanded cmd. */
    static void ic(String owner, int z, String cmd, String... code) throws Exception
    {
        Path dir = Files.createDirectories(Path.of("plugins/NeoScript/scripts"));
        // Each code argument becomes one line of the script file.
        Files.write(dir.resolve("world_0_64_" + z + ".txt"), List.of(code));
        c.run("block 1 64 " + z + " STONE");
        c.run("block 1 64 " + (z + 1) + " WALL_SIGN 5");
        // Around the chip at x 1: a wall sign at z+1, the output lever at z-1 and the input wire
        // at z+2, which flowAndRedstone powers.
        c.run("block 1 64 " + (z - 1) + " LEVER");
        c.run("block 1 64 " + (z + 2) + " REDSTONE_WIRE");
        c.run("sign " + owner + " 0 64 " + z + " 4 [Script]|" + cmd + "||" + cmd);
    }

    /** Runs /scr cmd and returns what is printed until `until` shows (at most 100 ticks). */
    static String scr(String cmd, String until) { return run("cmd console scr " + cmd, until); }

    static String run(String line, String until)
    {
        String out = c.run(line);
        // Polls two ticks at a time for at most 50 rounds, so 100 ticks. The final four ticks
        // catch output printed after the marker.
        for (int i = 0; i < 50 && !out.contains(until); i++) out += c.run("wait 2");
        return out + c.run("wait 4");
    }

    static int id(int x, int y, int z) { return w.getBlockAt(x, y, z).getTypeId(); }

    @Test
    void mathsAndText() throws Exception
    {
        ic("f6a", 4000, "f6math",
            "\"s\" {Sin;90} ~ \" c\" ~ {Cos;180} ~ \" as\" ~ {ASin;1} ~ \" ac\" ~ {ACos;0} ~ \" q\" ~ {Sqr;<2.25>} ~ A",
            "\" a\" {Asc;\"A\"} ~ \" ch\" ~ {Chr;66} ~ \" i\" ~ {Isset;\\null} ~ {Isset;1} ~ \" d\" ~ {FDate;<1000000000000>;\"yyyy\"} ~ \" t\" ~ {Date} 1 > ~ B",
            "{Disp;a b ~}",
            "{Sin}");
        String out = scr("f6math", "Message");
        // Sin;90 gives 1.0, so angles are in degrees. FDate of 1000000000000 ms with "yyyy" gives
        // 2001, and "{Date} 1 >" gives true.
        assertTrue(out.contains("[to f6a] s1.0 c-1.0 as90.0 ac90.0 q1.5 a65 chB ifalsetrue d2001 ttrue"), out);
        // {Sin} with no argument stops the script with a count error.
        assertTrue(out.contains("{Sin} This function accepts only 1 arguments. There were 0 passed."), out);
    }

    @Test
    void stringMethods() throws Exception
    {
        ic("f6a", 4010, "f6str",
            "\"hello world\" .{Instr;\"world\"} A \"hello\" .{Length} B \"ab\" .{Repeat;3} C",
            "\"a-b-c\" .{Replace;\"-\";\"+\"} D \"hello\" .{Substr;1;3} E \"hello\" .{Substr;2} F",
            "{Disp;a\" \"~b~\" \"~c~\" \"~d~\" \"~e~\" \"~f~}",
            "\"x\" .{Length;1}");
        String out = scr("f6str", "Message");
        // Instr gives 6, Length 5, Substr;1;3 gives "el" (end index 3) and Substr;2 gives "llo".
        assertTrue(out.contains("[to f6a] 6 5 ababab a+b+c el llo"), out);
        // the String helper has the parser: a wrong count is reported, not a NullPointerException
        assertTrue(out.contains("This function accepts only 0 arguments. There were 1 passed."), out);
    }

    @Test
    void listMethodsAndContentsReadBack() throws Exception
    {
        ic("f6a", 4020, "f6list",
            "{List} A a .{Add;\"x\";\"y\";\"z\"} a .{Size} B a .{Contains;\"y\"} C a .{Index;\"z\"} D a .{Get;1} E",
            "a .{Set;0;\"w\"} a .{Remove;2} a .{Contents} F {List;f} G g .{Contents} f == H g .{Get;0} I",
            // an empty list reads back too
            "a .{Clear} a .{Size} J a .{Contents} K {List;k} .{Size} L",
            "{Disp;b\" \"~c~\" \"~d~\" \"~e~\" \"~f~\" \"~h~\" \"~i~\" \"~j~\" \"~k~\" \"~l~}",
            "a .{Add}");
        String out = scr("f6list", "Message");
        // The Contents string rebuilds an equal list through {List;f}, as H shows. Clear leaves
        // size 0 and Contents "[]".
        assertTrue(out.contains("[to f6a] 3 true 2 y [dw==,eQ==] true w 0 [] 0"), out);
        // The final {Add} has no arguments.
        assertTrue(out.contains("{List} This function accepts only 1 to 99 arguments. There were 0 passed."), out);
    }

    @Test
    void matrixMethodsAndContentsReadBack() throws Exception
    {
        ic("f6a", 4030, "f6mat",
            "{Matrix;3;2} A a .{Set;0;0;5} a .{Get;0;0} B a .{SetRow;1;7;8;9} a .{SetCol;0;1;2} a .{Set;1;0;\"hi\"}",
            "a .{Contents} C {Matrix;c} D d .{Contents} c == E d .{Get;1;0} F",
            // Clear takes no arguments; a matrix with empty cells reads back too
            "a .{Clear} a .{Set;2;1;4} a .{Contents} G {Matrix;g} .{Contents} g == H",
            "{Disp;b\" \"~c~\" \"~e~\" \"~f~\" \"~g~\" \"~h~\" \"~{Isset;a .{Get;0;0}}~}",
            "a .{Get;3;0}");
        String out = scr("f6mat", "Message");
        // Get;1;0 gives "hi" from the rebuilt matrix. After Clear, Isset on 0,0 gives false.
        assertTrue(out.contains("[to f6a] 5 [3x2][1,aGk=,,2,8,9] true hi [3x2][,,,,,4] true false"), out);
        // Get;3;0 on a 3x2 matrix passes the first bound, since indexes start at 0.
        assertTrue(out.contains("{Matrix} (3|0) is out of matrix bounds (3|2)"), out);
    }

    @Test
    void chatAndPlayers() throws Exception
    {
        c.run("tp f6b 0 64 4042");
        // f6b stands two blocks from the sign and f6a far off, for the range checks.
        c.run("tp f6a 0 64 4100");
        ic("f6a", 4040, "f6chat",
            "{Disp;\"own &aer\"} {Disp;\"near\";5} {DispTo;\"to b\";\"f6b\"}",
            "{Players} A a .{Contains;\"f6b\"} B {PlayerPos;\"f6b\"} C_1 C_2 C_3 {ICPos} D_1 D_2 D_3 {Detect;5;\"player\"} E",
            "{Disp;b\" \"~c_1~\" \"~c_3~\" \"~d_1~\" \"~d_3~\" \"~e~}",
            "{ConCmd;\"icdebug 999999\"} {ConCmd;\"icdebug 999999\";1}",
            "a .{Get}");
        String out = scr("f6chat", "Message");
        assertTrue(out.contains("[to f6a] own §aer"), out);
        assertTrue(out.contains("[to f6b] near") && !out.contains("[to f6a] near"), out);
        assertTrue(out.contains("[to f6b] to b"), out);
        // PlayerPos gives x 0.0 and z 4042.0, ICPos gives 0 and 4040, and Detect;5 finds f6b.
        assertTrue(out.contains("[to f6a] true 0.0 4042.0 0 4040 true"), out);
        // One ConCmd reply reaches f6a and the other prints as a bare console line.
        assertTrue(out.contains("[to f6a] §cIC does not exist") && out.matches("(?s).*(^|\n)§cIC does not exist.*"), out);
        // the list made by Players has the parser
        assertTrue(out.contains("{List} This function accepts only 1 arguments. There were 0 passed."), out);

        ic("f6b", 4050, "f6chatb", "{Disp;\"from b\"} {Disp;\"wide\";20} {Players}");
        // f6b lacks playerInfo, and Disp's range of 20 is over the limit of 16, so "wide" is never
        // sent.
        out = scr("f6chatb", "range limit");
        assertTrue(out.contains("[to f6b] from b") && !out.contains("wide"), out);
        assertTrue(out.contains("{Players} This function requires the permission NeoScript.Func.playerInfo."), out);
        assertTrue(out.contains("{Disp} Display range limit of 16 exceeded."), out);
        ic("f6a", 4060, "f6pos", "{PlayerPos}");
        assertTrue(scr("f6pos", "Message").contains("{PlayerPos} This function accepts only 1 arguments. There were 0 passed."));
    }

    @Test
    void blocksNearTheIC() throws Exception
    {
        ic("f6a", 4100, "f6blk",
            "{Set;0;2;0;1} {Set;0;3;0;35;14} {Cuboid;2;2;0;3;3;1;4}",
            "{Replace;2;2;0;2;3;1;4;5} {Replace;3;2;0;3;2;1;4;0;20;0} {Copy;2;2;0;3;3;1;5;2;0} {Sleep;300}",
            "{Disp;{Get;0;2;0}\" \"~{Get;0;3;0;1}~\" \"~{Get;6;2;1}~}",
            "{Replace;1;1;1;2;2;2;1}");
        String out = scr("f6blk", "Message");
        // Get;0;3;0;1 reads the data value 14 set with wool type 35.
        assertTrue(out.contains("[to f6a] 1 14 20"), out);
        assertTrue(out.contains("{Replace} This function accepts only 8 or 10 arguments. There were 7 passed."), out);
        // Relative coordinates map onto the world here: x 2, y 2, z 1 is 2,66,4101. Replace turned
        // the 4 there into 5.
        assertEquals(5, id(2, 67, 4101));
        assertEquals(20, id(3, 66, 4101));
        assertEquals(4, id(3, 67, 4100));
        // Copy pasted the replaced column at x 5.
        assertEquals(5, id(5, 66, 4100));
        assertEquals(4, id(6, 67, 4100));

        // without the ignore nodes: no "no permission" on the way, the whitelist, the radius and the
        // block limit hold
        ic("f6b", 4120, "f6blkb",
            "{Set;0;2;0;1} {Cuboid;1;2;0;1;2;0;1} {Copy;0;2;0;1;2;0;0;3;0} {Sleep;300} {Disp;\"got \" {Get;1;3;0}~}",
            "{Set;0;3;0;7} {Set;0;20;0;1} {Disp;\"not reached\"}");
        out = scr("f6blkb", "exceeded");
        assertTrue(out.contains("[to f6b] got 1") && !out.contains("no permission") && !out.contains("not reached"), out);
        assertTrue(out.contains("{Set} This function is not allowed to set the block 7 (BEDROCK)."), out);
        assertTrue(out.contains("{Set} Set block range of 16 exceeded."), out);
        ic("f6b", 4130, "f6blkc", "{Cuboid;0;2;1;9;3;11;1} {Disp;\"went on\"}");
        out = scr("f6blkc", "went on");
        // The Cuboid covers 10×2×11 = 220 blocks, over the 200 limit, so it sets none and the
        // script goes on.
        assertTrue(out.contains("{Cuboid} Set block limit of 200 exceeded."), out);
        assertEquals(0, id(0, 66, 4131));
        // the radius holds where Copy pastes and where Replace sets
        ic("f6b", 4150, "f6blkd", "{Copy;0;2;0;0;2;0;0;30;0}");
        assertTrue(scr("f6blkd", "Message").contains("{Copy} Set block range of 16 exceeded."));
        ic("f6b", 4160, "f6blke", "{Replace;0;30;0;0;30;0;0;1}");
        assertTrue(scr("f6blke", "Message").contains("{Replace} Set block range of 16 exceeded."));

        // under R~ Get maps x and z as Set does (data 4: x and z swap); BSet takes world coordinates as BGet does
        ic("f6a", 4140, "R~f6rel", "{Set;1;2;0;4} {BSet;3;70;4140;5} {Sleep;300} {Disp;{Get;1;2;0}\" \"~{BGet;3;70;4140}~}");
        assertTrue(scr("R~f6rel", "[to f6a]").contains("[to f6a] 4 5"));
        // Relative 1;2;0 under R~ lands at 0,66,4141, with x and z swapped.
        assertEquals(4, id(0, 66, 4141));
    }

    @Test
    void blocksAnywhere() throws Exception
    {
        c.run("block 11 64 4200 CHEST");
        c.run("block 11 64 4201 FURNACE");
        c.run("block 11 64 4202 DISPENSER");
        c.run("block 12 64 4200 WALL_SIGN 4");
        c.run("block 12 64 4201 WALL_SIGN 4");
        ic("f6a", 4210, "f6bany",
            "{BSet;10;70;4200;1} {BSetInv;11;64;4200;0;5;4} {BSetInv;11;64;4201;2;3;5} {BSetInv;11;64;4202;1;2;17;2}",
            "{BSetLine;12;64;4200;0;\"[And]\"} {BSetLine;12;64;4201;1;\"hello\"} {Sleep;300}",
            "{BGetInv;11;64;4200;0} A B C {BGetInv;11;64;4202;1} D E F",
            "{Disp;{BGet;10;70;4200}\" \"~a~\" \"~b~\" \"~e~\" \"~f 1 +~\" \"~{BGetLine;12;64;4201;1}~}",
            "{BCreateIC;12;64;4200} {BGet;1;2}");
        String out = scr("f6bany", "Message");
        // Values printed: BGet reads 1, the chest slot gives 5 and 4, the dispenser slot 17, f + 1
        // gives 3.0, and the sign line reads "hello".
        assertTrue(out.contains("[to f6a] 1 5 4 17 3.0 hello"), out);
        assertTrue(out.contains("{BGet} This function accepts only 3 to 4 arguments. There were 2 passed."), out);
        assertTrue(c.run("show 11 64 4201").contains("slot 2: 3 x WOOD"));
        assertTrue(c.run("show 12 64 4200").contains("§f[And]"));
        // BCreateIC turned the [And] sign into a registered And IC.
        assertTrue(c.run("cmd f6a icdebug " + Main.findIC(w.getBlockAt(12, 64, 4200).getLocation()).id).contains("Type: §aAnd"));

        ic("f6b", 4220, "f6banyb", "{BGet;10;70;4200}");
        // f6b lacks NeoScript.Func.admin.
        assertTrue(scr("f6banyb", "Message").contains("{BGet} This function requires the permission NeoScript.Func.admin."));
    }

    @Test
    void entitiesAndSound() throws Exception
    {
        c.run("tp f6a 0 64 4305");
        c.run("spawn pig 0.5 66 4300.5");
        c.run("spawn cow 5.5 66 4300.5");
        ic("f6a", 4300, "f6ent",
            "{Velocity;0 1 -;2;0 1 -;1;3;1;0;1;0} {Arrow;0;3;0;3;0;4;2}",
            "{Music;\"http://127.0.0.1/all.ogg\"} {Music;\"http://127.0.0.1/near.ogg\";10;50}",
            "{Velocity;1;2}");
        String out = scr("f6ent", "Message") + c.run("entities");
        // Only the pig within range gets velocity 0,1,0; the cow at x 5.5 keeps none.
        assertTrue(out.contains("at 0.5,66.0,4300.5 velocity 0.0,1.0,0.0") && out.contains("at 5.5,66.0,4300.5 velocity 0.0,0.0,0.0"), out);
        // The velocity's x shows floating-point rounding of 1.2.
        assertTrue(out.contains("at 0.0,67.0,4300.0 velocity 1.2000000000000002,0.0,1.6"), out);
        assertTrue(out.contains("[music to f6a] http://127.0.0.1/all.ogg") && out.contains("[music to f6c] http://127.0.0.1/all.ogg"), out);
        // Radius 10 reaches f6a but not f6c. f6b has no client and gets neither track.
        assertTrue(out.contains("[music to f6a] http://127.0.0.1/near.ogg (volume 50)") && !out.contains("[music to f6c] http://127.0.0.1/near") && !out.contains("[music to f6b]"), out);
        assertTrue(out.contains("{Velocity} This function accepts only 9 to 10 arguments. There were 2 passed."), out);

        // a squid is found by its name only, as it is no animal
        c.run("spawn squid 0.5 66 4320.5");
        ic("f6a", 4320, "f6squid", "{Disp;{Detect;3;\"animal\";\"squid\"}\" \"~{Detect;3;\"animal\"}~}");
        assertTrue(scr("f6squid", "[to f6a]").contains("[to f6a] true false"));

        ic("f6b", 4310, "f6entb", "{Arrow;0;3;0;3;0;4}");
        assertTrue(scr("f6entb", "Message").contains("{Arrow} This function requires the permission NeoScript.Func.special."));
    }

    @Test
    void flowAndRedstone() throws Exception
    {
        ic("f6a", 4400, "f6flow",
            "{SetOut;0;1} {Date} T {Sleep;300} {Date} t - 290 >= A {GetOut;0} B {GetIn;0} C",
            "{Disp;a\" \"~b~\" \"~c~} {GetIn;5}");
        String out = run("power 1 64 4402 15", "Message"); // the input wire starts it
        // "t - 290 >=" being true shows that Sleep;300 waited. GetOut and GetIn both read on.
        assertTrue(out.contains("[to f6a] true true true"), out);
        assertTrue(out.contains("There is no input #5."), out);
        // Data 8 is the on bit of the output lever at z-1, set by SetOut;0;1.
        assertEquals(8, w.getBlockAt(1, 64, 4399).getData());

        // Break pauses the script until /icstop stops it
        ic("f6a", 4410, "f6brk", "{Disp;\"before\"} {Break;\"bp\"} {Disp;\"after\"}");
        out = scr("f6brk", "before") + c.run("wait 10");
        // icstop acts on the IC the player is looking at.
        c.run("look f6a 0 64 4410");
        out += c.run("cmd f6a icstop") + c.run("wait 10");
        assertTrue(out.contains("[to f6a] before") && out.contains("Stopped IC.") && !out.contains("after"), out);
    }

    @Test
    void httpPage() throws Exception
    {
        // The script gets the address without its scheme.
        String url = TestServer.serve("/page", "hello\nweb").substring("http://".length()) + "/page";
        ic("f6a", 4500, "f6http",
            "{HTTP;\"" + url + "\"} A {HTTP;\"http://127.0.0.1:1/none\"} B",
            "{Disp;a .{Substr;0;5}\" \"~a .{Length}~\" \"~{Isset;b}~} {HTTP}");
        String out = scr("f6http", "Message");
        // "hello\nweb" is 9 chars long; the refused port leaves B unset.
        assertTrue(out.contains("[to f6a] hello 9 false"), out);
        assertTrue(out.contains("{HTTP} This function accepts only 1 arguments. There were 0 passed."), out);

        ic("f6b", 4510, "f6httpb", "{HTTP;\"" + url + "\"}");
        // f6b lacks NeoScript.Func.network.
        assertTrue(scr("f6httpb", "Message").contains("{HTTP} This function requires the permission NeoScript.Func.network."));
    }
}
