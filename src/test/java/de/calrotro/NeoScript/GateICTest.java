/*
 * Drives gate and world ICs through a shared console. Each test builds an IC at its own z with
 * ic(): a chip block, an output lever, wires on the chosen inputs, then the sign. It then changes
 * wire power and reads the lever, the sign lines or the world. Every helper derives its
 * coordinates from z alone, so tests keep apart only by using distinct z values. Some reads follow
 * a two-tick wait so that the IC's scheduled sign tasks have run.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Console;

/** Gate and world ICs, each on a wall sign at 0,64,z with data 4 (chip 1,64,z, lever 2,64,z). */
class GateICTest
{
    static Console c;

    @BeforeAll
    static void start()
    {
        c = TestServer.get();
        // Joins each player only if absent, so a second run on the same server does not join them
        // again. The first word is the name and the rest are the flags join takes.
        for (String p : new String[] {"g3owner op spout", "g3guest"})
            if (c.server.getPlayerExact(p.split(" ")[0]) == null) c.run("join " + p);
    }

    /** The input of the IC at 0,64,z: B behind the sign, L at z-1, R at z+1. */
    static String at(int z, char in)
    {
        // For z 1000, B gives "-1 64 1000", L gives "0 64 999" and R gives "0 64 1001". Any char
        // other than B or L falls through to R.
        return in == 'B' ? "-1 64 " + z : "0 64 " + (in == 'L' ? z - 1 : z + 1);
    }

    /** Chip block, lever, wires on the named inputs, then the sign; returns its lines once written. */
    static String ic(String owner, int z, String text, String wires)
    {
        c.run("block 1 64 " + z + " STONE");
        c.run("block 2 64 " + z + " LEVER");
        // Each char of wires wires one input. An empty string wires none, which the Recv signs
        // rely on.
        for (char w : wires.toCharArray()) c.run("block " + at(z, w) + " REDSTONE_WIRE");
        c.run("sign " + owner + " 0 64 " + z + " 4 " + text);
        return lines(z);
    }

    /** The lines of the sign at 0,64,z after the IC's sign tasks ran. */
    static String lines(int z)
    {
        c.run("wait 2");
        // The four lines are joined with |, so "§f[And]|||" is a recognised And with three empty
        // lines. In these assertions §f marks an accepted sign and §4 a refused one.
        return String.join("|", ((Sign) block(0, 64, z).getState()).getLines());
    }

    static String ic(int z, String text, String wires) { return ic("g3owner", z, text, wires); }
    static Block block(int x, int y, int z) { return c.server.world.getBlockAt(x, y, z); }
    static void power(int z, char in, int level) { c.run("power " + at(z, in) + " " + level); }
    /**
     * Bit 8 of a lever's data is its on state; the lower bits hold its facing.
     */
    static boolean lever(int x, int y, int z) { return (block(x, y, z).getData() & 8) != 0; }

    /** The levers at 2,64,z as 1 (on) and 0 (off). */
    static String levers(int... zs)
    {
        StringBuilder s = new StringBuilder();
        // Writes one digit per z in argument order, so levers(1030, 1040) reads "10" when only the
        // first is on.
        for (int z : zs) s.append(lever(2, 64, z) ? 1 : 0);
        return s.toString();
    }

    @Test
    void andIsOnWhenTwoOrMoreWiresAreAllPowered()
    {
        // The sign text is rewritten in the type's own case: [And] here, and [xor] becomes [Xor]
        // below.
        assertTrue(ic(1000, "[And]|||", "BL").startsWith("§f[And]"));
        power(1000, 'B', 15);
        c.run("wait 2");
        // One powered wire out of two keeps the lever off.
        assertEquals("0", levers(1000));
        power(1000, 'L', 15);
        c.run("wait 2");
        assertEquals("1", levers(1000));
        power(1000, 'B', 0);
        c.run("wait 2");
        assertEquals("0", levers(1000));
    }

    @Test
    void xorIsOnForAnOddCountOfPoweredWiresAndPassesASingleWire()
    {
        int z = 1010;
        assertTrue(ic(z, "[xor]|||", "BL").startsWith("§f[Xor]"));
        power(z, 'B', 15);
        c.run("wait 2");
        String seen = levers(z);
        power(z, 'L', 15);
        c.run("wait 2");
        seen += levers(z);
        // Wiring R after the sign exists adds a third live input.
        c.run("block " + at(z, 'R') + " REDSTONE_WIRE");
        power(z, 'R', 15);
        c.run("wait 2");
        seen += levers(z);
        // one wire left: the lever follows it
        c.run("block " + at(z, 'L') + " STONE");
        c.run("block " + at(z, 'R') + " STONE");
        power(z, 'B', 0);
        c.run("wait 2");
        seen += levers(z);
        power(z, 'B', 15);
        c.run("wait 2");
        // Trace: B on gives 1, B and L give 0, three wires give 1, then with only B left, off
        // gives 0 and on gives 1.
        assertEquals("10101", seen + levers(z));
    }

    @Test
    void bitIsSetByTheLeftAndResetByTheRightRisingInput()
    {
        int z = 1020;
        ic(z, "[Bit]|||", "LR");
        power(z, 'L', 15);
        // No wait here: the lever is read right after each power change.
        String seen = levers(z);
        power(z, 'L', 0);
        seen += levers(z);
        power(z, 'R', 15);
        // A rising L sets the bit (1), a falling L keeps it (1), and a rising R resets it (0).
        assertEquals("110", seen + levers(z));
    }

