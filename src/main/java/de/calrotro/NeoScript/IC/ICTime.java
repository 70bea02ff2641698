package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICTime;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICTime extends IC {
	public int start;
	public int stop;
	private Block output;

	public ICTime() {
		type = "Time";
	}

	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		setMeta(sign);
		start = Parser.toInt(lines[1]);
		stop = Parser.toInt(lines[2]);
		// The lever sits two blocks ahead of the sign.
		output = sign.getRelative(getChipDirection(),2);
		setValid();
	}

	public void tick(int tickCount) {
		// Example: start 13000, stop 1000 wraps, so time 20000 or 500 turns the lever on and 5000
		// turns it off; start equal to stop means only that exact time.
		int time = (int) sign.getWorld().getTime();
		// start > stop means the time window wraps around the end of the day
		setLever(
				output,
				start > stop ?
						(time >= start || time <= stop) :
							(time >= start && time <= stop)
				);
	}

	public void onRightClickBlock(Player player,Block block) {
		if(!block.getLocation().equals(sign.getLocation())) return;
		if(isAdmin(player.getName())) {
			if(SpoutManager.getPlayer(player).isSpoutCraftEnabled())
				new GuiICTime(player,this);
			else
				player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
		}
		else
			player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	}

	public void updateSign() {
		setLine(1,start+"");
		setLine(2,stop+"");
	}

}
