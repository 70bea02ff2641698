package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.gui.GuiICCounter;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICCounter extends IC{

	private Block output;
	private Block input;
	private ArrayList<Block> reset;
	public int times;
	
	private int counter;
	
	public ICCounter(){
		this.type = "Counter";
	}
	
	@Override
	public void init(Block signBlock, String[] lines, String owner) {
		this.owner = owner;
		setMeta(signBlock);
		
		this.output = signBlock.getRelative(this.chipDirection,2);
		this.input = signBlock.getRelative(this.chipDirection,-1);
		
		counter = de.calrotro.NeoScript.Parser.toInt(lines[2]);
		
		reset = new ArrayList<Block>();
		
		reset.add(signBlock.getRelative(this.rotateLeft(chipDirection)));
		reset.add(signBlock.getRelative(this.rotateRight(chipDirection)));
		
		this.times = de.calrotro.NeoScript.Parser.toInt(lines[1]);

		setValid();
	}
	
	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event){
		Block b = event.getBlock();
		int old = event.getOldCurrent();
		
		// Only a change from 0 to powered on the input wire counts. With times=3, the third pulse
		// switches the output on and resets counter to 0, and the next pulse switches it off. A
		// times of 1 or less switches it on at every pulse.
		if (input.getLocation().equals(b.getLocation()) && old==0 && input.getType()==Material.REDSTONE_WIRE){
			counter++;
			
			if (counter>=times){
				counter = 0;
				setLever(output,true);
			}else{
				setLever(output,false);
			}
			
			setLine(2,""+counter);
			return;
		}
		
		// A reset edge clears the count and the sign, but leaves the output as it was.
		if (isReset(b) && old==0 && b.getType()==Material.REDSTONE_WIRE){
			counter=0;
			setLine(2,""+counter);
		}
	}
	
	@Override
	public void onRightClickBlock(Player player, Block block){
		if (block.getLocation().equals(sign.getLocation())){
			if (isAdmin(player.getName())){
				if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
		    	    new GuiICCounter(player,this);
		    	}else{
		    		player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
		    	}
			}else{
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
			}
		}
	}
	
	/**
	 * Compares block locations against each reset position. It returns true on the first match.
	 */
	protected boolean isReset(Block b){
		for (Block res:reset){
			if (res.getLocation().equals(b.getLocation())){
				return true;
			}
		}
		
		return false;
	}
	
	public void updateSign() {
		setLine(1,""+times);		
	}
}
