package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.gui.GuiICSpawn;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICSpawn extends IC {
	/**
	 * Positions behind the sign and to its left and right; isInput compares by location only.
	 */
	private ArrayList<Block> inputs;
	public String mob;
	private EntityType creature;
	/**
	 * Whitelist used by updateSign only; init does not consult it, so init can accept a type
	 * outside this list.
	 */
	private ArrayList<EntityType> validTypes = new ArrayList<EntityType>();

	public ICSpawn() {
		type = "Spawn";
		validTypes.add(EntityType.BLAZE);
		validTypes.add(EntityType.CAVE_SPIDER);
		validTypes.add(EntityType.CHICKEN);
		validTypes.add(EntityType.COW);
		validTypes.add(EntityType.CREEPER);
		validTypes.add(EntityType.ENDER_DRAGON);
		validTypes.add(EntityType.ENDERMAN);
		validTypes.add(EntityType.GHAST);
		validTypes.add(EntityType.GIANT);
		validTypes.add(EntityType.IRON_GOLEM);
		validTypes.add(EntityType.MAGMA_CUBE);
		validTypes.add(EntityType.MUSHROOM_COW);
		validTypes.add(EntityType.OCELOT);
		validTypes.add(EntityType.PIG);
		validTypes.add(EntityType.PIG_ZOMBIE);
		validTypes.add(EntityType.SHEEP);
		validTypes.add(EntityType.SILVERFISH);
		validTypes.add(EntityType.SKELETON);
		validTypes.add(EntityType.SLIME);
		validTypes.add(EntityType.SNOWMAN);
		validTypes.add(EntityType.SPIDER);
		validTypes.add(EntityType.SQUID);
		validTypes.add(EntityType.VILLAGER);
		validTypes.add(EntityType.WOLF);
		validTypes.add(EntityType.ZOMBIE);
	}

	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		setMeta(sign);
		mob = lines[1];
		inputs = new ArrayList<Block>();
		inputs.add(sign.getRelative(chipDirection,-1));
		inputs.add(sign.getRelative(rotateLeft(chipDirection)));
		inputs.add(sign.getRelative(rotateRight(chipDirection)));
		// EntityType values whose getName is null are skipped before the comparison.
		for(EntityType c : EntityType.values()) {
			if(c==null || c.getName()==null || !c.getName().equalsIgnoreCase(mob)) continue;
			mob = c.getName();
			setLine(1, mob);
			break;
		}
		// creature stays null when mob names no type, and setValid records the chip as invalid.
		creature = EntityType.fromName(mob);
		setValid(creature!=null);
	}

	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		Block block = event.getBlock();
		// Spawns only on a rising edge (old current 0) of wire at an input position; a null
		// creature blocks spawning entirely.
		if(creature==null || !isInput(block) || event.getOldCurrent()!=0 || block.getType()!=Material.REDSTONE_WIRE) return;
		// One block ahead of the sign and one up, then shifted half a block in X and Z to centre
		// the mob; e.g. block (10,64,5) gives (10.5,64+1,5.5).
		Location location = sign.getRelative(chipDirection).getRelative(BlockFace.UP).getLocation();
		location.setX(location.getX()+0.5D);
		location.setZ(location.getZ()+0.5D);
		sign.getWorld().spawnCreature(location,creature);
	}


	public void onRightClickBlock(Player player,Block block) {
		if(!block.getLocation().equals(sign.getLocation())) return;
		if(isAdmin(player.getName())) {
			if(SpoutManager.getPlayer(player).isSpoutCraftEnabled())
				new GuiICSpawn(player,this);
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

	/**
	 * Unlike init, only listed types are accepted. A name that does not resolve to a listed type
	 * clears line 1.
	 */
	public void updateSign() {
		for(EntityType c : EntityType.values()) {
			if(!validTypes.contains(c)) continue;
			if(!c.getName().equalsIgnoreCase(mob)) continue;
			mob = c.getName();
			setLine(1, mob);
			break;
		}
		// fromName can still resolve mob to an unlisted type when the loop found no listed match,
		// so the following contains check rejects it.
		creature = EntityType.fromName(mob);
		if(!validTypes.contains(creature)) creature = null;
		setValid(creature!=null);
		if(creature==null) setLine(1, "");
	}

}
