/*
 * Turns a sign into a scripted circuit. init reads mode prefixes, a table name and a command name
 * from the sign, and loads script source from a text file keyed by world and coordinates. update
 * scans a column of chip blocks with wall signs to find input and lever-output positions. Script
 * runs are started by a redstone change on the clock block (edge modes), by a change on any input
 * (level mode), or by a matching command; each run builds a Parser over codeLines and schedules it
 * asynchronously. isRunning blocks event and command starts while set, and stop and update reset
 * it. Levers and signs are written back through synchronous scheduler tasks.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Lines;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.ThreadSign;
import de.calrotro.NeoScript.gui.GuiICScript;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.getspout.spoutapi.SpoutManager;

public class ICScript extends IC {
	
	/**
	 * Upper bound on the number of signs update collects; each loop step adds exactly one sign, so
	 * this also caps the column length.
	 */
	protected static int maxSignCount = 96;
	
	/**
	 * Player names granted on every script IC, shared by all instances; it stays null until
	 * addScriptPermission creates it on the first grant.
	 */
	public static ArrayList<String> scriptPermissions;
	
	public String name;
	public String commandName;
	public String table;
	public boolean risingEdge;
	public boolean fallingEdge;
	public boolean relativeCoordinates;
	public boolean isPrivate;
	public boolean privateTable;
	
	protected int chipMaterial;
	protected Block clock;
	protected Block debugSign;
	protected Block chipBlock;
	protected ArrayList<Block> signs;
	public ArrayList<Block> inputs;
	public ArrayList<Block> outputs;
	protected ArrayList<Block> chipBlocks;
	
	public String[] codeLines;
	
	/**
	 * One cached power level per input, where null means not read yet; it is indexed like inputs
	 * and reallocated by every update.
	 */
	protected Boolean[] inputState;
	
	protected boolean errorOccured;
	
	/**
	 * Set before a parser is scheduled; while true, redstone triggers and commands do not start
	 * another run.
	 */
	public boolean isRunning;
	public Parser parser;
	
	public ICScript() {
		type = "Script";
	}
	
	public static void addScriptPermission(String player) {
		if (scriptPermissions == null) scriptPermissions = new ArrayList<String>();
		scriptPermissions.add(player);
	}
	
	@Override
	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		setMeta(sign);
		loadPermissions();
		debugSign = this.sign.getRelative(BlockFace.UP);
		name = lines[1];
		risingEdge = false;
		fallingEdge = false;
		// RE~ and FE~ are tested before E~ because E~ is contained in both strings; replace
		// removes every occurrence, not only a leading one.
		if (hasFlag(name, "RE~")) {
			name = name.replace("RE~", "");
			risingEdge = true;
		} else if (hasFlag(name, "FE~")) {
			name = name.replace("FE~", "");
			fallingEdge = true;
		} else if (hasFlag(name, "E~")) {
			name = name.replace("E~", "");
			risingEdge = true;
			fallingEdge = true;
		}
		if (hasFlag(name, "R~")) {
			name = name.replace("R~", "");
			relativeCoordinates = true;
		} else {
			relativeCoordinates = false;
		}
		if (hasFlag(name, "P~")) {
			name = name.replace("P~", "");
			isPrivate = true;
		} else {
			isPrivate = false;
		}
		// Empty names skip the uniqueness check, so several unnamed scripts can coexist; a clash
		// marks this IC deleted and returns before table, command name and code are set.
		if (name.length() > 0) for (IC ic : Main.ics) {
			if (ic.type.equals(type)) {
				ICScript script = (ICScript) ic;
				if (script.name.equals(name)) {
					deleted = true;
					errorMsg = "A script with this name already exists";
					return;
				}
			}
		}
		table = lines[2];
		if (hasFlag(table, "P~")) {
			table = table.replace("P~", "");
			privateTable = true;
		} else {
			privateTable = false;
		}
		// An empty table name, after P~ is removed, falls back to "default".
		if (table.length() == 0) table = "default";
		commandName = lines[3];
		setCode(getSource());
		setValid();
		update();
	}
	
	/**
	 * Writes the lines separated by newlines with none after the last, to the same path getSource
	 * reads, so the path pattern must stay identical in both; codeLines only changes after the
	 * write completes, and an IOException leaves the old code in place.
	 */
	public void setSource(String[] code) {
		try {
			FileWriter fstream = new FileWriter("./plugins/NeoScript/scripts/" + wd.getName() + "_" + x + "_" + y + "_" + z + ".txt");
			BufferedWriter out = new BufferedWriter(fstream);
			for (int i = 0; i < code.length; i++) {
				out.write(code[i]);
				if (code.length > i + 1) out.newLine();
			}
			out.close();
			fstream.close();
			setCode(code);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void setCode(String[] lines) {
		setLines(lines);
	}
	
	/**
	 * A missing or unreadable file yields an empty array, so a new IC starts with no code.
	 */
	public String[] getSource() {
		String filename = "./plugins/NeoScript/scripts/" + wd.getName() + "_" + x + "_" + y + "_" + z + ".txt";
		if (new File(filename).exists()) {
			try {
				return readLines(filename);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return new String[0];
	}
	
	public String[] readLines(String filename) throws IOException {
		FileReader fileReader = new FileReader(filename);
		BufferedReader bufferedReader = new BufferedReader(fileReader);
		List<String> lines = new ArrayList<String>();
		String line = null;
		while ((line = bufferedReader.readLine()) != null) {
			lines.add(line);
		}
		bufferedReader.close();
		return lines.toArray(new String[lines.size()]);
	}
	
	public void setLines(String[] lines) {
		codeLines = lines;
	}
	
	@Override
	public void loadPermissions() {
		super.loadPermissions();
		if (scriptPermissions == null) return;
		for (String player : scriptPermissions) {
			loadPermission(player);
		}
	}
	
	@Override
	public void debug(CommandSender sender) {
		String dname;
		if (name.length() > 0) {
			dname = ChatColor.GREEN + name;
		} else {
			dname = ChatColor.WHITE + "none";
		}
		sender.sendMessage(ChatColor.AQUA + "Name: " + dname + ChatColor.WHITE + (isPrivate? " [Private]" : " [Public]"));
		String flags = "";
		if (risingEdge) flags += "risingEdge ";
		if (fallingEdge) flags += "fallingEdge ";
		if (relativeCoordinates) flags += "relativeCoordinates";
		sender.sendMessage(ChatColor.AQUA + "Other Flags: " + ChatColor.GREEN + flags);
		sender.sendMessage(ChatColor.AQUA + "Data table: " + ChatColor.GREEN + table + ChatColor.WHITE + (table.length() > 0? (privateTable? " [Private]" : " [Public]") : ""));
		sender.sendMessage(ChatColor.AQUA + "Status: " + ChatColor.GREEN + (isRunning? "Running" : "Ready"));
	}
	
	/**
	 * Each call builds a new Parser over the current codeLines; execute and onCommand pass null
	 * for both parent and caller.
	 */
	public Parser getParser(Parser parent, ICScript caller) {
		return new Parser(parent, this, caller, codeLines);
	}
	
	/**
	 * Edge-triggered scripts re-read power from every input; level-triggered scripts use the
	 * states cached by redstone events and only read blocks for unset entries.
	 */
	public Boolean[] getParserInputs() {
		return (risingEdge || fallingEdge)? getFreshInput() : getInput();
	}
	
	/**
	 * A parser other than the one this IC started leaves the field untouched.
	 */
	public void removeParser(Parser child) {
		if (child != parser) return;
		parser = null;
	}
	
	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		Material type = event.getBlock().getType();
		Block block = event.getBlock();
		if (risingEdge || fallingEdge) {
			// Edge mode only listens to wire on the clock block behind the sign; an old current of
			// 0 means the wire just gained power (rising), a new current of 0 means it just lost
			// power (falling).
			if (!isRunning && clock.getLocation().equals(block.getLocation()) && type == Material.REDSTONE_WIRE) {
				if (risingEdge && event.getOldCurrent() == 0) execute();
				if (fallingEdge && event.getNewCurrent() == 0) execute();
			}
		} else {
			// Level mode: a wire change on an input that differs from the cached state is stored
			// and starts the script if idle; a change while running is still cached, so the next
			// run sees it.
			if (isInput(block) && type == Material.REDSTONE_WIRE) {
				int i = inputs.indexOf(block);
				boolean state = event.getNewCurrent() != 0;
				if (inputState[i] == null || state != inputState[i]) {
					inputState[i] = state;
					if (!isRunning) execute();
				}
			}
		}
	}
	
	@Override
	public void onSignChange(SignChangeEvent event, Block sign) {
		// Editing the sign above the IC sign rewrites it with the input and output counts.
		if (debugSign.getLocation().equals(sign.getLocation())) {
			printDebug();
		}
	}
	
	@Override
	public boolean onBlockBreak(Block block) {
		// Breaking the IC sign itself returns true; breaking a scanned sign, output lever or chip
		// block rescans the structure and returns false.
		if (block.getLocation().equals(sign.getLocation())) return true;
		if (isSign(block) || isOutput(block) || isChipBlock(block)) update();
		return false;
	}
	
	@Override
	public void onBlockPlace(Block block) {
		// Rescans when a block lands where the column can grow: beside the chip block or one step
		// past the last sign, and the first lever spot or two steps past the last output, since
		// outputs sit on every second block.
		if (block.getLocation().equals(chipBlock.getRelative(rotateRight(chipDirection)).getLocation()) || (signs.size() > 0 && block.getLocation().equals(signs.get(signs.size() - 1).getRelative(chipDirection).getLocation()))) update();
		if (block.getLocation().equals(chipBlock.getRelative(rotateLeft(chipDirection)).getLocation())	|| (outputs.size() > 0 && block.getLocation().equals(outputs.get(outputs.size() - 1).getRelative(chipDirection, 2).getLocation()))) update();
	}
	
	@Override
	public void onCommand(String[] args) {
		// An empty command name never matches, and a running script ignores commands. The
		// remaining arguments are pushed as strings onto the new parser's stack before it is
		// scheduled.
		if (!commandName.equals(args[0]) || commandName.equals("") || isRunning) return;
		ArrayList<Object> newArgs = new ArrayList<Object>();
		for (int i = 1; i < args.length; i++) {
			newArgs.add(args[i]);
		}
		isRunning = true;
		parser = getParser(null, null);
		parser.addToStack(newArgs);
		NeoScript.server.getScheduler().scheduleAsyncDelayedTask(NeoScript.instance, parser);
	}
	
	@Override
	public void onRightClickBlock(Player player, Block block) {
		if (!block.getLocation().equals(sign.getLocation())) return;
		// Only admins get the editor GUI, and it also needs a SpoutCraft client.
		if (isAdmin(player.getName())) {
			if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
				new GuiICScript(player, this);
			} else {
				player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
			}
		} else {
			player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
		}
	}
	
	/**
	 * Returns 0 on success or on refusal, 1 for a malformed URL, 2 for an IO failure, and 3 for
	 * anything else; a null op skips the privacy check and all messages.
	 */
	public int remoteEdit(Player op, String[] args) {
		if (op != null && isPrivate && !isAdmin(op.getName())) {
			op.sendMessage(ChatColor.RED + "This IC is private. You can't edit it");
			return 0;
		}
		try {
			String url = args[0];
			if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
			URL u = new URL(url);
			URLConnection urlConn = u.openConnection();
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			ArrayList<String> codeLines = new ArrayList<String>();
			String line;
			while ((line = in.readLine()) != null) {
				// Everything from the first // on a line is cut, so "x = 1 // set" becomes "x = 1
				// ".
				if (line.contains("//")) {
					line = line.substring(0, line.indexOf("//"));
				}
				codeLines.add(line);
			}
			setSource(codeLines.toArray(new String[codeLines.size()]));
		} catch (MalformedURLException mue) {
			if (op != null) op.sendMessage(ChatColor.RED + "The URL is bad formatted");
			return 1;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if (op != null) op.sendMessage(ChatColor.RED + "Nothing to read");
			return 2;
		} catch (Exception e) {
			e.printStackTrace();
			if (op != null) op.sendMessage(ChatColor.RED + "Remote edit failed");
			return 3;
		}
		return 0;
	}
	
	public void update() {
		chipBlock = this.sign.getRelative(chipDirection);
		clock = this.sign.getRelative(chipDirection, -1);
		chipMaterial = chipBlock.getTypeId();
		isRunning = false;
		signs = new ArrayList<Block>();
		inputs = new ArrayList<Block>();
		outputs = new ArrayList<Block>();
		chipBlocks = new ArrayList<Block>();
		Block b = chipBlock;
		int i = 0;
		boolean outputRow = true;
		ArrayList<String> signLines = new ArrayList<String>();
		// Walks from the chip block along chipDirection while each block has the first block's
		// type id and a wall sign to its right. On even steps (0, 2, 4...) it adds an input two
		// blocks to the right, one past the sign, while fewer than 10 exist. An output lever to
		// the left is added until the first even step without one ends the output row. For
		// example, a 5-block column gives 5 signs, 3 inputs and at most 3 outputs.
		while (b.getTypeId() == chipMaterial && b.getRelative(rotateRight(chipDirection)).getType() == Material.WALL_SIGN && signs.size() < maxSignCount) {
			chipBlocks.add(b);
			b = b.getRelative(rotateRight(chipDirection));
			signs.add(b);
			Sign s = (Sign) b.getState();
			signLines.add(s.getLine(0));
			signLines.add(s.getLine(1));
			signLines.add(s.getLine(2));
			signLines.add(s.getLine(3));
			b = b.getRelative(rotateLeft(chipDirection));
			// every second chip block: input two blocks to the right, lever output to the left
			if (i % 2 == 0 && inputs.size() < 10) {
				inputs.add(b.getRelative(rotateRight(chipDirection)).getRelative(rotateRight(chipDirection)));
				if (b.getRelative(rotateLeft(chipDirection)).getType() == Material.LEVER && outputRow) {
					outputs.add(b.getRelative(rotateLeft(chipDirection)));
				} else {
					outputRow = false;
				}
			}
			b = b.getRelative(chipDirection);
			i++;
		}
		// inputState is resized to the new input list and filled at once, so level-mode
		// comparisons start from the current power.
		inputState = new Boolean[inputs.size()];
		getFreshInput();
		printDebug();
	}
	
	public void printDebug() {
		// Only writes when a wall sign sits above the IC sign; the write runs as a synchronous
		// ThreadSign task.
		if (debugSign.getType() == Material.WALL_SIGN) {
			Lines newLines = new Lines();
			newLines.setLine(0, "In: " + inputs.size() + "  Out: " + outputs.size());
			newLines.setLine(1, "");
			newLines.setLine(2, "");
			newLines.setLine(3, "");
			NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new ThreadSign(debugSign, newLines));
		}
	}
	
	public void execute() {
		// Marked running before scheduling, so events that arrive during the delay do not start a
		// second run.
		isRunning = true;
		parser = getParser(null, null);
		NeoScript.server.getScheduler().scheduleAsyncDelayedTask(NeoScript.instance, parser);
	}
	
	public boolean stop() {
		// Returns whether a run was active; parser can be null here, and isRunning is cleared
		// either way.
		if (isRunning) {
			if (parser != null) parser.stop();
			isRunning = false;
			return true;
		}
		return false;
	}
	
	public Boolean[] getInput() {
		// Fills null entries from block power, then copies the cached values.
		Boolean[] input = new Boolean[inputs.size()];
		for (int i = 0; i < inputs.size(); i++) {
			if (inputState[i] == null) inputState[i] = inputs.get(i).getBlockPower() != 0;
			input[i] = inputState[i];
		}
		return input;
	}
	
	public boolean getInput(int i) {
		// Same lazy read for a single index, which must be within inputs.
		if (inputState[i] == null) inputState[i] = inputs.get(i).getBlockPower() != 0;
		return inputState[i];
	}
	
	public Boolean[] getFreshInput() {
		// Overwrites every cached entry with the current block power.
		Boolean[] input = new Boolean[inputs.size()];
		for (int i = 0; i < inputs.size(); i++) {
			inputState[i] = inputs.get(i).getBlockPower() != 0;
			input[i] = inputState[i];
		}
		return input;
	}
	
	public void setOutput(final int i, final boolean state) {
		// The lever change runs as a synchronous task; i indexes outputs, so an out-of-range index
		// fails inside that task.
		NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
			public void run() {
				setLever(outputs.get(i), state);
			}
		});
	}
	
	public void printError(String line2, String line3, final String fullMessage, final int line, final int offset) {
		errorOccured = true;
		if (debugSign.getType() == Material.WALL_SIGN) {
			Lines newLines = new Lines();
			newLines.setLine(1, line2);
			newLines.setLine(2, line3);
			newLines.setLine(3, "@L " + (line + 1) + " @O " + offset);
			NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new ThreadSign(debugSign, newLines));
		}
		final Player p = NeoScript.server.getPlayer(owner);
		if (p != null) NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable(){
			public void run() {
				p.sendMessage("Error at IC #" + id + (name.length() > 0? " (" + name + ")" : "") + " at Line " + (line + 1) + ", Offset " + offset);
				p.sendMessage("Message: " + fullMessage);
			}
		});
	}
	
	/**
	 * These lookups match by location, not by block identity.
	 */
	protected boolean isInput(Block b) {
		for (Block input : inputs) {
			if (input.getLocation().equals(b.getLocation())) return true;
		}
		return false;
	}
	
	protected boolean isSign(Block b) {
		for (Block sign : signs) {
			if (sign.getLocation().equals(b.getLocation())) return true;
		}
		return false;
	}
	
	protected boolean isChipBlock(Block b) {
		for (Block block : chipBlocks) {
			if (block.getLocation().equals(b.getLocation())) return true;
		}
		return false;
	}
	
	protected boolean isOutput(Block b) {
		for (Block output : outputs) {
			if (output.getLocation().equals(b.getLocation())) return true;
		}
		return false;
	}
	
	public boolean setName(String name) {
		// Applies the same uniqueness rule as init but skips this IC; empty names always succeed,
		// and a clash returns false and leaves name unchanged.
		if (name.length() > 0) for (IC ic : Main.ics) {
			if (ic.equals(this) || !ic.type.equals(type)) continue;
			ICScript script = (ICScript) ic;
			if (script.name.equals(name)) return false;
		}
		this.name = name;
		return true;
	}
	
	public void updateSign() {
		// Rebuilds the sign's last three lines in the prefix order P~, R~, then the edge flag;
		// both edge flags together are written as E~.
		setLine(1, (isPrivate? "P~" : "") + (relativeCoordinates? "R~" : "") + (risingEdge? (fallingEdge? "E~" : "RE~") : (fallingEdge? "FE~" : "")) + name);
		setLine(2, (privateTable? "P~" : "") + table);
		setLine(3, commandName);
	}
	
}
