/*
 * Writes a set of lines onto a sign block and then calls update to apply them; any line that is
 * null keeps the sign's current text.
 */
package de.calrotro.NeoScript;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;

/**
 * Thread for Updating Signs
 *
 */
public class ThreadSign implements Runnable
{

    private Block block;
    private Lines lines;

    public ThreadSign(Block b, Lines l)
    {
        this.block = b;
        this.lines = l;
    }

    public void run()
    {
        // The block's state must be a Sign, otherwise this cast throws.
        Sign sign = (Sign)block.getState();
        if(lines.getLine(0) != null)
            sign.setLine(0, lines.getLine(0));
        if(lines.getLine(1) != null)
            sign.setLine(1, lines.getLine(1));
        if(lines.getLine(2) != null)
            sign.setLine(2, lines.getLine(2));
        if(lines.getLine(3) != null)
            sign.setLine(3, lines.getLine(3));
        sign.update();
    }
}
