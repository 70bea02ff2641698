package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Lines;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.ThreadSign;
import de.calrotro.NeoScript.gui.GuiICSign;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;

public class ICSign extends IC {
	/**
	 * Display target, computed only by setDirection; it stays pointing at the old block until
	 * setDirection runs again.
	 */
	private Block textSign;

	public String name;
	public String direction;
	public int offset;
	public boolean isPrivate;

	public ICSign() {
		type = "Sign";
	}

	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		setMeta(sign);
		name = lines[1];
		// Every occurrence of "P~" is removed from the name, not just a leading one.
		if(hasFlag(name,"P~")) {
			isPrivate = true;
			name = name.replace("P~","");
		}
		else isPrivate = false;
		direction = lines[2];
		offset = Parser.toInt(lines[3]);
		setDirection();
		setValid();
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
		// Matches the word case-insensitively against the ten names and adopts the canonical
		// spelling, e.g. "left" becomes "Left" and resolves to rotateLeft(chipDirection); an
		// unknown word falls back to "Forward".
		BlockFace face = null;
		for(int i=0;i<values.length;i++)
			if(direction.equalsIgnoreCase(values[i])) {
				face = faces[i];
				direction = values[i];
				break;
			}
		if(face == null) {
			face = chipDirection;
			direction = "Forward";
		}
		setLine(2,direction);

		// Offsets below 1 become 2 and are written back, so the target is never the chip sign
		// itself; e.g. "Up" with offset 0 targets the block two above the sign.
		if(offset < 1) {
			offset = 2;
			setLine(3,offset+"");
		}
		textSign = sign.getRelative(face,offset);
	}

	public void debug(CommandSender sender) {
		String _name;
		if(name.length() > 0)
			_name = ChatColor.GREEN+name;
		else
			_name = ChatColor.RED+"not set";
		sender.sendMessage(ChatColor.AQUA+"Name: "+_name+ChatColor.WHITE+(isPrivate?" [Private]":" [Public]"));
		// This check also accepts Material.SIGN, while setDisplayLine and getDisplayLine only
		// accept WALL_SIGN and SIGN_POST.
		sender.sendMessage(ChatColor.AQUA+"Sign: "+((textSign.getType() != Material.SIGN && textSign.getType() != Material.SIGN_POST && textSign.getType() != Material.WALL_SIGN)?ChatColor.RED+textSign.getType().name()+" found":ChatColor.GREEN+"found"));
		int clones = 0;
		// Counts other chips whose type string is "Sign" and whose name matches exactly
		// (case-sensitive); the cast relies on that type string.
		for(IC ic : Main.ics) {
			if(!ic.type.equals(type)) continue;
			ICSign other = (ICSign)ic;
			if(other==this) continue;
			if(other.name.equals(name))
				clones++;
		}
		String _clones;
		if(clones == 0)
			_clones = ChatColor.GREEN+"none";
		else
			_clones = ChatColor.YELLOW+""+clones;
		sender.sendMessage(ChatColor.AQUA+"Clones: "+_clones);
	}

	public void onRightClickBlock(Player player,Block block) {
		if(!block.getLocation().equals(sign.getLocation())) return;
		if(isAdmin(player.getName())) {
			if(SpoutManager.getPlayer(player).isSpoutCraftEnabled())
				new GuiICSign(player,this);
			else
				player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
		}
		else
			player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	}

	/**
	 * The write is deferred, so a getDisplayLine right after this call can still return the old
	 * text.
	 */
	public void setDisplayLine(int i,String text) {
		if(textSign.getType() != Material.WALL_SIGN && textSign.getType() != Material.SIGN_POST) return;
		// Sign is written on the main thread by a scheduled task
		Lines lines = new Lines();
		lines.setLine(i, text);
		NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new ThreadSign(textSign, lines));
	}

	public String getDisplayLine(int i) {
		if(textSign.getType() == Material.WALL_SIGN || textSign.getType() == Material.SIGN_POST) {
			Sign s = (Sign)textSign.getState();
			return s.getLine(i);
		}
		else
			return "Sign not found";
	}

	public void updateSign() {
		setLine(1,(isPrivate?"P~":"")+name);
		setLine(2,direction);
		setLine(3,offset+"");
		setDirection();
	}

}
