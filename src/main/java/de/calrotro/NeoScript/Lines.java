package de.calrotro.NeoScript;

/**
 * The four lines of a sign. A line never set reads null.
 *
 */
public class Lines
{
    private String[] lines = new String[4];

    public void setLine(int index, String line)
    {
        lines[index] = line;
    }

    public String getLine(int index)
    {
        return lines[index];
    }
}
