package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.gui.GuiICToggle;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICToggle extends IC {
	private Block output;
	private ArrayList<Block> inputs;
	private boolean state;
	public boolean risingEdge;

	public ICToggle() {
		type = "Toggle";
	}

	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		setMeta(sign);
		// Rising edge is the default; only the "FE~" flag selects the falling edge.
		risingEdge = !hasFlag(lines[1],"FE~");
		output = sign.getRelative(chipDirection,2);
		inputs = new ArrayList<Block>();
		inputs.add(sign.getRelative(chipDirection,-1));
		inputs.add(sign.getRelative(rotateLeft(chipDirection)));
		inputs.add(sign.getRelative(rotateRight(chipDirection)));
		state = false;

		setValid();
	}

	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		Block block = event.getBlock();
		if(!isInput(block) || block.getType()!=Material.REDSTONE_WIRE) return;
		// && binds tighter than ||, so falling mode toggles when the new current is 0 and rising
		// mode when the old current is 0; e.g. in rising mode 0→15 toggles but 15→14 does not.
		if(!risingEdge && event.getNewCurrent()==0 || risingEdge && event.getOldCurrent()==0) {
			state = !state;
			setLever(output,state);
		}
	}

	public void onRightClickBlock(Player player,Block block) {
		if(!block.getLocation().equals(sign.getLocation())) return;
		if(isAdmin(player.getName())) {
			if(SpoutManager.getPlayer(player).isSpoutCraftEnabled())
				new GuiICToggle(player,this);
			else
				player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
		}
		else
			player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	}

	protected boolean isInput(Block block) {
		for(Block b : inputs)
			if(b.getLocation().equals(block.getLocation())) return true;
		return false;
	}

	public void updateSign() {
		setLine(1,risingEdge?"":"FE~");
	}
}
