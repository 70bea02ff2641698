package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.gui.GuiICRecv;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;

public class ICRecv extends IC {
	private Block output;
	public String name;
	public boolean isPrivate;

	public ICRecv() {
		super();
		type = "Recv";
	}

	@Override
	public void init(Block sign, String[] lines, String player) {
		owner = player;
		setMeta(sign);
		name = lines[1];
		// The flag is stripped so that name holds the bare channel for comparisons with sender
		// names; updateSign puts it back.
		if (hasFlag(name, "P~")) {
			isPrivate = true;
			name = name.replace("P~", "");
		} else {
            isPrivate = false;
        }

		output = sign.getRelative(chipDirection, 2);
		setValid();
	}

	@Override
	public void debug(CommandSender sender) {
		String d = "";
		if (name.length() > 0) {
            d += ChatColor.GREEN + name;
        } else {
            d += ChatColor.RED + "not set";
        }
		sender.sendMessage(ChatColor.AQUA + "Name: " + d + ChatColor.WHITE + (isPrivate ? " [Private]" : " [Public]"));

		// Counts by exact name only, so it includes senders of every owner even when this receiver
		// is private.
		int senders = 0;
		for (IC ic : Main.ics) {
			if (ic instanceof ICSend) {
				ICSend sendIC = (ICSend) ic;
				if (sendIC.name.equals(name)) {
                    senders++;
                }
			}
		}
		d = "";
		if (senders == 0) d += ChatColor.RED + "none";
		else d += ChatColor.GREEN + "" + senders;
		sender.sendMessage(ChatColor.AQUA + "Senders: " + d);
	}

	@Override
	public void onRightClickBlock(Player player, Block block) {
	   if (!block.getLocation().equals(sign.getLocation())) {
           return;
       }
       if (this.isAdmin(player.getName()))
       {
           if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
               new GuiICRecv(player, this);
	       } else
               player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
       } else
           player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	}

	public void raise(String sendOwner, boolean state) {
		// A public receiver accepts every sender. A private one ignores the call unless the
		// sender's owner passes isAdmin.
		if (!isPrivate || isAdmin(sendOwner)) {
            setLever(output, state);
        }
	}

	public void updateSign() {
		setLine(1, (isPrivate ? "P~" : "") + name);
	}
}
