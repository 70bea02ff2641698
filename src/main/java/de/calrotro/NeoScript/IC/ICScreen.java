/*
 * Drives a width×height screen of wool blocks whose data values act as pixels, placed on a wall,
 * floor or ceiling next to the sign. Unless the "NB~" flag is set, init snapshots the screen into
 * a pixel buffer. set and get go through that buffer and hand block access to the server's main
 * thread via the scheduler. The pen fields and next step a caller cell by cell through rectangular
 * tiles.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICScreen;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICScreen extends IC {
	protected Block screen;
	public String name;
	public String screenType;
	public int width;
	public int height;
	public boolean isPrivate;
	public boolean buffer;

	protected byte[][] pixel;

	/**
	 * penX and penY give the position inside the current penWidth×penHeight tile; penPosX and
	 * penPosY give the matching absolute screen cell.
	 */
	public int penWidth = 0;
	public int penHeight = 0;
	public int penX = 0;
	public int penY = 0;
	public int penPosX = 0;
	public int penPosY = 0;

	public ICScreen() {
		super();
		type = "Screen";
	}

	@Override
	public void init(Block block, String[] lines, String player) {
		owner = player;
		setMeta(block);
		name = lines[1];
		if (hasFlag(name, "P~")) {
			name = name.replace("P~", "");
			isPrivate = true;
		} else {
            isPrivate = false;
        }
		if (hasFlag(name, "NB~")) {
			name = name.replace("NB~", "");
			buffer = false;
		} else {
            buffer = true;
        }

		// "16 9" gives a 16×9 screen, while a single token such as "16" falls back to 1×1.
		String[] dim = lines[2].split(" ");
		width = (dim.length > 1) ? Parser.toInt(dim[0]) : 1;
		height = (dim.length > 1) ? Parser.toInt(dim[1]) : 1;
		setLine(2, width + " " + height);

		screenType = lines[3];
		if (screenType.equalsIgnoreCase("Ceiling")) {
			screen = sign.getRelative(BlockFace.DOWN);
		} else if (screenType.equalsIgnoreCase("Floor")) {
			screen = sign.getRelative(BlockFace.UP);
		} else {
			// Any value other than Ceiling or Floor becomes Wall, and the screen then starts in
			// front of the sign.
			screenType = "Wall";
			setLine(3, "Wall");
			screen = sign.getRelative(chipDirection);
		}

		setValid();
		if (buffer) {
            createBuffer();
        }
	}

	protected void createBuffer() {
		// If any cell is not wool, the IC is marked invalid and pixel is left unset.
		if (width < 0 || height < 0) {
			setValid(false);
			return;
		}
		for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Block block = getBlock(x, y);

                if (block.getType() != Material.WOOL) {
                    setValid(false);
                    return;
                }
            }
        }

		pixel = new byte[height][width];
		for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixel[y][x] = getBlock(x, y).getData();
            }
        }
    }

	@Override
	public void onRightClickBlock(Player player, Block block) {
        if (!block.getLocation().equals(sign.getLocation())) {
            return;
        }
        if (this.isAdmin(player.getName()))
        {
            if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
                new GuiICScreen(player, this);
            } else
                player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
        } else
            player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void set(final int x, final int y, final byte data) {
		// With a buffer, an unchanged pixel skips the block update. The cache changes at once,
		// before the scheduled write runs.
		if (!buffer || data != pixel[y][x]) {
			BukkitScheduler scheduler = NeoScript.instance.getServer().getScheduler();
			scheduler.scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
				@Override
				public void run() {
					getBlock(x, y).setData(data);
				}
			});
		}

		if (buffer) {
            pixel[y][x] = data;
        }
	}

	public byte get(final int x, final int y) {
		if (buffer) {
            return pixel[y][x];
        } else {
			BukkitScheduler scheduler = NeoScript.instance.getServer().getScheduler();
			// Without a buffer, the read runs on the main thread and this call waits for it,
			// returning 0 if the wait fails.
			Future<Byte> returnFuture = scheduler.callSyncMethod(NeoScript.instance, new Callable<Byte>() {
				@Override
				public Byte call() {
					return getBlock(x, y).getData();
				}
			});

			try {
				return returnFuture.get();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	/**
	 * With a 2×2 pen and width 4, starting at (0,0), the pen visits (1,0), (0,1) and (1,1), then
	 * jumps to (2,0). After that tile, posX reaches 4, and 4+2-2 >= 4 sends it to (0,2).
	 */
	public void next() {
		penX++;
		penPosX++;

		if (penX >= penWidth) {
			penX -= penWidth;
			penPosX -= penWidth;
			penY++;
			penPosY++;

			if (penY >= penHeight) {
				penY = 0;
				penPosY -= penHeight;

				penX = 0;
				penPosX += penWidth;

				if ((penPosX + penWidth - 2) >= getWidth()) {
					penX = 0;
					penPosX = 0;

					penY = 0;
					penPosY += penHeight;
				}
			}
		}
	}

	protected Block getBlock(int x, int y) {
		if (x < 0) x = 0;
		if (y < 0) y = 0;

		if (screenType.equalsIgnoreCase("Wall")) {
			// On a wall, y counts down from the top: with height 4, row 0 is 3 blocks up. x runs
			// to the left of chipDirection.
			return screen.getRelative(BlockFace.UP, height - 1 - y).getRelative(rotateLeft(chipDirection), x);
		}
		return screen.getRelative(chipDirection.getOppositeFace(), y).getRelative(rotateRight(chipDirection), x);
	}

	public void updateSign() {
		// Restores the flags in the text, then re-resolves the screen origin, revalidates and
		// rebuilds the buffer so a changed size or placement takes effect.
		setLine(1, (isPrivate ? "P~" : "") + (buffer ? "" : "NB~") + name);
		setLine(2, width + " " + height);
		setLine(3, screenType);

		if (screenType.equalsIgnoreCase("Ceiling")) {
			screen = sign.getRelative(BlockFace.DOWN);
		} else if (screenType.equalsIgnoreCase("Floor")) {
			screen = sign.getRelative(BlockFace.UP);
		} else {
			screen = sign.getRelative(chipDirection);
		}

		setValid();
		if (buffer) {
            createBuffer();
        }
	}
}
