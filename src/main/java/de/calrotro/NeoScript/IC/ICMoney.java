/*
 * A payment button chip. A wall sign two blocks ahead of the chip shows "Pay <amount>$ to" and the
 * owner, and a stone button below that sign takes payment. The amount is read from the display
 * sign at init and again whenever that sign is edited. If there is no wall sign, the chip is
 * marked invalid. A left click on the button moves the amount from the clicker to the owner
 * through NeoScript.economy. On success it stores the payer's name in a variable and runs
 * ICScripts named by scriptName.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Lines;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.ThreadSign;
import de.calrotro.NeoScript.gui.GuiICMoney;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.getspout.spoutapi.SpoutManager;

public class ICMoney extends ICTouch{

	//blocks
	public Block displaySign;
	
	//settings
	public double amount;
	
	public ICMoney(){
		this.type = "Money";
	}
	
	@Override
	public void init(Block signBlock, String[] lines, String owner) {
		super.init(signBlock, lines, owner);
		// Set after super.init, so this position below the display sign is the one that
		// onLeftClickBlock checks.
		this.button = sign.getRelative(this.chipDirection,2).getRelative(BlockFace.DOWN,1);
		
		this.displaySign = this.sign.getRelative(this.chipDirection,2);
		if (displaySign.getType()==Material.WALL_SIGN){
			final Sign s = (Sign)displaySign.getState();
			readAmount(s.getLine(1),s.getLine(2));
		}else{
			setValid(false);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void readAmount(String left, String right){
		left = left.replaceAll("[^\\d\\.]+", "");
		this.amount = Parser.toDouble(left);

		de.calrotro.NeoScript.Lines l = new Lines();
		
		// Drops a trailing ".0", so 5.0 shows as "5". onLeftClickBlock() and updateSign() must
		// format the same way, because a click compares this exact text.
		String tamount = String.valueOf(amount);
		if (tamount.endsWith(".0")){
			tamount = tamount.substring(0, tamount.length()-2);
		}
		
		l.setLine(1, "Pay "+tamount+"$ to");
		
		Player player = NeoScript.server.getPlayer(owner);
		if (player != null) {
			l.setLine(2, player.getName());
		}else if (!right.equals("")){
			l.setLine(2, owner);
		}
		
		// The new sign text is applied by a ThreadSign task on the main thread.
		NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new ThreadSign(this.displaySign,l));

		setValid();
	}
	
	@Override
	public void onRightClickBlock(Player player, Block block){
		if (block.getLocation().equals(sign.getLocation())){
			if (isAdmin(player.getName())){
				if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
		    	    new GuiICMoney(player,this);
		    	}else{
		    		player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
		    	}
			}else{
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
			}
		}
	}
	
	@Override
	public void onSignChange(SignChangeEvent event, Block inputBlock) {
		if (this.displaySign.getLocation().equals(inputBlock.getLocation())){
			readAmount(event.getLine(1),event.getLine(2));
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onLeftClickBlock(Player player, Block inputBlock){
		// Only a stone button at the expected spot below the display sign counts as a payment
		// click.
		if (button.getLocation().equals(inputBlock.getLocation()) && inputBlock.getType()==Material.STONE_BUTTON){
			if (this.displaySign.getType()!=Material.WALL_SIGN){
				player.sendMessage(ChatColor.RED+"It's broken! ;_;");
				return;
			}
			
			Sign s = (Sign)displaySign.getState();
			
			String tamount = String.valueOf(amount);
			if (tamount.endsWith(".0")){
				tamount = tamount.substring(0, tamount.length()-2);
			}
			
			if (!s.getLine(1).equals("Pay "+tamount+"$ to")){
				player.sendMessage(ChatColor.RED+"It's broken! ;_;");
				return;
			}
			
			boolean success = transferMoney(amount,player,owner);
			
			if (success){
				// Stores the payer's name under table. The namespace is the owner's when
				// privateTable is set and "public" otherwise.
				Parser.setVariable(name, (privateTable?owner:"public")+"."+table, player.getName());
				
				if (scriptName.length()>0){
					for (IC ic:Main.ics){
						if (ic instanceof ICScript){
							ICScript script = (ICScript)ic;
							
							if (script.name.equals(scriptName)){
								// A private script runs only if the money chip's owner passes that
								// script's isAdmin check.
								if (!script.isPrivate || script.isAdmin(owner)){
									script.execute();								
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void setOwner(String owner){
		super.setOwner(owner);
		
		if (displaySign.getType()==Material.WALL_SIGN){
			Sign s = (Sign)displaySign.getState();
			s.setLine(2, owner);
			s.update();
		}
	}
	
	/**
	 * Checks in order that the economy exists, that both accounts exist, and that the payer's
	 * balance covers amount. Each failed check messages the payer and returns false. On success it
	 * withdraws before it deposits.
	 */
	private boolean transferMoney(Double amount, Player from, String to){
		if (NeoScript.economy==null){
			from.sendMessage(ChatColor.RED+"This feature is disabled");
			return false;
		}
			
		if (!NeoScript.economy.hasAccount(from.getName())){
			from.sendMessage(ChatColor.RED+"You don't have an account");
			return false;
		}
			
		if (!NeoScript.economy.hasAccount(to)){
			from.sendMessage(ChatColor.RED+""+to+" doesn't have an account");
			return false;
		}
			
		if (NeoScript.economy.has(from.getName(), amount)){
			NeoScript.economy.withdrawPlayer(from.getName(), amount);
			NeoScript.economy.depositPlayer(to, amount);
			from.sendMessage(ChatColor.GREEN+"Sent "+amount+" to "+to);
			
			return true;
		}else{
			from.sendMessage(ChatColor.RED+"You don't have enaugh money");
		}
		
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void updateSign() {
		super.updateSign();
		
		if (displaySign.getType()==Material.WALL_SIGN){
			Sign s = (Sign)displaySign.getState();
			String tamount = String.valueOf(amount);
			if (tamount.endsWith(".0")){
				tamount = tamount.substring(0, tamount.length()-2);
			}
			s.setLine(1, "Pay "+tamount+"$ to");
			s.update();
		}
	}
}
