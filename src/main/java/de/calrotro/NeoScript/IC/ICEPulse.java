/*
 * A pulse chip variant that schedules a whole burst of on/off cycles at once whenever input wire
 * changes.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.NeoScript;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.block.BlockRedstoneEvent;

public class ICEPulse extends ICPulse{

	public ICEPulse(){
		this.type = "EPulse";
	}
	
	@Override
	public void init(Block signBlock, String[] lines, String owner) {
		super.init(signBlock, lines, owner);
	}
	
	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event){
		Block b = event.getBlock();
		
		if (isInput(b) && b.getType()==Material.REDSTONE_WIRE){
			// Pulse i turns on at i*(ticks+offTicks) and off ticks later. With pulse=3, ticks=5
			// and offTicks=10, that is on at 0, 15, 30 and off at 5, 20, 35. The level isn't
			// checked, so both rising and falling changes start a burst.
			for (int i=0; i<pulse; i++){
				NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable(){
					  public void run() {
						  setLever(output,true);
					  }
				}, i*(ticks+offTicks));

				NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable(){
					  public void run() {
						  setLever(output,false);
					  }
				}, i*(ticks+offTicks)+ticks);
			}
		}
	}
}
