package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.gui.GuiICDetect;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.getspout.spoutapi.SpoutManager;

public class ICDetect extends IC{

	//blocks
	private Block output;
	private ArrayList<Block> inputs;
	private Location loc;
	
	//settings
	public String toDetect;
	public double radius;
	public int ticks;
	public boolean triggered;
	public String direction;
	public int offset;
	
	public ICDetect(){
		this.type = "Detect";
	}
	
	@Override
	public void init(Block signBlock, String[] lines, String owner) {
		this.owner = owner;
		setMeta(signBlock);
		
		// Permissions are loaded first because the radius check below queries
		// ignoreDetectMaxRadius.
		loadPermissions();
		
		String[] detectArgs = lines[1].split(" ");
		
		String[] detect = { "Any", "Player", "Monster", "Animal" };
		
		toDetect = detectArgs[0];
		
		// Matches against the four kinds without regard to case and stores the canonical spelling.
		// An unknown word, such as "mobs", falls back to "Any".
		boolean match = false;
		for (String det : detect) {
			if (toDetect.equalsIgnoreCase(det)) {
				toDetect = det;
				match = true;
			}
		}
		
		if (!match) {
			toDetect = detect[0];
		}
		
		if (detectArgs.length>1){
			radius = de.calrotro.NeoScript.Parser.toDouble(detectArgs[1]);
		}else{
			radius = de.calrotro.NeoScript.func.Func.detectMaxRadius;
		}
		
		// Radius is clamped to Func.detectMaxRadius unless hasPermission grants the override.
		if (radius>de.calrotro.NeoScript.func.Func.detectMaxRadius && !this.hasPermission("NeoScript.Script.ignoreDetectMaxRadius")){
			radius = de.calrotro.NeoScript.func.Func.detectMaxRadius;
		}
		
		setLine(1,toDetect+" "+radius);
		
		String flags = lines[2];
		if (hasFlag(flags,"T~")){
			triggered=true;
			flags = flags.replace("T~", "");
		}else{
			triggered=false;
		}
		
		ticks = de.calrotro.NeoScript.Parser.toInt(flags);
		// A zero or negative period becomes 10, and the sign is rewritten with the T~ prefix kept.
		if (ticks<=0){
			ticks=10;
			setLine(2,(triggered?"T~":"")+ticks);
		}
		
		String[] locationArgs = lines[3].split(" ");
		if (locationArgs.length==2){
			direction = locationArgs[0];
			offset = de.calrotro.NeoScript.Parser.toInt(locationArgs[1]);
			
			setLocation();
		}else{
			direction = "Forward";
			offset = 0;
			this.loc = this.chipBlock.getLocation();
			setLine(3,"");
		}
		
		this.output = signBlock.getRelative(this.chipDirection,2);

		this.inputs = new ArrayList<Block>();
		inputs.add(signBlock.getRelative(this.chipDirection,-1));
		inputs.add(signBlock.getRelative(this.rotateLeft(chipDirection)));
		inputs.add(signBlock.getRelative(this.rotateRight(chipDirection)));
		
		setValid();
	}
	
	private void setLocation(){
		String[] dirs = {"Forward", "Backward", "Left", "Right", "Up", "Down", "North", "East", "South", "West"};
		BlockFace[] dirf = {this.chipDirection, this.chipDirection.getOppositeFace(), this.rotateLeft(this.chipDirection), this.rotateRight(this.chipDirection), BlockFace.UP, BlockFace.DOWN,
		BlockFace.NORTH,BlockFace.EAST,BlockFace.SOUTH,BlockFace.WEST};
		BlockFace bf = null;
		for (int i=0;i<dirs.length;i++){
			if (direction.equalsIgnoreCase(dirs[i])){
				bf = dirf[i];
				direction = dirs[i];
				break;
			}
		}
		if (bf == null){
			this.loc = this.chipBlock.getLocation();
			setLine(3,"");
		}else{
			this.loc = this.chipBlock.getRelative(bf,offset).getLocation();
			setLine(3,direction+" "+offset);
		}
	}
	
	@Override
	public void onRightClickBlock(Player player, Block block){
		if (block.getLocation().equals(sign.getLocation())){
			if (isAdmin(player.getName())){
				if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
		    	    new GuiICDetect(player,this);
		    	}else{
		    		player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
		    	}
			}else{
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
			}
		}
	}
	
	@Override
	public void loadPermissions(){
		super.loadPermissions();
		this.loadPermission("NeoScript.Script.ignoreDetectMaxRadius");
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
		if (tickCount % ticks == 0){
			// When triggered and no input is powered, nothing is scanned and the output keeps its
			// last value.
			if (!triggered || (inputs.get(0).getBlockPower()>0) || (inputs.get(1).getBlockPower()>0) || (inputs.get(2).getBlockPower()>0)){
				boolean result = false;
				if (toDetect.equalsIgnoreCase("player")) {
					// A value of -1 means nothing has been found yet. It has to be excluded
					// separately, because -1 <= radius would otherwise report an empty world as a
					// detection.
					double closest = -1;
					// Players are filtered to the sign's world here. The other branches already
					// list only that world's entities.
					for (Player p : NeoScript.server.getOnlinePlayers()){
						if (p.getWorld().equals(sign.getWorld())) closest = getClosest(closest,p);
					}
					result = (closest<=radius&&closest!=-1);
				}else if (toDetect.equalsIgnoreCase("monster")) {
					double closest = -1;
					for (LivingEntity e : sign.getWorld().getLivingEntities()) {
						if (e instanceof Monster
								|| e instanceof Ghast
								|| e instanceof Giant
								|| e instanceof Slime) {
							closest = getClosest(closest,e);
						}
					}
					result = (closest<=radius&&closest!=-1);
				}else if (toDetect.equalsIgnoreCase("animal")) {
					double closest = -1;
					for (LivingEntity e : sign.getWorld().getLivingEntities()) {
						if (e instanceof Animals) {
							closest = getClosest(closest,e);
						}
					}
					result = (closest<=radius&&closest!=-1);
				}else if (toDetect.equalsIgnoreCase("any")) {
					double closest = -1;
					for (LivingEntity e : sign.getWorld().getLivingEntities()) {
						closest = getClosest(closest,e);
					}
					result = (closest<=radius&&closest!=-1);
				}
				setLever(output,result);
			}
		}
	}
	
	private double distance(double x1, double y1, double z1, double x2, double y2, double z2){
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2) + Math.pow(z2 - z1, 2));
	}
	
	/**
	 * Measures from loc to the entity's block coordinates and rounds the result to a whole number,
	 * so an entity 5.4 blocks away counts as 5 and passes a radius of 5. It returns the new range
	 * if closest is still -1 or the range is smaller; otherwise it keeps closest.
	 */
	private double getClosest(double closest, LivingEntity e){
		Location l = e.getLocation();
		double x = Math.round(l.getBlockX());
		double y = Math.round(l.getBlockY());
		double z = Math.round(l.getBlockZ());
		
		double range = Math.round(distance(this.loc.getX(),this.loc.getY(),this.loc.getZ(),x,y,z));
		if (closest == -1 || range < closest) {
			return range;
		}
		
		return closest;
	}

	public void updateSign() {
		setLine(1, toDetect+" "+radius);
		setLine(2, (triggered?"T~":"")+ticks);
		setLocation();
	}
}
