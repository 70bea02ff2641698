/*
 * Holds the shared state and helpers of a sign-based circuit. setMeta records the sign's position
 * and derives the attached chip block from the sign's data, and subclasses then place their inputs
 * and outputs relative to chipDirection. The event hooks are empty or location-based defaults that
 * subclasses override. Sign text changes go through setLine, which schedules a ThreadSign task
 * rather than editing the sign directly, and owner and admin changes are also reported to Main.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Lines;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.ThreadSign;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Base class for integrated circuits; subclasses override the event hooks they need.
 */
public class IC {
	public int id;
	public String type;
	public BlockFace chipDirection;
	public Block sign;
	public Block chipBlock;
	public String owner;
	/**
	 * setMeta replaces this with a new empty list, so setAdmins must run after setMeta for stored
	 * admins to survive.
	 */
	public ArrayList<String> admins;
	public World wd;
	public int x, y, z;
	/**
	 * Stays null until loadPermissions runs, and both hasPermission and loadPermission dereference
	 * it.
	 */
	public HashMap<String, Boolean> permissions;
	public boolean newCreation = false;
	public boolean deleted = false;
	public String errorMsg = "";

	public void init(Block block, String lines[], String creator) {};
	public void onSignChange(SignChangeEvent event, Block sign) {};
	/**
	 * True only when the broken block is the sign or the block it is attached to, compared by
	 * Location (world and coordinates).
	 */
	public boolean onBlockBreak(Block block) {
		if(block.getLocation().equals(sign.getLocation()) || block.getLocation().equals(chipBlock.getLocation()))
			return true;
		return false;
	}
	public void onBlockPlace(Block block) {};
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {};
	public void onLeftClickBlock(Player player, Block block) {};
	public void onRightClickBlock(Player player, Block block) {};
	public void tick(int i) {};
	public void onCommand(String args[]) {};
	public void debug(CommandSender sender) {};
	
	/**
	 * Unknown nodes count as denied, so only nodes cached earlier by loadPermission can return
	 * true.
	 */
	public boolean hasPermission(String node) {
		if(permissions.containsKey(node)) {
			return permissions.get(node);
		}
		return false;
	}
	
	protected void setMeta(Block block) {
		admins = new ArrayList<String>();
		sign = block;
		// Must follow the assignment of sign, because getChipDirection reads the sign's state.
		chipDirection = getChipDirection();
		chipBlock = sign.getRelative(chipDirection);
		wd = block.getWorld();
		x = block.getX();
		y = block.getY();
		z = block.getZ();
	}
	
	public void loadPermissions() {
		permissions = new HashMap<String, Boolean>();
	}
	
	protected void loadPermission(String node) {
		// Asks once for the owner in the sign's world and caches the answer, so wd and owner must
		// already be set.
		permissions.put(node, NeoScript.permission.has(wd, owner, node));
	}
	
	/**
	 * Turns a horizontal face a quarter counter-clockwise seen from above, so NORTH becomes WEST;
	 * any other face maps to NORTH.
	 */
	protected BlockFace rotateLeft(BlockFace blockFace) {
		switch (blockFace) {
		case NORTH:
			return BlockFace.WEST;
		case EAST:
			return BlockFace.NORTH;
		case SOUTH:
			return BlockFace.EAST;
		case WEST:
			return BlockFace.SOUTH;
		default:
			return BlockFace.NORTH;
		}
	}

	/**
	 * The inverse of rotateLeft, so rotateRight(rotateLeft(f)) gives back f for the four
	 * horizontal faces.
	 */
	protected BlockFace rotateRight(BlockFace blockFace) {
		switch (blockFace) {
		case NORTH:
			return BlockFace.EAST;
		case EAST:
			return BlockFace.SOUTH;
		case SOUTH:
			return BlockFace.WEST;
		case WEST:
			return BlockFace.NORTH;
		default:
			return BlockFace.NORTH;
		}
	}
	


	// Maps the wall sign's raw data to the direction of the block it is attached to
	protected BlockFace getChipDirection() {
		switch (sign.getState().getRawData()) {
		case 2:
			return BlockFace.WEST;
		case 3:
			return BlockFace.EAST;
		case 4:
			return BlockFace.SOUTH;
		case 5:
			return BlockFace.NORTH;
		}
		return BlockFace.NORTH;
	}

	/**
	 * Makes the 0x8 bit of the block data match on and keeps the lower bits; data 3 with on true
	 * becomes 11, and 11 with on false becomes 3.
	 */
	protected void setLever(Block lever, boolean on) {
		int state = lever.getData();
		if (on) {
			if ((state & 0x8) != 0x8) {
				state ^= 0x8;
			}
		} else {
			if ((state & 0x8) == 0x8) {
				state ^= 0x8;
			}
		}
		lever.setData((byte) state);
	}
	
	protected boolean getLever(Block lever, boolean on) {
		int state = lever.getData();
		if (on) {
			if ((state & 0x8) != 0x8) {
				return true;
			}
		} else {
			if ((state & 0x8) == 0x8) {
				return true;
			}
		}
		return false;
	}
	
	protected void setValid(Boolean valid) {
		String title;
		if(valid) {
			title = ChatColor.WHITE + "[" + type + "]";
		} else {
			title = ChatColor.DARK_RED + "[" + type + "]";
		}
		setLine(0, title);
	}

	protected void setValid() {
		setValid(true);
	}
	
	protected boolean hasFlag(String haystack, String needle) {
		return haystack.contains(needle);
	}
	
	/**
	 * Each call schedules its own synchronous task holding only this one line, so the sign changes
	 * on a later tick and not right away.
	 */
	protected void setLine(int id, String text) {
		Lines lines = new Lines();
		lines.setLine(id, text);
		NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new ThreadSign(sign, lines));
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setAdmins(ArrayList<String> admins) {
		this.admins = admins;
	}
	
	/**
	 * Rejects any name that isAdmin already accepts, including the owner, ignoring case.
	 */
	public boolean addAdmin(String name) {
		if(isAdmin(name)) return false;
		admins.add(name);
		Main.addAdmin(this, name);
		return true;
	}
	
	public boolean removeAdmin(String name) {
		// Swaps in the stored spelling of a case-insensitive match, because contains and remove
		// compare case-sensitively.
		for(String admin : admins) if(admin.equalsIgnoreCase(name)) name = admin;
		if(!admins.contains(name)) return false;
		admins.remove(name);
		Main.removeAdmin(this, name);
		return true;
	}
	
	/**
	 * The owner always counts as an admin; owner must be non-null here.
	 */
	public boolean isAdmin(String name) {
		if(owner.equalsIgnoreCase(name)) return true;
		for(String admin : admins) {
			if(admin.equalsIgnoreCase(name)) return true;
		}
		return false;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
		Main.setOwner(this, owner);
	}
	
}
