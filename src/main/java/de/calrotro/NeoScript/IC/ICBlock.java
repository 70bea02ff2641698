package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICBlock;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.spoutapi.SpoutManager;

public class ICBlock extends IC {

	private Block input, setBlock;
	public int onType, onData, offType, offData;
	public String direction;
	public int offset;
	
	public ICBlock() {
		type = "Block";
	}
	
	@Override
	public void init(Block block, String lines[], String creator) {
		owner = creator;
		setMeta(block);
		input = block.getRelative(chipDirection, -1);
		// Each line reads "type [data]"; when the data value is missing, the field keeps its
		// previous value, which starts at 0.
		String vars[] = lines[1].split(" ");
		onType = Parser.toInt(vars[0]);
		if(vars.length > 1)
			onData = Parser.toInt(vars[1]);
		vars = lines[2].split(" ");
		offType = Parser.toInt(vars[0]);
		if(vars.length > 1)
			offData = Parser.toInt(vars[1]);
		vars = lines[3].split(" ");
		direction = vars[0];
		if(vars.length > 1) {
			offset = Parser.toInt(vars[1]);
		}
		setDirection();
		setValid();
	}
	
	@Override
    public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		if(input.getLocation().equals(event.getBlock().getLocation())) {
			// An old current of 0 counts as switching on and any other value as switching off; the
			// final true argument applies physics to the placed block.
			boolean power = event.getOldCurrent() == 0;
			setBlock.setTypeIdAndData(power ? onType : offType, (byte) (power ? onData : offData), true);
		}
	}

	@Override
	public void onRightClickBlock(Player player, Block block) {
		if(block.getLocation().equals(sign.getLocation())) {
			if(isAdmin(player.getName())) {
	   			if(SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
	   				new GuiICBlock(player, this);
	   			} else {
	   				player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
	   			}
	   		} else {
	   			player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	   		}
		}
	}
	
	protected void setDirection() {
		// Relative words resolve against chipDirection and compass words are fixed; matching
		// ignores case and stores the listed spelling, so "left" becomes "Left".
		String words[] = new String[] { "Forward", "Backward", "Left", "Right", "Up", "Down", "North", "East", "South", "West" };
		BlockFace faces[] = new BlockFace[] { chipDirection, chipDirection.getOppositeFace(), rotateLeft(chipDirection), rotateRight(chipDirection), BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST };
		BlockFace face = null;
		for(int i = 0; i < words.length; i++) {
			if(direction.equalsIgnoreCase(words[i])) {
				face = faces[i];
				direction = words[i];
				break;
			}
		}
		// An unknown word falls back to Forward and an offset below 1 becomes 2; "up 0" becomes
		// "Up 2", two blocks above the sign.
		if(face == null) {
			face = chipDirection;
			direction = "Forward";
		}
		if(offset < 1)
			offset = 2;
		setLine(3, direction + " " + offset);
		setBlock = sign.getRelative(face, offset);
	}
	
	public void updateSign() {
		setLine(1, onType + " " + onData);
		setLine(2, offType + " " + offData);
		setDirection();
	}
}
