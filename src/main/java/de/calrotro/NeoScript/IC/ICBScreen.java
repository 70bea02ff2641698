/*
 * Adds packed pixel values to the screen IC, where value = typeId + data*256, so type 35 with data
 * 14 is 3619. With buffer on, pixel caches these values, reads skip the world and repeated writes
 * are dropped.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.NeoScript;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.block.Block;

public class ICBScreen extends ICScreen {
	
	//Buffer
	protected int pixel[][];
	
	public ICBScreen() {
		type = "BScreen";
	}
	
	@Override
	protected void createBuffer() {
		pixel = new int[height][width];
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				Block block = this.getBlock(x, y);
				pixel[y][x] = block.getTypeId() + (block.getData() * 256);
			}
		}
	}
	
	public void setB(final int x, final int y, final int pix) {
		// Drops writes of type id 0 to one pixel: x 0 on the last row for Wall screens, and row 0
		// otherwise.
		if(pix % 256 == 0 && (x == 0 && ((screenType.equalsIgnoreCase("Wall") && y == (getHeight() - 1)) || (!screenType.equalsIgnoreCase("Wall") && y == 0)))) {
			return;
		}
		if(!buffer || pix != pixel[y][x]){
			NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable(){
				public void run() {
					getBlock(x, y).setTypeIdAndData(pix % 256, (byte) (pix / 256), true);
				}
			});
		}
		if(buffer) {
			pixel[y][x] = pix;
		}
	}
	
	public int getB(final int x, final int y) {
		if(buffer) {
			return pixel[y][x];
		} else {
			// Without a buffer the block is read on the main thread, this call waits for the
			// answer, and a failure returns 0.
			Future<Integer> returnFuture = NeoScript.instance.getServer().getScheduler().callSyncMethod(NeoScript.instance, new Callable<Integer>(){
				public Integer call() {
					return getBlock(x, y).getTypeId() + 256 * getBlock(x, y).getData();
				}
			});
			try {
				return returnFuture.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
	
}
