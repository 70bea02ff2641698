package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.gui.GuiICDelay;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICDelay extends IC{

	//blocks
	private Block output;
	private ArrayList<Block> inputs;
	
	//settings
	public int ticks;
	
	public ICDelay(){
		this.type = "Delay";
	}
	
	@Override
	public void init(Block signBlock, String[] lines, String owner) {
		this.owner = owner;
		setMeta(signBlock);
		
		this.output = signBlock.getRelative(this.chipDirection,2);

		this.inputs = new ArrayList<Block>();
		inputs.add(signBlock.getRelative(this.chipDirection,-1));
		inputs.add(signBlock.getRelative(this.rotateLeft(chipDirection)));
		inputs.add(signBlock.getRelative(this.rotateRight(chipDirection)));
		
		this.ticks = de.calrotro.NeoScript.Parser.toInt(lines[1]);
		if (ticks==0){
			ticks = 20;
			setLine(1,""+ticks);
		}
		
		setValid();
	}
	
	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event){
		// This is final so the scheduled Runnable can capture the level from the time of the
		// event, rather than the level when the task runs.
		final int newCurrent = event.getNewCurrent();
		Block b = event.getBlock();
		int old = event.getOldCurrent();
		
		// Only on/off transitions schedule a task; a change between two nonzero strengths is
		// ignored. Each edge gets its own task, so a quick on-then-off pair is replayed with the
		// same spacing, just later.
		if (isInput(b) && (newCurrent==0 || old==0) && b.getType()==Material.REDSTONE_WIRE){
			// The task runs on the main server thread after ticks ticks, so the lever is changed
			// from that thread.
			NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable(){
				  public void run() {
				      setLever(output,newCurrent!=0);
				  }
			}, ticks);
		}
	}
	
	@Override
	public void onRightClickBlock(Player player, Block block){
		if (block.getLocation().equals(sign.getLocation())){
			if (isAdmin(player.getName())){
				if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
		    	    new GuiICDelay(player,this);
		    	}else{
		    		player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
		    	}
			}else{
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
			}
		}
	}
	
	protected boolean isInput(Block b){
		for (Block i:inputs){
			if (i.getLocation().equals(b.getLocation())){
				return true;
			}
		}
		
		return false;
	}

	public void updateSign() {
		setLine(1, ""+ticks);
	}
}
