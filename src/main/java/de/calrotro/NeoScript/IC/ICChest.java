/*
 * Links a sign-based IC to a chest two blocks away along the chip direction, and pushes items
 * between chests that share a channel. Every chest IC sits in one static list, sorted by ascending
 * priority, and all instances share it. When a distributor's chest is closed, each stack is
 * offered first to chests with receive filters and then to accept-all chests. moveTo checks the
 * world, distance and filters before it fills slots. Validity, priority, name, copy source and
 * receive filters are read from stored IC settings.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.func.Func;
import de.calrotro.NeoScript.gui.ChestReceive;
import de.calrotro.NeoScript.gui.GuiICChest;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.getspout.spoutapi.SpoutManager;

public class ICChest extends IC {

	protected Block chest;
	protected boolean valid;

	public String channel;
	public String name;
	public String copyFrom;
	public boolean isPrivate;
	public boolean isDistributor;
	public boolean isAcceptingAll;
	public int priority;

	protected ArrayList<ChestReceive> receiveSettings;
	protected ChestReceive remainDistribute;

	/**
	 * Shared by all chest ICs and created lazily by updateReceive or onRemove; its order decides
	 * which chest is offered items first.
	 */
	protected static ArrayList<ICChest> chestICs;

	public ICChest() {
		super();
		type = "Chest";
	}

	@Override
	public void init(Block sign, String[] lines, String creator,
			boolean placed) {
		owner = creator;
		setMeta(sign);

		channel = lines[1];
		// Flags are stripped in the order P~, D~, A~, the same order updateLines writes them back
		// in.
		if (hasFlag(channel, "P~")) {
			channel = channel.replace("P~", "");
			isPrivate = true;
		}
		if (hasFlag(channel, "D~")) {
			channel = channel.replace("D~", "");
			isDistributor = true;
		}
		if (hasFlag(channel, "A~")) {
			channel = channel.replace("A~", "");
			isAcceptingAll = true;
		}

		chest = sign.getRelative(chipDirection, 2);
		// A freshly placed sign never starts valid: a player must place the chest afterwards, so
		// onBlockPlace can check its size.
		if (placed) {
			if (chest.getType() == Material.CHEST) {
				setLine(2, ChatColor.RED + "Remove Chest");
			} else {
				setLine(2, ChatColor.GREEN + "Place Chest");
			}
		} else if (chest.getType() == Material.CHEST
				&& Parser.toInt(Main.getIcSetting(this, "valid")) == 1) {
			valid = true;
		}
		setValid(valid);

		priority = Parser.toInt(Main.getIcSetting(this, "priority"));
		name = Main.getIcSetting(this, "name");
		copyFrom = Main.getIcSetting(this, "copyFrom");

		updateReceive();
	}

	@Override
	public void onRemove() {
		// If the list does not exist yet, it is only created, since there is nothing to remove.
		if (chestICs == null)
			chestICs = new ArrayList<ICChest>();
		else
			chestICs.remove(this);
	}

	@Override
	public void onRightClickBlock(Player p, Block b) {
		// Only clicks on the sign itself count, and the settings GUI needs a Spoutcraft client.
		if (b.getLocation().equals(sign.getLocation())) {
			if (isAdmin(p.getName()) || NeoScript.hasPermission(p.getName(), "NeoScript.fullAccess")) {
				if (SpoutManager.getPlayer(p).isSpoutCraftEnabled()) {
					new GuiICChest(p, this);
				} else {
					p.sendMessage(ChatColor.RED
							+ "You need SpoutCraft in order to administrate this IC");
				}
			} else
				p.sendMessage(ChatColor.RED
						+ "You are not the owner or an admin of this IC");
		}
	}

	@Override
	public void onBlockPlace(Block block) {
		if (valid == false
				&& block.getLocation().equals(chest.getLocation())
				&& block.getType() == Material.CHEST) {
			// A double chest is rejected, and valid stays false.
			if (((org.bukkit.block.Chest) this.chest.getState())
					.getInventory().getSize() > 27) {
				// A double chest has more than 27 slots
				setLine(2, ChatColor.RED + "Remove");
				setLine(3, ChatColor.RED + "Double Chest");
			} else {
				setLine(2, "");
				setLine(3, "");
				valid = true;
				setValid(valid);
				// Stores "1" so that init restores validity after a reload.
				Main.setIcSetting(this, "valid", "1");
			}
		}
	}

	@Override
	public boolean onBlockBreak(Block block) {
		// If the parent handles the break, the chest state is left alone.
		if (super.onBlockBreak(block))
			return true;

		if (block.getLocation().equals(chest.getLocation())) {
			setLine(2, ChatColor.GREEN + "Place Chest");
			if (valid)
				Main.setIcSetting(this, "valid", "0");
			valid = false;
			setValid(valid);
		}
		return false;
	}

	@Override
	public void onInventoryClose(Block block, Inventory inv) {
		if (!valid || !isDistributor
				|| !block.getLocation().equals(chest.getLocation())
				|| channel.length() <= 0)
			return;

		int i = 0;
		// i advances for every slot, null ones included, so setItem writes back to the slot the
		// stack came from.
		for (ItemStack s : inv.getContents()) {
			if (s != null) {
				for (int j = 0; j < chestICs.size(); ++j) {
					ICChest d = chestICs.get(j);
					// A private source only sends to chests whose owner it counts as an admin. For
					// example, a 64-stack where the first target takes 40 leaves 24 in the slot
					// for the next target.
					if (this != d && !d.isAcceptingAll && d.channel.equals(channel)
							&& !(isPrivate && !this.isAdmin(d.owner))) {
						s.setAmount(s.getAmount() - d.moveTo(this, s));
						inv.setItem(i, s.getAmount() == 0 ? null : s);
						if (s.getAmount() == 0)
							break;
					}
				}
				// Accept-all chests only receive what the filtered chests left over.
				if (s.getAmount() != 0) {
					for (int j = 0; j < chestICs.size(); ++j) {
						ICChest d = chestICs.get(j);
						if (this != d && d.isAcceptingAll && d.channel.equals(channel)
								&& !(isPrivate && !this.isAdmin(d.owner))) {
							s.setAmount(s.getAmount() - d.moveTo(this, s));
							inv.setItem(i, s.getAmount() == 0 ? null : s);
							if (s.getAmount() == 0)
								break;
						}
					}
				}
			}
			++i;
		}
	}

	public int moveTo(ICChest from, ItemStack s) {
		if (!this.sign.getWorld().equals(from.sign.getWorld()))
			return 0;
		if (this.sign.getLocation().distance(from.sign.getLocation()) > Func.chestMaxRadius)
			return 0;

		boolean foundCd = false;

		if (!this.isAcceptingAll) {
			for (ChestReceive cd : getReceiveSettings()) {
				// For items with a durability, the filter compares the remaining durability, not
				// the damage. For example, max 250 with damage 50 gives 200. A dataTo of -1 means
				// there is no upper bound.
				if (s != null && cd.material == s.getTypeId()
						&& cd.dataFrom <= (s.getType().getMaxDurability() == 0 ? s.getDurability() : s.getType().getMaxDurability() - s.getDurability())
						&& (cd.dataTo == -1 || cd.dataTo >= (s.getType().getMaxDurability() == 0 ? s.getDurability() : s.getType().getMaxDurability() - s.getDurability()))) {
					foundCd = true;
					break;
				}
			}
			if (!foundCd)
				return 0;
		}

		int originalAmount = s.getAmount();
		int amount = originalAmount;
		// If the chest is invalid or missing, nothing moves and 0 is returned.
		if (valid && this.chest.getType() == Material.CHEST) {
			Chest chest = (Chest) this.chest.getState();
			Inventory inv = chest.getInventory();
			int i = 0;
			for (ItemStack slot : inv.getContents()) {
				// The first empty slot takes the whole remainder and ends the loop, so partial
				// stacks after it are not topped up.
				if (slot == null) {
					ItemStack copy = s.clone();
					copy.setAmount(amount);
					inv.setItem(i, copy);
					amount = 0;
					break;
				}
				if (s.getTypeId() == slot.getTypeId()
						&& s.getDurability() == slot.getDurability()
						&& slot.getAmount() < slot.getMaxStackSize()) {
					// A slot holding 50 of 64 with 20 left to move takes 14, leaving 6.
					int count = slot.getMaxStackSize() - slot.getAmount();
					if (count > amount)
						count = amount;

					slot.setAmount(slot.getAmount() + count);
					inv.setItem(i, slot);
					amount -= count;
					if (amount == 0)
						break;
				}
				++i;
			}
		}

		// Returns the count moved; the caller subtracts it from the source stack.
		return originalAmount - amount;
	}

	private ArrayList<ChestReceive> getReceiveSettings() {
		// With a copy source, the filter list of the first matching named chest is returned and
		// shared. If nothing matches, an empty list makes moveTo reject all items.
		if (copyFrom.isEmpty())
			return receiveSettings;
		else {
			for (int i = 0; i < chestICs.size(); ++i) {
				ICChest c = chestICs.get(i);
				if (c.name.equals(copyFrom)
						&& !(c.isPrivate && !c.isAdmin(owner)))
					return c.receiveSettings;
			}
		}
		return new ArrayList<ChestReceive>();
	}

	protected void updateReceive() {
		if (chestICs == null)
			chestICs = new ArrayList<ICChest>();
		chestICs.remove(this);
		int i = 0;
		for (i = 0; i < chestICs.size(); ++i) {
			// With priorities [1,3,5] and own priority 3, i stops at index 2, so this chest goes
			// after the existing 3.
			if (chestICs.get(i).priority <= priority)
				continue;
			else
				break;
		}
		if (i >= chestICs.size())
			chestICs.add(this);
		else
			chestICs.add(i, this);

		// Each "receiveN" setting holds three tab-separated ints. Material 0 becomes
		// remainDistribute, and entries of any other length are skipped.
		receiveSettings = new ArrayList<ChestReceive>();
		remainDistribute = null;

		int count = Parser.toInt(Main.getIcSetting(this, "count"));
		for (i = 0; i < count; ++i) {
			String[] settings = Main.getIcSetting(this, "receive" + i).split(
					"\t");
			if (settings.length == 3) {
				ChestReceive cd = new ChestReceive(Parser.toInt(settings[0]),
						Parser.toInt(settings[1]), Parser.toInt(settings[2]));
				if (cd.material == 0)
					remainDistribute = cd;
				else
					receiveSettings.add(cd);
			}
		}
	}

	public void updateLines() {
		// Writes the flags back to the sign, then re-sorts and reloads the filters, since priority
		// or settings may have changed.
		setLine(1, (isPrivate ? "P~" : "") + (isDistributor ? "D~" : "")
				+ (isAcceptingAll ? "A~" : "") + channel);
		updateReceive();
	}
}
