/*
 * A chip with no inputs or outputs. Its only action is opening the GuiICNeoScript window for any
 * player with SpoutCraft enabled who right-clicks its sign. init just records the owner and sign
 * data and marks the chip valid.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.gui.GuiICNeoScript;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICNeoScript extends IC{

	public ICNeoScript(){
		this.type = "NeoScript";
	}
	
	@Override
	public void init(Block signBlock, String[] lines, String owner) {
		this.owner = owner;
		setMeta(signBlock);
		
		setValid();
	}
	
	@Override
	public void onRightClickBlock(Player player, Block block){
		if (block.getLocation().equals(sign.getLocation())){
			if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
	    	    new GuiICNeoScript(player);
	    	}else{
	    		player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
	    	}
		}
	}
}
