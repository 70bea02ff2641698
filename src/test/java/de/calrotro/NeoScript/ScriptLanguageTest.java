/*
 * Runs scripts through a single Script IC owned by s5lee and compares what they display to the
 * owner, and what the debug sign shows, with tables of code and expected text. run() rebuilds the
 * IC on each call through ScriptICTest's helpers and starts it with /scr. It then waits while the
 * IC reports it is running and collects the owner's messages. The error test lowers
 * Parser.maxMillis for its run and restores it in finally, since that static limit is shared by
 * every IC on the server.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calrotro.NeoScript.IC.ICScript;
import java.util.stream.Collectors;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import standin.Console;

/** The script language (issue 5, jobs 2 and 5), run by a Script IC at 0 64 3500 through /scr; a literal \n parts lines. */
class ScriptLanguageTest
{
    /** Rebuilds the IC on the code, runs it; returns the owner's messages joined by "|" and the debug sign. */
    private static String[] run(String code) throws Exception
    {
        Console c = ScriptICTest.server();
        // The code is split on the two characters backslash and n, so each part becomes its own
        // line of the file; outs 0 builds no inputs or levers, hence In: 0 Out: 0.
        ScriptICTest.ic(c, "s5lee", 0, 3500, 0, "||s5l", code.split("\\\\n"));
        StringBuilder out = new StringBuilder(c.run("cmd s5lee scr s5l"));
        ICScript ic = (ICScript) Main.findIC(c.server.world.getBlockAt(0, 64, 3500).getLocation());
        // Polls isRunning for up to 100 ticks, then waits 3 more so messages sent at the end of
        // the run arrive.
        for (int i = 0; i < 100 && ic.isRunning; i++) out.append(c.run("wait 1"));
        out.append(c.run("wait 3"));
        // substring(11) drops the 11-character "[to s5lee] " prefix, and joining with | lets one
        // expectation such as a|c cover several Disp calls.
        String said = out.toString().lines().filter(l -> l.startsWith("[to s5lee] "))
                .map(l -> l.substring(11)).collect(Collectors.joining("|"));
        return new String[] { said, c.run("show 0 65 3500") };
    }

    @ParameterizedTest
    @CsvSource(delimiterString = "=>", quoteCharacter = '`', textBlock = """
        1 2 + {Disp;}                                          => 3.0
        5 3 - 4 * {Disp;}                                      => 8.0
        6 4 / 7 2 % ~ {Disp;}                                  => 1.51
        4 ++ -- ++ {Disp;}                                     => 5
        <1.5> "a\\"b" ~ {Disp;}                                => 1.5a"b
        1 <1> == 2 2 == != {Disp;}                             => true
        3 2 > 2 3 >= ~ 2 2 <= ~ {Disp;}                        => truefalsetrue
        1 0 > ! 1 1 # ~ 1 0 | ~ 1 1 & ~ {Disp;}                => falsefalsetruetrue
        "12" \\I 1 + <2.7> \\I ~ 1 \\B ~ 3 \\D ~ 5 \\S ~ {Disp;} => 13.02true3.05
        1 ?I ?D 1 >= ~ ?B _ ! # ~ {Disp;}                      => 0falsetrue
        1 2 \\_ _ + \\stack ~ {Disp;} "x" \\cls \\stack {Disp;} => 2.01|0
        5 A a a * 3 B_2 b_2 ~ {Disp;}                          => 25.03
        1 [ "yes" {Disp;} ] 0 [ "no" {Disp;} [ ] ]             => yes
        0 A ( a ++ A a 3 > ! ) a {Disp;}                       => 4
        "" 3 :( "x" ~ :) {Disp;}                               => xxx
        "a" {Disp;} // "b" {Disp;}\\n"c" {Disp;} //{Disp;}     => a|c
        "Disp" A {{a;"dyn"}} "hi" .{{"Length"}} {Disp;}        => dyn|2
        "hello" .{Substr;1;3} "hello" .{Length} ~ {Disp;}      => el5
        "a" {Disp;} . "b" {Disp;}                              => a
        """)
    void scriptsComputeWhatTheLanguageSays(String code, String said) throws Exception
    {
        String[] r = run(code);
        assertEquals(said, r[0]);
        // When nothing fails, the debug sign keeps In: 0 Out: 0 with its other lines blank.
        assertTrue(r[1].contains("lines: In: 0  Out: 0|||"), r[1]);
    }

    @ParameterizedTest
    @CsvSource(delimiterString = "=>", quoteCharacter = '`', textBlock = """
        {Foo;1} "x" {Disp;}              => unknown func|Foo|@L 1 @O 6        => Function Foo not found.
        "a"\\n0 [ 1                      => unclosed bracket|expected ']'|@L 2 @O 4 => A clause which has been opened at Line 2, Offset 2 has not been closed with ']'.
        "a"\\n{Disp                      => unclosed bracket|expected '}'|@L 2 @O 4 => A function which has been opened at Line 2, Offset 0 has not been closed with '}'.
        $5 @0                            => No such input|#5|@L 1 @O 0        => There is no input #5.
        101 :( :)                        => too many loops|#0  max. 100|@L 1 @O 5 => Loop limit of 100 exceeded. Loop nesting: 0
        1 ( 1 )                          => too many loops|#1  max. 100|@L 1 @O 6 => Loop limit of 100 exceeded. Loop nesting: 1
        1 :( 1 :( 1 :( 1 :( :) :) :) :) => too many nested|loops  max. 3|@L 1 @O 18 => Nested loop limit of 3 exceeded.
        0 ?I                             => invalid bound|was 0|@L 1 @O 3     => ?I needs a bound above 0 (was 0).
        {Sleep;1200} "x" {Disp;}         => Timeout|max 1000ms|@L 1 @O 11     => The script execution time was too long (over 1000ms. It has been terminated.
        """)
    void errorsAndLimitsStopTheScriptOnTheDebugSignAndToTheOwner(String code, String sign, String message) throws Exception
    {
        int millis = Parser.maxMillis;
        // A 1000 ms limit lets Sleep 1200 reach the timeout quickly, and restoring it in finally
        // keeps the limit unchanged for later tests even when an assertion fails.
        Parser.maxMillis = 1000;
        try
        {
            String[] r = run(code);
            assertTrue(r[1].contains("lines: In: 0  Out: 0|" + sign), r[1]);
            // \Q..\E matches the message literally, since it holds dots and parentheses, while
            // only the IC number, script line and offset vary.
            assertTrue(r[0].matches("Error at IC #\\d+ at Line \\d, Offset \\d+\\|Message: \\Q" + message + "\\E"), r[0]);
        }
        finally
        {
            Parser.maxMillis = millis;
        }
    }
}
