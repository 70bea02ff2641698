/*
 * Builds an And IC with two powered inputs, checks that it throws its lever and keeps its sign
 * text, then reads the plug-in's config file and its SQLite table to confirm the defaults and the
 * stored owner.
 */
package de.calrotro.NeoScript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import standin.Console;

class StartTest
{
    @Test
    void andICThrowsItsLeverAndIsStored() throws Exception
    {
        Console c = TestServer.get();
        c.run("join steve op spout");
        c.run("block 1 64 0 STONE");
        c.run("block 2 64 0 LEVER");
        c.run("block -1 64 0 REDSTONE_WIRE");
        c.run("block 0 64 -1 REDSTONE_WIRE");
        c.run("sign steve 0 64 0 4 [And]|||");
        // Both inputs are powered at 15, so And throws the lever at 2 64 0.
        c.run("power -1 64 0 15");
        c.run("power 0 64 -1 15");
        c.run("wait 5");
        assertTrue(c.run("show 2 64 0").contains("data 8"));
        assertTrue(c.run("show 0 64 0").contains("§f[And]"));

        String config = Files.readString(Path.of("plugins/NeoScript/config.yml"));
        // The written config holds maxLoops 100 and the SQLite driver.
        assertTrue(config.contains("maxLoops: 100") && config.contains("driver: org.sqlite.JDBC"));
        // The IC's row is found by its sign coordinates, and its owner is the player who placed
        // it.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:plugins/NeoScript/IC.db");
             ResultSet row = db.createStatement().executeQuery("SELECT owner FROM NeoScript_ICs WHERE x = 0 AND y = 64 AND z = 0"))
        {
            assertTrue(row.next());
            assertEquals("steve", row.getString(1));
        }
    }
}
