// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines = {"", "", "", ""};

    public Sign(Block block, String[] worldLines) {
        super(block);
        if (worldLines != null) System.arraycopy(worldLines, 0, lines, 0, 4);
    }
    public String[] getLines() { return lines; }
    public String getLine(int i) { return lines[i]; }
    public void setLine(int i, String text) { lines[i] = text == null ? "" : text; }

    @Override public boolean update() {
        if (!super.update()) return false;
        block.setLines(lines);
        return true;
    }
}
