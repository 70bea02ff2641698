package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICTrigger;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.spoutapi.SpoutManager;

public class ICTrigger extends IC {
	private Block output;
	private ArrayList<Block> inputs;
	public String leverDirection;
	public int count;

	public ICTrigger() {
		type = "Trigger";
	}

	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		setMeta(sign);
		// Uppercasing has no effect on matching, since setDirection compares case-insensitively
		// and then stores the canonical spelling.
		leverDirection = lines[1].toUpperCase();
		count = Parser.toInt(lines[2]);
		inputs = new ArrayList<Block>();
		inputs.add(sign.getRelative(chipDirection,-1));
		inputs.add(sign.getRelative(rotateLeft(chipDirection)));
		inputs.add(sign.getRelative(rotateRight(chipDirection)));

		setDirection();
		setValid();
	}

	public void debug(CommandSender sender) {
		sender.sendMessage(ChatColor.AQUA+"Lever: "+(output.getType()==Material.LEVER?ChatColor.GREEN+"found":ChatColor.RED+output.getType().name()+" found"));
	}

	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		int newCurrent = event.getNewCurrent();
		Block block = event.getBlock();
		if(!isInput(block) || block.getType()!=Material.REDSTONE_WIRE) return;
		// Only transitions starting or ending at 0 change the lever, so strength changes such as
		// 15→14 are ignored.
		if(event.getOldCurrent()==0 || newCurrent==0)
			setLever(output,newCurrent>0);
	}

	public void onRightClickBlock(Player player,Block block) {
		if(block.getLocation().equals(sign.getLocation())) {
			if(isAdmin(player.getName())) {
				if(SpoutManager.getPlayer(player).isSpoutCraftEnabled())
					new GuiICTrigger(player,this);
				else
					player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
			}
			else
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
		}
		else
			onLeftClickBlock(player,block);
	}

	protected boolean isInput(Block block) {
		for(Block b : inputs)
			if(b.getLocation().equals(block.getLocation())) return true;
		return false;
	}

	protected void setDirection() {
		String[] values = {"Forward","Backward","Left","Right","Up","Down","North","East","South","West"};
		BlockFace[] faces = {
				chipDirection,
				chipDirection.getOppositeFace(),
				rotateLeft(chipDirection),
				rotateRight(chipDirection),
				BlockFace.UP,
				BlockFace.DOWN,
				BlockFace.NORTH,
				BlockFace.EAST,
				BlockFace.SOUTH,
				BlockFace.WEST
		};
		BlockFace face = null;
		for(int i=0;i<values.length;i++)
			if(leverDirection.equalsIgnoreCase(values[i])) {
				face = faces[i];
				leverDirection = values[i];
				break;
			}
		if(face == null) {
			face = chipDirection;
			leverDirection = "Forward";
		}
		setLine(1,leverDirection);
		if(count < 1) {
			count = 2;
			setLine(2,count+"");
		}
		// Example: "Up" with count 3 gives the block one step ahead of the sign and three above
		// that.
		output = sign.getRelative(chipDirection,1).getRelative(face,count);
	}

	public void updateSign() {
		setLine(2,count+"");
		setDirection();
	}
}