    @Test
    void toggleFlipsOnRisingOrWithFEOnFallingEdges()
    {
        ic(1030, "[Toggle]|||", "B");
        ic(1040, "[Toggle]|FE~||", "B");
        String seen = "";
        for (int level : new int[] {15, 0, 15})
        {
            power(1030, 'B', level);
            power(1040, 'B', level);
            seen += levers(1030, 1040) + " ";
        }
        // Level 15 flips only the first lever, 0 only the second, and 15 again only the first.
        assertEquals("10 11 01 ", seen);
    }

    @Test
    void counterCountsBackRisesToItsTargetOnLine2AndSidesReset()
    {
        int z = 1050;
        ic(z, "[Counter]|3||", "BL");
        for (int i = 0; i < 2; i++) { power(z, 'B', 15); power(z, 'B', 0); }
        String count = lines(z);
        power(z, 'L', 15);
        count += " " + lines(z);
        String seen = "";
        for (int i = 0; i < 4; i++) { power(z, 'B', 15); power(z, 'B', 0); seen += levers(z); }
        assertEquals("§f[Counter]|3|2| §f[Counter]|3|0| 0010 §f[Counter]|3|1|", count + " " + seen + " " + lines(z));
    }

    @Test
    void sendRaisesTheRecvsOfItsChannelPrivateOnesOnlyForTheirAdmins()
    {
        // g3guest gets only the Send and Recv nodes and is not op.
        c.run("perm g3guest NeoScript.IC.Send");
        c.run("perm g3guest NeoScript.IC.Recv");
        ic(1060, "[Send]|g3ch||", "B");
        ic("g3guest", 1070, "[Recv]|g3ch||", "");
        // P~ makes the channel private to this Recv's owner and admins.
        ic("g3guest", 1080, "[Recv]|P~g3ch||", "");
        ic(1090, "[Recv]|g3other||", "");
        ic("g3guest", 1100, "[Send]|g3ch||", "B");
        assertTrue(ic(1110, "[Send]|||", "").startsWith("§4[Send]"));
        power(1060, 'B', 15);
        String seen = levers(1070, 1080, 1090);
        power(1060, 'B', 0);
        seen += " " + levers(1070, 1080, 1090);
        power(1100, 'B', 15);
        // g3owner's Send raises only the public Recv, and only while its input is on. g3guest's
        // Send also raises the private one. The Recv on another channel stays off throughout.
        assertEquals("100 000 110", seen + " " + levers(1070, 1080, 1090));
    }

    @Test
    void blockPlacesTheOnBlockOnARiseAndTheOffBlockOtherwise()
    {
        int z = 1120;
        assertEquals("§f[Block]|35 14|0|Up 2", ic(z, "[Block]|35 14|0|up", "B"));
        power(z, 'B', 15);
        assertEquals(35, block(0, 66, z).getTypeId());
        assertEquals(14, block(0, 66, z).getData());
        power(z, 'B', 0);
        assertEquals(0, block(0, 66, z).getTypeId());
    }

    @Test
    void spawnSpawnsItsMobAboveTheChipAndAnUnknownMobIsInvalid()
    {
        assertEquals("§f[Spawn]|PigZombie||", ic(1130, "[Spawn]|pigzombie||", "B"));
        assertTrue(ic(1140, "[Spawn]|dragonfly||", "B").startsWith("§4[Spawn]"));
        power(1130, 'B', 15);
        power(1140, 'B', 15);
        String entities = c.run("entities");
        // The mob appears at the block centre one above the chip at 1,64,z.
        assertTrue(entities.matches("(?s).*PIG_ZOMBIE #\\d+ at 1\\.5,65\\.0,1130\\.5 .*"));
        // The refused sign spawns nothing at its z.
        assertFalse(entities.contains(",1140.5 "));
    }

    @Test
    void velocityLaunchesOnlyThePlayersOnTheBlockAboveTheChip()
    {
        int z = 1150;
        ic(z, "[Velocity]|0|1.5|-0.5", "B");
        // Gives the block above the chip; only a player standing on it, like g3guest at x 1.5, is
        // launched.
        c.run("block 1 65 " + z + " STONE");
        c.run("tp g3guest 1.5 66 " + z + ".5");
        c.run("tp g3owner 5.5 66 " + z + ".5");
        power(z, 'B', 15);
        assertEquals("0.0,1.5,-0.5", c.server.getPlayerExact("g3guest").getVelocity().toString());
        assertEquals("0.0,0.0,0.0", c.server.getPlayerExact("g3owner").getVelocity().toString());
    }

    @Test
    void triggerMirrorsTheInputOntoTheLeverAtDirectionTimesCount()
    {
        int z = 1160;
        // Up 2 from the chip at 1,64,z targets this lever at 1,66,z.
        c.run("block 1 66 " + z + " LEVER");
        assertEquals("§f[Trigger]|Up|2|", ic(z, "[Trigger]|up|2", "B"));
        String seen = "";
        for (int level : new int[] {15, 7, 0})
        {
            power(z, 'B', level);
            seen += lever(1, 66, z) ? 1 : 0;
        }
        // Any level above 0 counts as on: 15 and 7 give 1, and 0 gives 0.
        assertEquals("110", seen);
        // Trigger drives only the lever at its target, never the usual output lever at 2,64,z.
        assertFalse(lever(2, 64, z));
    }
}
