package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.gui.GuiICClock;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;

public class ICClock extends IC{
	private Block output;
	private ArrayList<Block> inputs;
	/**
	 * The last level written to the output. Each firing inverts it, so one full on/off cycle takes
	 * two periods.
	 */
	private boolean state;
	
	//settings
	public int ticks;
	public boolean triggered;
	
	public ICClock(){
		this.type = "Clock";
	}
	
	@Override
	public void init(Block signBlock, String[] lines, String owner) {
		this.owner = owner;
		setMeta(signBlock);
		
		ticks = de.calrotro.NeoScript.Parser.toInt(lines[1]);
		if (ticks==0){
			ticks = 10;
			setLine(1,""+ticks);
		}
		
		triggered = false;
		
		if (this.hasFlag(de.calrotro.NeoScript.Parser.toStr(lines[2]),"T~")){
			triggered=true;
		}
		
		output = signBlock.getRelative(chipDirection,2);
		
		inputs = new ArrayList<Block>();
		inputs.add(signBlock.getRelative(chipDirection,-1));
		inputs.add(signBlock.getRelative(rotateLeft(chipDirection)));
		inputs.add(signBlock.getRelative(rotateRight(chipDirection)));
		
		state=false;
		
		setValid();
	}
	
	@Override
	public void onRightClickBlock(Player player, Block block){
		if (block.getLocation().equals(sign.getLocation())){
			if (isAdmin(player.getName())){
				if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
		    	    new GuiICClock(player,this);
		    	}else{
		    		player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
		    	}
			}else{
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
			}
		}
	}
	
	@Override
	public void debug(CommandSender cs){
		String flags="";
		
		if (triggered){
			flags += "triggered ";
		}
		
		cs.sendMessage(ChatColor.AQUA+"Flags: "+ChatColor.GREEN+flags);
	}
	
	@Override
	public void tick(int tickCount) {
		// The clock fires on multiples of ticks. With ticks=10 it toggles at counts 0, 10, 20 and
		// so on, so the output is on for 10 counts and off for 10.
		if (tickCount % ticks == 0){
			// With T~ set, the clock advances only while at least one of the three inputs has
			// block power. Otherwise the output holds its last level.
			if (!triggered || (inputs.get(0).getBlockPower()>0) || (inputs.get(1).getBlockPower()>0) || (inputs.get(2).getBlockPower()>0)){
				state=!state;
				setLever(output,state);
			}
		}
	}

	public void updateSign() {
		setLine(1, ""+ticks);
		
		String flags="";
		if (triggered){
			flags += "T~";
		}
		setLine(2, flags);
	}
}
