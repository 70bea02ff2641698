/*
 * Tests ICs that act on ticks and time, using GateICTest's console and its ic, levers and power
 * helpers on the same layout. after schedules lever reads on the server's main thread at
 * cumulative ticks and runs the server past the last one, so each read lands at its exact tick.
 * changes builds on after with one-tick steps and counts the lever flips. Each test uses its own z
 * values.
 */
package de.calrotro.NeoScript;

import static de.calrotro.NeoScript.GateICTest.c;
import static de.calrotro.NeoScript.GateICTest.ic;
import static de.calrotro.NeoScript.GateICTest.levers;
import static de.calrotro.NeoScript.GateICTest.power;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.calrotro.NeoScript.func.Func;

/** ICs that act on ticks and time, laid out as in GateICTest. */
class TimingICTest
{
    /**
     * GateICTest's setup runs before any test here.
     */
    @BeforeAll
    static void start() { GateICTest.start(); }

    /**
     * Lever states of the ICs at zs after each wait, e.g. "10 01", read on the main thread at
     * those ticks (a lagging server catches up in bursts, so reading after a wait may come late).
     */
    static String after(int[] zs, int... waits)
    {
        // For waits 5 and 7, reads happen at ticks 5 and 12, and the server then waits 13 ticks.
        String[] seen = new String[waits.length];
        int tick = 0;
        for (int i = 0; i < waits.length; i++)
        {
            int k = i;
            // k copies i so each task writes its own slot; tick grows by each wait in turn.
            c.server.getScheduler().scheduleSyncDelayedTask(null, () -> seen[k] = levers(zs), tick += waits[i]);
        }
        c.run("wait " + (tick + 1));
        return String.join(" ", seen);
    }

    /** How often the lever at 2,64,z changes within the given ticks. */
    static int changes(int z, int ticks)
    {
        int[] each = new int[ticks];
        java.util.Arrays.fill(each, 1);
        String[] seen = after(new int[] {z}, each).split(" ");
        int n = 0;
        // Counts the differences between neighbouring reads; "0 0 1 1 0" gives 2.
        for (int i = 1; i < ticks; i++) if (!seen[i].equals(seen[i - 1])) n++;
        return n;
    }

    @Test
    void clockTogglesEveryPeriodAndTriggeredOnlyWhileAnInputIsPowered()
    {
        assertEquals("§f[Clock]|2||", ic(1500, "[Clock]|2||", ""));
        // An empty period is saved as 10.
        assertEquals("§f[Clock]|10|T~|", ic(1510, "[Clock]||T~|", "B"));
        assertTrue(changes(1500, 12) >= 2);
        // Triggered and unpowered, the clock does not flip in 25 ticks.
        assertEquals(0, changes(1510, 25));
        power(1510, 'B', 15);
        assertTrue(changes(1510, 45) >= 2);
    }

    @Test
    void delayReplaysEachEdgeAfterItsTicks()
    {
        int[] z = {1520};
        ic(z[0], "[Delay]|10||", "B");
        power(z[0], 'B', 15);
        String seen = after(z, 5, 7);
        power(z[0], 'B', 0);
        // With a delay of 10, the rise shows at 12 ticks but not at 5, and the fall likewise,
        // giving "0 1 1 0".
        assertEquals("0 1 1 0", seen + " " + after(z, 5, 7));
    }

    @Test
    void pulseGivesItsPulsesOnARiseAndEPulseOnEveryChange()
    {
        int[] z = {1530, 1540};
        // The empty fields take the defaults 1 and 20.
        assertEquals("§f[EPulse]|6|1|20", ic(1540, "[EPulse]|6||", "B"));
        ic(1530, "[Pulse]|6|2|6", "B");
        power(1530, 'B', 15);
        power(1540, 'B', 15);
        String seen = after(z, 3, 6, 6, 6, 6);
        power(1530, 'B', 0);
        power(1540, 'B', 0);
        // Reads at 3, 9, 15, 21 and 27 ticks: Pulse with 6 on, count 2 and 6 off goes on, off, on,
        // off, off; EPulse gives one pulse on the rise and another, "01", after the fall.
        assertEquals("11 00 10 00 00 01", seen + " " + after(z, 3));
    }

    @Test
    void randSetsTheLeverBothWaysAndABadPercentBecomes50()
    {
        int z = 1550;
        // 150 is out of range and saved as 50.
        assertEquals("§f[Rand]|50||", ic(z, "[Rand]|150||", "B"));
        Set<String> seen = new HashSet<String>();
        // Re-powers up to 60 times until both lever states have been seen.
        for (int i = 0; i < 60 && seen.size() < 2; i++)
        {
            power(z, 'B', 0);
            power(z, 'B', 15);
            seen.add(levers(z));
        }
        assertEquals(2, seen.size());
    }

    @Test
    void timeHoldsTheLeverOnInsideItsWindowAlsoAcrossMidnight()
    {
        int[] z = {1560, 1570};
        ic(1560, "[Time]|1000|2000", "");
        ic(1570, "[Time]|23000|500", "");
        String seen = "";
        for (int t : new int[] {1500, 100, 12000})
        {
            c.run("time " + t);
            seen += after(z, 4) + " ";
        }
        // Time 1500 is inside 1000..2000 only; 100 is inside 23000..500 across midnight; 12000 is
        // inside neither.
        assertEquals("10 01 00 ", seen);
    }

    @Test
    void detectSwitchesOnTheNearestKindWithinItsCappedRadius()
    {
        int[] z = {1580};
        assertEquals("§f[Detect]|Player 5.0|2|", ic(1580, "[Detect]|player 5|2|", ""));
        // At x 4.5 the guest is within 5 of the chip, and at 9.5 it is not.
        c.run("tp g3guest 4.5 64 1580.5");
        String seen = after(z, 6);
        c.run("tp g3guest 9.5 64 1580.5");
        seen += " " + after(z, 6);
        // a monster one block from chip + Up 3, a pig right there; triggered only while powered
        ic(1590, "[Detect]|monster 2|T~2|up 3", "B");
        c.run("spawn zombie 1 67 1591");
        c.run("spawn pig 1 67 1590");
        seen += " " + after(new int[] {1590}, 6);
        power(1590, 'B', 15);
        // The zombie is one block from chip + Up 3, but nothing shows until the input is powered.
        assertEquals("1 0 0 1", seen + " " + after(new int[] {1590}, 6));

        c.run("perm g3guest NeoScript.IC.Detect");
        // Without the ignore permission the radius is cut to detectMaxRadius and the bad interval
        // x becomes 10.
        assertEquals("§f[Detect]|Animal " + (double) Func.detectMaxRadius + "|10|", ic("g3guest", 1600, "[Detect]|animal 40|x|", ""));
        c.run("perm g3guest NeoScript.Script.ignoreDetectMaxRadius");
        assertEquals("§f[Detect]|Any 40.0|20|", ic("g3guest", 1610, "[Detect]|any 40|20|", ""));
    }
}
