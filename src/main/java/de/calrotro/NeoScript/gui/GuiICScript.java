/*
 * Builds and drives the Spout screen for a script IC, on top of the inherited generic IC screen.
 * It offers a main panel with Debug, Stop, Edit and Load Source, a settings form, a paged source
 * editor with a documentation browser beside it, and a break-point debugger. Widgets sit in lists
 * that are shown or hidden together, and every click, text change, combo pick or list pick arrives
 * through the overridden handlers, which read and write the IC and its parser directly. The editor
 * holds the whole source in textLines, shows one page at a time, and merges edits back before any
 * page change or save. onTick keeps button states in step with whether the script runs or is
 * paused, and rebuilds the debugger view each time the parser pauses again.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.Docs;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NSEntry;
import de.calrotro.NeoScript.NSListener;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.ThreadUpdate;
import de.calrotro.NeoScript.func.Func;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericCheckBox;
import org.getspout.spoutapi.gui.GenericComboBox;
import org.getspout.spoutapi.gui.GenericGradient;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericRadioButton;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.ListWidgetItem;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.TextField;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.player.SpoutPlayer;

public class GuiICScript extends GuiICGeneric {
	ICScript ic;
	
	/**
	 * Each list is a group of widgets that setVisible switches on or off as one, so every widget
	 * must be added to exactly the group whose panel it belongs to.
	 */
	ArrayList<Widget> settingsWidgets;
	ArrayList<Widget> editWidgets;
	ArrayList<Widget> debugWidgets;
	
	GenericButton debug;
	GenericButton stop;
	GenericButton edit;
	GenericButton loadSource;
	GenericLabel result;
	
	GenericButton tabSettings;
	
	GenericTextField icNameDummy;
	GenericTextField icName;
	GenericCheckBox icPrivate;
	GenericRadioButton icDefaultTrigger;
	GenericRadioButton icRisingEdge;
	GenericRadioButton icFallingEdge;
	GenericRadioButton icEdge;
	GenericCheckBox icRelative;
	GenericTextField icDbDummy;
	GenericTextField icDb;
	GenericCheckBox icDbPrivate;
	GenericTextField icCmdDummy;
	GenericTextField icCmd;
	GenericTextField icUrlDummy;
	GenericTextField icUrl;
	GenericButton icSave;
	
	GenericGradient topMenu1, topMenu2;
	GenericTextField editor;
	GenericTextField editorDummy;
	GenericButton previousPage, nextPage, gotoPage;
	GenericLabel page;
	GenericButton save, saveExit, discard, discardConfirm;
	GenericTextField lineNumber;
	GenericButton merge;
	/**
	 * Whole script source, one entry per line; the editor only ever shows the slice belonging to
	 * pageNumber.
	 */
	ArrayList<String> textLines;
	/**
	 * Text the editor currently holds, set by updateLines and by each accepted change event;
	 * changeText reads it back into textLines.
	 */
	String lastText;
	/**
	 * Time of the last page switch in milliseconds, checked by onTextFieldChange to cancel editor
	 * changes that arrive within 500 ms of it.
	 */
	long lastPageChange;
	/**
	 * Source lines per page; page n starts at textLines index n*lines, so page 2 starts at index
	 * 40.
	 */
	int lines = 20;
	/**
	 * Extra rows the editor accepts beyond one page, so a page can grow to lines+freeLines (30)
	 * lines before it is merged back.
	 */
	int freeLines = 10;
	int pageNumber = 0;
	
	GenericGradient topMenu3, topMenu4;
	GenericComboBox cats;
	GenericButton nextScriptDocsPage;
	GenericButton previousScriptDocsPage;
	GenericLabel title;
	private GenericGradient topMenu5;
	EventListWidget entries;
	
	GenericLabel breakPoint;
	GenericButton exitBreak;
	ArrayList<GenericButton> selectParser;
	GenericButton tabStack;
	GenericButton tabVariables;
	EventListWidget stack;
	EventListWidget variables;
	GenericLabel elementDescription;
	ArrayList<Widget> elementInspection;
	EventListWidget inspectList;
	Parser inspectParser;
	InspectItem[] inspect;
	
	boolean debugMode;
	/**
	 * True while the debugger view matches the current pause; onTick rebuilds the view and sets it
	 * again when it finds the parser paused with this false.
	 */
	boolean canDebug;
	
	String lang = "en";
	
	/**
	 * Map combo-box row indexes to documentation categories and groups; an index appears in at
	 * most one of the two maps, as getContentList assigns them.
	 */
	HashMap<Integer, DocEntry> listCats;
	HashMap<Integer, DocEntry> listGroups;
	/**
	 * Entries shown in the entries list, in row order, so a row index picks its entry directly.
	 */
	ArrayList<DocEntry> currentEntries;
	/**
	 * Pages of the documentation entry shown beside the editor, indexed by currentScriptPage.
	 */
	ArrayList<ArrayList<DocNode>> currentContents;
	private int currentScriptPage;
	
	/**
	 * Widgets are built in groups, the edit, settings and debug groups are hidden, the screen is
	 * shown, and a click on the inherited docs tab is simulated so the screen opens on the
	 * documentation view.
	 */
	public GuiICScript(Player player, ICScript ic) {
		super(player, ic);
		NSListener.instance.registerScreen(player, this);
		this.ic = ic;
		settingsWidgets = new ArrayList<Widget>();
		editWidgets = new ArrayList<Widget>();
		debugWidgets = new ArrayList<Widget>();
		
		// Main widgets
		this.debug = new GenericButton();
		this.debug.setText("Debug").setTooltip("Debug the script using break points {Break}");
		// Debug is only usable while the script runs and its parser is paused at a break point;
		// onTick re-evaluates this every tick.
		this.debug.setEnabled(ic.isRunning && ic.parser.isPaused);
		this.debug.setX(sPlayer.getMainScreen().getWidth()/2 - 15).setY(sPlayer.getMainScreen().getHeight()/2 - 24).setWidth(30).setHeight(8);
		this.add(this.debug, mainWidgets);
		
		this.stop = new GenericButton();
		this.stop.setText("Stop").setTooltip("Stop the running script");
		this.stop.setEnabled(ic.isRunning);
		this.stop.setX(sPlayer.getMainScreen().getWidth()/2 - 15).setY(sPlayer.getMainScreen().getHeight()/2 - 14).setWidth(30).setHeight(8);
		this.add(this.stop, mainWidgets);
		
		this.edit = new GenericButton();
		this.edit.setText("Edit").setTooltip("Edit the script");
		this.edit.setX(sPlayer.getMainScreen().getWidth()/2 - 15).setY(sPlayer.getMainScreen().getHeight()/2 - 4).setWidth(30).setHeight(8);
		this.add(this.edit, mainWidgets);
		
		this.loadSource = new GenericButton();
		this.loadSource.setText("Load Source").setTooltip("Download the script source from the url defined in the settings");
		this.loadSource.setX(sPlayer.getMainScreen().getWidth()/2 - 15).setY(sPlayer.getMainScreen().getHeight()/2 + 6).setWidth(30).setHeight(8);
		String url = Main.getIcSetting(ic, "script_url");
		this.loadSource.setEnabled(url.startsWith("http://") || url.startsWith("https://"));
		this.add(this.loadSource, mainWidgets);
		
		this.result = new GenericLabel("");
		this.result.setX(sPlayer.getMainScreen().getWidth()/2 - 15).setY(sPlayer.getMainScreen().getHeight()/2 + 16).setWidth(30).setHeight(8);
		this.result.setScale(0.5f);
		this.add(this.result, mainWidgets);
		
		// Settings widgets
		this.tabSettings = new GenericButton("Settings");
		this.tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		this.add(this.tabSettings, mainWidgets);
		
		// Name
		GenericLabel icLName = new GenericLabel("Name:");
		icLName.setScale(0.5f);
		icLName.setX(10).setY(25).setWidth(0).setHeight(0);
		this.add(icLName, settingsWidgets);
		// Each text field in the settings form is paired with a small Highest-priority field at
		// the same origin, while the real field has a transparent border and fill.
		this.icNameDummy = new GenericTextField();
		this.icNameDummy.setPriority(RenderPriority.Highest);
		this.icNameDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		this.add(this.icNameDummy, settingsWidgets);
		this.icName = new GenericTextField();
		this.icName.setText(ic.name);
		this.icName.setX(10).setY(35).setWidth(180).setHeight(12);
		this.icName.setMaximumCharacters(16).setPriority(RenderPriority.High);
		this.icName.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		this.add(this.icName, settingsWidgets);
		
		// Options
		this.icPrivate = new GenericCheckBox("Private");
		this.icPrivate.setX(65).setY(35).setWidth(100).setHeight(10);
		this.icPrivate.setChecked(ic.isPrivate).setTooltip("If checked, only authorized ICs can access this IC");
		this.add(this.icPrivate, settingsWidgets);
		
		this.icRelative = new GenericCheckBox("Relative coordinates");
		this.icRelative.setX(10).setY(50).setWidth(100).setHeight(10);
		this.icRelative.setChecked(ic.relativeCoordinates).setTooltip("If checked, positions for setting blocks etc. will depend on the IC direction");
		this.add(this.icRelative, settingsWidgets);
		
		// Triggering
		this.icDefaultTrigger = new GenericRadioButton("Input Triggered");
		this.icDefaultTrigger.setX(10).setY(65).setWidth(100).setHeight(10);
		this.icDefaultTrigger.setGroup(0).setTooltip("The IC will run whenever an input changes");
		this.add(this.icDefaultTrigger, settingsWidgets);
		this.icRisingEdge = new GenericRadioButton("Rising Edge Triggered");
		this.icRisingEdge.setX(10).setY(80).setWidth(100).setHeight(10);
		this.icRisingEdge.setGroup(0).setTooltip("The IC will run whenever the front input activates"); 
		this.add(this.icRisingEdge, settingsWidgets);
		this.icFallingEdge = new GenericRadioButton("Falling Edge Triggered");
		this.icFallingEdge.setX(10).setY(95).setWidth(100).setHeight(10);
		this.icFallingEdge.setGroup(0).setTooltip("The IC will run whenever the front input deactivates"); 
		this.add(this.icFallingEdge, settingsWidgets);
		this.icEdge = new GenericRadioButton("Edge Triggered");
		this.icEdge.setX(10).setY(110).setWidth(100).setHeight(10);
		this.icEdge.setGroup(0).setTooltip("The IC will run whenever the front input changes"); 
		this.add(this.icEdge, settingsWidgets);
		// The two edge flags map onto the four radio buttons: neither selects Input Triggered,
		// only rising selects Rising Edge, only falling selects Falling Edge, and both select Edge
		// Triggered.
		this.icDefaultTrigger.setSelected(!ic.risingEdge && !ic.fallingEdge);
		this.icRisingEdge.setSelected(ic.risingEdge && !ic.fallingEdge);
		this.icFallingEdge.setSelected(!ic.risingEdge && ic.fallingEdge);
		this.icEdge.setSelected(ic.risingEdge && ic.fallingEdge);
		
		// Databases
		GenericLabel icLDb = new GenericLabel("Database:");
		icLDb.setScale(0.5f);
		icLDb.setX(10).setY(125).setWidth(0).setHeight(0);
		this.add(icLDb, settingsWidgets);
		this.icDbDummy = new GenericTextField();
		this.icDbDummy.setPriority(RenderPriority.Highest);
		this.icDbDummy.setX(10).setY(135).setWidth(50).setHeight(6);
		this.add(this.icDbDummy, settingsWidgets);
		this.icDb = new GenericTextField();
		// The table name "default" is shown as an empty field; saving an empty field writes
		// "default" back, so the round trip is lossless.
		this.icDb.setText(ic.table.equals("default") ? "" : ic.table);
		this.icDb.setX(10).setY(135).setWidth(180).setHeight(12);
		this.icDb.setMaximumCharacters(16).setPriority(RenderPriority.High);
		this.icDb.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		this.add(this.icDb, settingsWidgets);
		this.icDbPrivate = new GenericCheckBox("Private");
		this.icDbPrivate.setX(65).setY(135).setWidth(100).setHeight(10);
		this.icDbPrivate.setChecked(ic.privateTable).setTooltip("Use a database based on the owners name");
		this.add(this.icDbPrivate, settingsWidgets);
		
		// Command
		GenericLabel icLCmd = new GenericLabel("Command:");
		icLCmd.setScale(0.5f);
		icLCmd.setX(10).setY(150).setWidth(0).setHeight(0);
		this.add(icLCmd, settingsWidgets);
		this.icCmdDummy = new GenericTextField();
		this.icCmdDummy.setPriority(RenderPriority.Highest);
		this.icCmdDummy.setX(10).setY(160).setWidth(50).setHeight(6);
		this.add(this.icCmdDummy, settingsWidgets);
		this.icCmd = new GenericTextField();
		this.icCmd.setText(ic.commandName);
		this.icCmd.setX(10).setY(160).setWidth(165).setHeight(12);
		this.icCmd.setMaximumCharacters(16).setPriority(RenderPriority.High);
		this.icCmd.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		this.add(this.icCmd, settingsWidgets);
		
		// URL
		GenericLabel icLUrl = new GenericLabel("Script source (http://...)");
		icLUrl.setScale(0.5f);
		icLUrl.setX(10).setY(175).setWidth(0).setHeight(0);
		this.add(icLUrl, settingsWidgets);
		this.icUrlDummy = new GenericTextField();
		this.icUrlDummy.setPriority(RenderPriority.Highest);
		this.icUrlDummy.setX(10).setY(185).setWidth(150).setHeight(6);
		this.add(this.icUrlDummy, settingsWidgets);
		this.icUrl = new GenericTextField();
		this.icUrl.setText(Main.getIcSetting(ic, "script_url"));
		this.icUrl.setX(10).setY(185).setWidth(300).setHeight(12);
		this.icUrl.setMaximumCharacters(1000).setPriority(RenderPriority.High);
		this.icUrl.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		this.add(this.icUrl, settingsWidgets);
		
		// Save
		this.icSave = new GenericButton("Save Settings");
		this.icSave.setX(20).setY(200).setWidth(30).setHeight(8);
		this.add(this.icSave, settingsWidgets);
		
		// Editor widgets
		this.topMenu1 = new GenericGradient(new Color(0, 0, 0, 100), new Color(0, 0, 0, 100));
		this.topMenu1.setX(-1).setY(-1).setWidth(212).setHeight(13);
		this.topMenu1.setPriority(RenderPriority.Normal);
		this.topMenu2 = new GenericGradient(new Color(0, 0, 0, 100), new Color(0, 0, 0, 100));
		this.topMenu2.setX(-1).setY(-1).setWidth(213).setHeight(14);
		this.topMenu2.setPriority(RenderPriority.High);
		this.add(this.topMenu1, editWidgets);
		this.add(this.topMenu2, editWidgets);
		
		this.save = new GenericButton();
		this.save.setEnabled(false);
		this.save.setText("Save").setTooltip("Save the code and update the script").setPriority(RenderPriority.Low);
		this.save.setX(3).setY(3).setWidth(30).setHeight(8);
		this.add(this.save, editWidgets);
		this.saveExit = new GenericButton();
		this.saveExit.setEnabled(false);
		this.saveExit.setText("Save and exit").setTooltip("Save and close window").setPriority(RenderPriority.Low);
		this.saveExit.setX(38).setY(3).setWidth(50).setHeight(8);
		this.add(this.saveExit, editWidgets);
		this.discard = new GenericButton();
		this.discard.setText("Discard").setTooltip("Discard all changes").setPriority(RenderPriority.Low);
		this.discard.setX(93).setY(3).setWidth(30).setHeight(8);
		this.add(this.discard, editWidgets);
		this.discardConfirm = new GenericButton();
		this.discardConfirm.setText("Confirm");
		this.discardConfirm.setX(128).setY(3).setWidth(30).setHeight(8);
		this.add(this.discardConfirm, editWidgets);
		this.lineNumber = new GenericTextField();
		this.lineNumber.setMarginLeft(0).setMarginRight(0);
		this.lineNumber.setEnabled(false);
		// Line numbers get five rows more than the editor so they still cover the editor's
		// lines+freeLines rows.
		this.lineNumber.setMaximumLines(lines + freeLines + 5).setMaximumCharacters(1000);
		this.lineNumber.setX(2).setY(25).setWidth(27).setHeight(sPlayer.getMainScreen().getHeight() - 30);
		this.add(this.lineNumber, editWidgets);
		this.editor = new GenericTextField();
		this.editor.setPriority(RenderPriority.High);
		this.editor.setMaximumLines(lines + freeLines).setMaximumCharacters(1000000);
		this.editor.setX(32).setY(25).setWidth(380).setHeight(sPlayer.getMainScreen().getHeight() - 30);
		this.editor.setBorderColor(new Color(0, 0, 0, 0));
		this.editor.setFieldColor(new Color(0, 0, 0, 0));
		this.add(this.editor, editWidgets);
		this.editorDummy = new GenericTextField();
		this.editorDummy.setPriority(RenderPriority.Highest);
		this.editorDummy.setMaximumLines(lines + freeLines).setMaximumCharacters(1000000);
		this.editorDummy.setX(32).setY(25).setWidth(180).setHeight(sPlayer.getMainScreen().getHeight() - 30);
		this.add(this.editorDummy, editWidgets);
		
		this.page = new GenericLabel();
		this.page.setScale(0.5f);
		this.page.setX(17).setY(17).setWidth(0).setHeight(8);
		this.add(this.page, editWidgets);
		this.previousPage = new GenericButton();
		this.previousPage.setText("<").setTooltip("Previous page");
		this.previousPage.setX(32).setY(15).setWidth(10).setHeight(8);
		this.add(this.previousPage, editWidgets);
		this.nextPage = new GenericButton();
		this.nextPage.setText(">").setTooltip("Next page");
		this.nextPage.setX(43).setY(15).setWidth(10).setHeight(8);
		this.add(this.nextPage, editWidgets);
		this.merge = new GenericButton();
		this.merge.setText("Merge").setTooltip("Remove empty lines at the end to merge with the next page");
		this.merge.setX(57).setY(15).setWidth(30).setHeight(8);
		this.add(this.merge, editWidgets);
		
		// Tool bar
		this.topMenu3 = new GenericGradient(new Color(0, 0, 0, 100), new Color(0, 0, 0, 100));
		this.topMenu3.setX(221).setY(-1).setWidth(212).setHeight(13);
		this.topMenu3.setPriority(RenderPriority.Normal);
		this.topMenu4 = new GenericGradient(new Color(0, 0, 0, 100), new Color(0, 0, 0, 100));
		this.topMenu4.setX(220).setY(-1).setWidth(213).setHeight(14);
		this.topMenu4.setPriority(RenderPriority.High);
		this.add(this.topMenu3, editWidgets);
		this.add(this.topMenu4, editWidgets);
		
		this.cats = new EventComboBox();
		this.cats.setText("Contents").setX(223).setY(3).setWidth(50).setHeight(8);
		// getContentList also fills listCats and listGroups, so it must run before any combo
		// selection is handled.
		this.cats.setItems(getContentList());
		this.add(this.cats, editWidgets);
		
		this.previousScriptDocsPage = new GenericButton();
		this.previousScriptDocsPage.setText("<").setTooltip("Previous page").setVisible(false);
		this.previousScriptDocsPage.setX(278).setY(3).setWidth(10).setHeight(8);
		this.previousScriptDocsPage.setPriority(RenderPriority.Low);
		this.add(this.previousScriptDocsPage, editWidgets);
		this.nextScriptDocsPage = new GenericButton();
		this.nextScriptDocsPage.setText(">").setTooltip("Next page").setVisible(false);
		this.nextScriptDocsPage.setX(289).setY(3).setWidth(10).setHeight(8);
		this.nextScriptDocsPage.setPriority(RenderPriority.Low);
		this.add(this.nextScriptDocsPage, editWidgets);
		this.title = new GenericLabel("Select Help Topic");
		this.title.setX(302).setY(5).setWidth(100).setHeight(10);
		this.title.setScale(0.7f).setPriority(RenderPriority.Low);
		this.add(this.title, editWidgets);
		
		this.entries = new EventListWidget();
		this.entries.setX(220).setY(25).setWidth(50).setHeight(sPlayer.getMainScreen().getHeight() - 30);
		this.add(this.entries, editWidgets);
		this.topMenu5 = new GenericGradient(new Color(0, 0, 0, 100), new Color(0, 0, 0, 100));
		this.topMenu5.setX(273).setY(25).setWidth(160).setHeight(sPlayer.getMainScreen().getHeight() - 30);
		this.topMenu5.setPriority(RenderPriority.High);
		this.add(this.topMenu5, editWidgets);
		
		// Breakpoint widgets
		this.selectParser = new ArrayList<GenericButton>();
		this.breakPoint = new GenericLabel();
		this.breakPoint.setX(5).setY(5).setWidth(200).setHeight(15);
		this.add(this.breakPoint, debugWidgets);
		this.exitBreak = new GenericButton("Continue");
		this.exitBreak.setX(80).setY(25).setWidth(25).setHeight(8);
		this.add(this.exitBreak, debugWidgets);
		this.tabStack = new GenericButton("Stack");
		this.tabStack.setX(5).setY(25).setWidth(30).setHeight(8);
		this.add(this.tabStack, debugWidgets);
		this.tabVariables = new GenericButton("Variables");
		this.tabVariables.setX(40).setY(25).setWidth(30).setHeight(8);
		this.add(this.tabVariables, debugWidgets);
		this.stack = new EventListWidget();
		this.stack.setX(5).setY(40).setWidth(50).setHeight(sPlayer.getMainScreen().getHeight() - 50);
		this.add(this.stack, debugWidgets);
		this.variables = new EventListWidget();
		this.variables.setX(5).setY(40).setWidth(50).setHeight(sPlayer.getMainScreen().getHeight() - 50);
		this.add(this.variables, debugWidgets);
		this.elementDescription = new GenericLabel("");
		this.elementDescription.setX(60).setY(40).setWidth(100).setHeight(8);
		this.add(this.elementDescription, debugWidgets);
		this.elementInspection = new ArrayList<Widget>();

		// All secondary groups start hidden; the button handlers reveal one group at a time.
		setVisible(editWidgets, false);
		setVisible(settingsWidgets, false);
		setVisible(debugWidgets, false);
		setTransparent(false);

		show(sPlayer);
		this.onButtonClick(tabDocs);
	}
	
	@Override
	public SpoutPlayer getPlayer() {
		return sPlayer;
	}
	
	/**
	 * Flattens the two-level documentation tree for the current language into combo rows, a
	 * category followed by its groups indented by two spaces. The running index i is the row
	 * number, so with category A holding groups g1 and g2 followed by category B, rows 0 and 3 go
	 * into listCats and rows 1 and 2 into listGroups. Row 0 is always a category when the list is
	 * not empty.
	 */
	private List<String> getContentList() {
		ArrayList<String> items = new ArrayList<String>();

		int i = 0;
		listCats = new HashMap<Integer, DocEntry>();
		listGroups = new HashMap<Integer, DocEntry>();
		
		ArrayList<NSEntry<DocEntry, ArrayList<NSEntry<DocEntry,ArrayList<DocEntry>>>>> contents = Docs.contents.get(lang);
		
		for(NSEntry<DocEntry, ArrayList<NSEntry<DocEntry,ArrayList<DocEntry>>>> cat : contents) {
			items.add(cat.getKey().title);
			listCats.put(i, cat.getKey());
			i++;
			
			for(NSEntry<DocEntry, ArrayList<DocEntry>> group : cat.getValue()) {
				items.add("  " + group.getKey().title);
				listGroups.put(i, group.getKey());
				i++;
			}
		}
		
		return items;
	}
	
	private void showCat(DocEntry cat) {

		entries.clear();
		showContents(cat);
	}
	
	/**
	 * Fills the entries list with the entries of one group, skipping and logging any entry whose
	 * title or text is null. The group itself is then shown, and the title is overwritten with
	 * "category - group".
	 */
	private void showGroup(DocEntry cat, DocEntry group) {

		entries.clear();
		// only the listed entries, so that a row's index finds its entry
		currentEntries = new ArrayList<DocEntry>();
		// getCat and getGroup return null when nothing matches, after logging the failure.
		for(DocEntry entry : getGroup(getCat(Docs.contents.get(lang), cat), group)) {
			if(entry.title == null) {
				System.out.println("[NeoScript] Node title not set (" + cat.title + " - " + group.title + ")");
				continue;
			}
			if(entry.text == null) {
				System.out.println("[NeoScript] Node text not set for " + entry.title + " (" + cat.title + " - " + group.title + ")");
				continue;
			}
			currentEntries.add(entry);
			entries.addItem(new ListWidgetItem(entry.title, entry.text));
		}
		showContents(group);
		title.setText(cat.title + " - " + group.title);
	}
	
	/**
	 * Draws one documentation page either in the pane beside the editor or in the inherited docs
	 * area. The editor counts as open when it exists and is visible; before the constructor
	 * assigns it the field is null and the inherited layout is used.
	 */
	@Override
	protected void showContent(int page) {
		
		clearContent();
		
		boolean scriptDocs = editor != null && editor.isVisible(); 
		
		int posX = 10;
		int posY = 40;
		if(scriptDocs) {
			posX = 275;
			posY = 30;
			// Paging buttons are enabled by bounds: with three pages, page 0 disables previous and
			// page 2 disables next.
			previousScriptDocsPage.setEnabled(currentScriptPage != 0);
			nextScriptDocsPage.setEnabled(currentScriptPage < currentContents.size() - 1);
		}
		else {
			previousDocsPage.setEnabled(currentPage != 0);
			nextDocsPage.setEnabled(currentPage < contents.contents.size() - 1);
		}
		Color color = new Color(255, 255, 255);
		Color color2 = new Color(255, 255, 255, 0);
		// The side pane uses the full screen height below y 30, while the inherited area is
		// limited to the upper half of the screen; both reach the right edge of the screen.
		DocMarkup.display(this, scriptDocs ? currentContents.get(page) : contents.contents.get(page), posX, posY,
				scriptDocs ? (sPlayer.getMainScreen().getHeight() - posY - 5) : (sPlayer.getMainScreen().getHeight()/2 - posY - 5),
				sPlayer.getMainScreen().getWidth() - posX,
				color, color2);
	}
	
	/**
	 * Linear search of the category list by equals; returns that category's groups, or null when
	 * none matches.
	 */
	private ArrayList<NSEntry<DocEntry,ArrayList<DocEntry>>> getCat(ArrayList<NSEntry<DocEntry,ArrayList<NSEntry<DocEntry,ArrayList<DocEntry>>>>> contents,
			DocEntry cat) {
		for(NSEntry<DocEntry,ArrayList<NSEntry<DocEntry,ArrayList<DocEntry>>>> entry : contents)
			if(entry.getKey().equals(cat))
				return entry.getValue();
		System.out.println("getCat failed for " + cat.title);
		return null;
	}
	
	/**
	 * Linear search of a category's groups by equals; returns that group's entries, or null when
	 * none matches.
	 */
	private ArrayList<DocEntry> getGroup(ArrayList<NSEntry<DocEntry,ArrayList<DocEntry>>> contents,
			DocEntry group) {
		for(NSEntry<DocEntry,ArrayList<DocEntry>> entry : contents)
			if(entry.getKey().equals(group))
				return entry.getValue();
		System.out.println("getGroup failed for " + group.title);
		return null;
	}
	
	/**
	 * Makes the entry's pages the current side-pane content and always restarts at its first page;
	 * the title gets " - text" only when the entry has text.
	 */
	private void showContents(DocEntry entry) {
		currentContents = entry.contents;
		currentScriptPage = 0;
		title.setText(entry.text == null ? entry.title : (entry.title + " - " + entry.text));
		showContent(0);
	}
	
	/**
	 * Copies the current page of textLines into the editor. Page 1 takes indexes 20 to 39, and a
	 * slot past the end of textLines adds nothing, so with 25 lines page 1 shows five. Trailing
	 * newlines are then stripped, so blank lines at the end of a page do not appear in the editor.
	 */
	private void updateLines() {
		StringBuilder text = new StringBuilder();
		for(int i = 0; i < lines; i++) {
			if(textLines.size() > pageNumber*lines + i) {
				text.append(textLines.get(pageNumber*lines + i));
				if(i+1 < lines)
					text.append('\n');
			}
		}
		for(;;) {
			if(text.length() > 0 && text.charAt(text.length()-1) == '\n')
				text.deleteCharAt(text.length()-1);
			else
				break;
		}
		// lastText is set to exactly what the editor shows, so changeText can merge an untouched
		// page back unchanged.
		lastText = text.toString();
		editor.setText(lastText);
		page.setText((pageNumber+1)+"");
		
		text = new StringBuilder();
		// Line numbers cover the page plus the free rows: page 1 numbers 21 to 50.
		for(int i = 0; i < lines+freeLines; i++) {
			text.append((pageNumber*lines + i + 1) + "\n");
		}
		lineNumber.setText(text.toString());
	}
	
	/**
	 * Writes the editor text back into textLines for the current page. Up to `lines` old entries
	 * at the page start are removed, textLines is padded with empty strings up to the page start
	 * if it is shorter, and the edited lines are inserted there. Short pages are padded to `lines`
	 * entries so later pages keep their offsets. A page edited to 23 lines keeps all 23, so its
	 * last three begin the next page.
	 */
	private void changeText() {
		// String.split drops trailing empty strings, so blank lines at the end of the edit return
		// only as padding up to `lines`.
		String[] editorLines = lastText.split("\n");
		for(int i = 0; i < lines; i++) {
			if(textLines.size() > pageNumber*lines) {
				textLines.remove(pageNumber*lines);
			}
		}
		while(textLines.size() < pageNumber*lines) {
			textLines.add("");
		}
		for(int i = 0; i < editorLines.length; i++)
			textLines.add(pageNumber*lines + i, editorLines[i]);
		for(int i = editorLines.length; i < lines; i++)
			textLines.add(pageNumber*lines + i, "");
	}	
	
	/**
	 * Sends the whole of textLines to the IC and disables the save buttons until the next edit.
	 * Callers run changeText first so the open page is included.
	 */
	private void save() {
		save.setEnabled(false);
		saveExit.setEnabled(false);
		discardConfirm.setVisible(false);
		ic.setSource(textLines.toArray(new String[textLines.size()]));
	}
	
	/**
	 * Closes without writing textLines back, so unsaved edits are dropped.
	 */
	private void exit() {
		
		close();
	}

	/**
	 * Rebuilds the debugger header: a label with the break point name, then one button per parser
	 * in the chain from ic.parser through each sub, named after its script or "[Unnamed]". Buttons
	 * sit 35 pixels apart starting at x 115, right of Continue, and the deepest parser is then
	 * selected.
	 */
	private void updateDebug() {
		breakPoint.setText(
				ic.parser.breakPoint.length() == 0 ? 
						"Break point" :
						"Break point: " + ic.parser.breakPoint);
		// The previous buttons are detached first, so a rebuild never leaves buttons from an
		// earlier pause on screen.
		for(GenericButton button : selectParser)
			removeWidget(button);
		selectParser.clear();
		int i = 0;
		Parser workingParser = ic.parser;
		
		do {
			GenericButton button = new GenericButton(
					workingParser.script.name.length() == 0 ?
							"[Unnamed]" :
							workingParser.script.name);
			button.setX(80+35*(i+1)).setY(25).setWidth(30).setHeight(8);
			attachWidget(getPlugin(), button);
			selectParser.add(button);
			i++;
			workingParser = workingParser.sub;
		} while(workingParser != null);
		
		selectParser(-1);
	}

	/**
	 * Walks parserDepth steps down the sub chain, or to its end when given -1, stopping early at
	 * the last parser, so the depth reached is what gets stored. The button at that index is
	 * disabled to mark the selection, and both lists are refilled from that parser.
	 */
	private void selectParser(int parserDepth) {
		inspectParser = ic.parser;
		int i = 0;
		while(inspectParser.sub != null && (i < parserDepth || parserDepth == -1)) {
			inspectParser = inspectParser.sub;
			i++;
		}
		parserDepth = i;
		i = 0;
		for(GenericButton button : selectParser)
			button.setEnabled(i++ != parserDepth);
		
		for(i = stack.getItems().length-1; i >= 0; i--)
			stack.removeItem(stack.getItem(i));
		
		for(i = variables.getItems().length-1; i >= 0; i--)
			variables.removeItem(variables.getItem(i));
		
		// The stack is listed from its last element down, so row 0 shows the last element;
		// onListViewSelected reverses this mapping.
		for(i = inspectParser.stack.size()-1; i >= 0; i--) {
			Object object = inspectParser.stack.get(i);
			stack.addItem(new ListWidgetItem(getObjectType(object), clip(String.valueOf(object), 30)));
		}
		
		// Only non-null variable slots get a row, titled "name: type", so rows do not line up with
		// slot indexes and getVariable recovers the slot from the title.
		for(i = 0; i < inspectParser.variable.length; i++) {
			if(inspectParser.variable[i] != null) {
				Object object = inspectParser.variable[i];
				variables.addItem(new ListWidgetItem(getVariableName(i) + ": " + getObjectType(object), clip(object.toString(), 30)));
			}
		}
		
		// Marking both lists dirty after the bulk changes sends the new rows to the client.
		stack.setDirty(true);
		variables.setDirty(true);
	}
	
	/**
	 * Replaces the inspection widgets with a view of one value. A Func shows its description and
	 * either the title of its single linear element or a list of all its elements; a String gets
	 * an editable text field; any other value gets its type name and its text.
	 */
	private void selectElement(Object object) {
		for(Widget widget : elementInspection)
			removeWidget(widget);
		elementInspection.clear();
		if(object instanceof Func) {
			elementDescription.setText(((Func)object).getDescription());
			inspect = ((Func)object).getContainingElements();
			// inspect stays set after this branch, so later list picks in inspectList index into
			// this array.
			if(inspect.length == 1 && inspect[0].linear) {
				GenericLabel label = new GenericLabel();
				label.setX(60).setY(50).setWidth(200).setHeight(sPlayer.getMainScreen().getHeight() - 90);
				label.setText(inspect[0].title);
				add(label, elementInspection);
			}
			else {
				inspectList = new EventListWidget();
				inspectList.setX(60).setY(50).setWidth(50).setHeight(sPlayer.getMainScreen().getHeight() - 90);
				for(InspectItem item : inspect)
					inspectList.addItem(new ListWidgetItem(
							item.title,
							clip(String.valueOf(item.object), 30)));
				add(inspectList, elementInspection);
				return;
			}
		}
		else if(object instanceof String) {
			elementDescription.setText("String");
			GenericTextField textField = new GenericTextField();
			textField.setX(60).setY(50).setWidth(200).setHeight(sPlayer.getMainScreen().getHeight() - 90);
			textField.setText(object.toString()).setMaximumCharacters(100000).setMaximumLines(100);
			add(textField, elementInspection);
		}
		else {
			if(object instanceof Integer)
				elementDescription.setText("Integer");
			else if(object instanceof Double)
				elementDescription.setText("Double");
			else if(object instanceof Boolean)
				elementDescription.setText("Boolean");
			else
				elementDescription.setText("");
			
			GenericLabel label = new GenericLabel();
			label.setX(60).setY(50).setWidth(200).setHeight(sPlayer.getMainScreen().getHeight() - 90);
			label.setText(String.valueOf(object));
			add(label, elementInspection);
		}
	}
	
	/**
	 * Short type name for debugger rows; a Func reports its own type field, and any other value
	 * falls back to its text, "null" for null.
	 */
	public static String getObjectType(Object object) {
		if(object instanceof Integer)
			return "Integer";
		if(object instanceof Double)
			return "Double";
		if(object instanceof Boolean)
			return "Boolean";
		if(object instanceof String)
			return "String";
		if(object instanceof Func)
			return ((Func)object).type;
		return String.valueOf(object);
	}
	
	/**
	 * Cuts a string to at most count characters: clip("abcdef", 3) gives "abc", while shorter
	 * strings come back unchanged.
	 */
	public static String clip(String string, int count) {
		if(string.length() <= count)
			return string;
		return string.substring(0, count);
	}
	
	/**
	 * Names slot i by the letter 'a' + i/10 plus "_" and i%10 when that digit is not zero: slot 0
	 * is "a", 13 is "b_3", 20 is "c".
	 */
	private String getVariableName(int i) {
		if(i % 10 == 0)
			return (char)(97 + i / 10) + "";
		return (char)(97 + i / 10) + "_" + (i % 10);
	}
	
	/**
	 * Reverses getVariableName on a row title such as "b_3: Integer": the part before ':' gives
	 * letter b = 1 and digit 3, so slot 1*10 + 3 = 13. Only single-digit suffixes are read, which
	 * is all getVariableName produces.
	 */
	private Object getVariable(String variableName) {
		int i;
		String[] titleParts = variableName.split(":");
		if(titleParts[0].contains("_")) {
			String[] nameParts = titleParts[0].split("_");
			i = (nameParts[0].charAt(0) - 'a') * 10 + nameParts[1].charAt(0) - '0';
		}
		else {
			i = (titleParts[0].charAt(0) - 'a') * 10;
		}
		return inspectParser.variable[i];
	}
	
	/**
	 * The inherited handler runs first; after it each branch tests the clicked button on its own,
	 * and some branches call this method again for another button.
	 */
	@Override
	public void onButtonClick(Button button) {
		super.onButtonClick(button);

		// Returning to any inherited tab re-enables the settings tab and hides the settings form.
		if(button.equals(this.tabDocs) || button.equals(this.tabExamples) || button.equals(this.tabAdmins) || button.equals(this.tabPerms)) {
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
		
		// Debug
		
		if(button.equals(this.debug)) {
			// The debugger view is built before it is shown, and the simulated Stack click opens
			// the stack list when the parser is paused.
			updateDebug();
			debugMode = true;
			canDebug = true;
			setVisible(mainWidgets, false);
			setVisible(docWidgets, false);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, false);
			setVisible(settingsWidgets, false);
			
			setVisible(debugWidgets, true);
			onButtonClick(tabStack);
		}
		
		// Continue clears the break point and lets the parser resume; canDebug becomes false so
		// onTick rebuilds the view at the next pause.
		if(button.equals(this.exitBreak)) {
			if(ic.isRunning && ic.parser.isPaused) {
				canDebug = false;
				ic.parser.breakPoint = null;
				ic.parser.isPaused = false;
				exitBreak.setEnabled(false);
			}
		}
		
		if(button.equals(this.tabStack)) {
			if(ic.isRunning && ic.parser.isPaused) {
				tabStack.setEnabled(false);
				tabVariables.setEnabled(true);
				stack.setVisible(true);
				variables.setVisible(false);
			}
		}
		
		if(button.equals(this.tabVariables)) {
			if(ic.isRunning && ic.parser.isPaused) {
				tabStack.setEnabled(true);
				tabVariables.setEnabled(false);
				stack.setVisible(false);
				variables.setVisible(true);
			}
		}
		
		// A button's position in selectParser equals the depth of its parser in the chain.
		if(selectParser.contains(button)) {
			selectParser(selectParser.indexOf(button));
		}
		
		// Main
		
		if(button.equals(this.stop)) {
			ic.stop();
			this.stop.setEnabled(false);
			this.debug.setEnabled(false);
		}
		
		if(button.equals(this.edit)) {
			// The source is copied fresh from the IC each time, so edits discarded earlier are
			// lost and pageNumber keeps its previous value.
			textLines = new ArrayList<String>();
			for(String line : ic.getSource())
				textLines.add(line);
			updateLines();
			
			setVisible(mainWidgets, false);
			setVisible(docWidgets, false);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, false);
			setVisible(settingsWidgets, false);
			
			setVisible(editWidgets, true);
			// With the editor now visible, showContent draws into the side pane; row 0 is always a
			// category, so listCats holds key 0 whenever it is not empty.
			if(listCats.size() > 0)
				showCat(listCats.get(0));
			discardConfirm.setVisible(false);
		}
		
		if(button.equals(this.loadSource)) {
			// The button stays disabled until setResult re-enables it and shows the message.
			loadSource.setEnabled(false);
			this.result.setText("");
			NeoScript.server.getScheduler().scheduleAsyncDelayedTask(NeoScript.instance, new ThreadUpdate(this, ic, Main.getIcSetting(ic, "script_url")));
		}

		// Editor
		
		if(button.equals(this.previousPage)) {
			// The time is recorded even when the page does not change, and editor changes within
			// 500 ms after it are cancelled.
			lastPageChange = System.currentTimeMillis();
			if(pageNumber > 0) {
				changeText();
				pageNumber--;
				updateLines();
			}
		}

		if(button.equals(this.nextPage)) {
			lastPageChange = System.currentTimeMillis();
			if(pageNumber <= textLines.size() / lines) {
				changeText();
				pageNumber++;
				updateLines();
			}
		}
		
		if(button.equals(this.save)) {
			changeText();
			save();
		}
		
		if(button.equals(this.saveExit)) {
			changeText();
			save();
			close();
		}
		
		if(button.equals(this.discard)) {
			// Save is only enabled after an edit, so unsaved changes need a second click on
			// Confirm while an unchanged editor closes at once.
			if(save.isEnabled())
				discardConfirm.setVisible(true);
			else
				exit();
		}
		
		if(button.equals(this.discardConfirm))
			exit();
		
		if(button.equals(this.merge)) {
			// After the merge, empty entries at the end of the current page are removed from the
			// last slot backward until a non-empty one is found. A page with 15 text lines and 5
			// padding entries loses those 5, and the first 5 lines of the next page move up onto
			// it.
			changeText();
			for(int i = this.lines - 1; i >= 0; i--)
				if(textLines.size() > pageNumber*lines + i) {
					if(textLines.get(pageNumber*lines + i).length() == 0)
						textLines.remove(pageNumber*lines + i);
					else
						break;
				}
			updateLines();
		}

		// Side-pane paging stays within 0 and the last page of currentContents.
		if(button.equals(this.previousScriptDocsPage))
			if(currentScriptPage != 0) {
				currentScriptPage--;
				showContent(currentScriptPage);
			}
		
		if(button.equals(this.nextScriptDocsPage))
			if(currentScriptPage < currentContents.size() - 1) {
				currentScriptPage++;
				showContent(currentScriptPage);
			}

		// Settings
		
		if(button.equals(tabSettings)) {
			tabDocs.setEnabled(true);
			tabExamples.setEnabled(true);
			tabAdmins.setEnabled(true);
			tabPerms.setEnabled(true);
			tabSettings.setEnabled(false);
			setVisible(docWidgets, false);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, false);
			setVisible(settingsWidgets, true);
		}
		
		if(button.equals(icSave)) {
			// Other settings are applied only when the IC accepts the new name; a rejected name
			// leaves the IC unchanged and puts the focus back on the name field.
			if(ic.setName(icName.getText())) {
				ic.isPrivate = icPrivate.isChecked();
				// Edge Triggered sets both flags, the inverse of the mapping used when the form is
				// filled.
				ic.risingEdge = icRisingEdge.isSelected() || icEdge.isSelected();
				ic.fallingEdge = icFallingEdge.isSelected() || icEdge.isSelected();
				ic.table = icDb.getText().length() == 0 ? "default" : icDb.getText();
				ic.privateTable = icDbPrivate.isChecked();
				ic.relativeCoordinates = icRelative.isChecked();
				ic.commandName = icCmd.getText();
				Main.setIcSetting(ic, "script_url", icUrl.getText());
				loadSource.setEnabled(Main.getIcSetting(ic, "script_url").startsWith("http"));
				// updateSign runs last so it sees every value written above.
				ic.updateSign();
			}
			else {
				icName.setFocus(true);
			}
		}
	}
	
	@Override
	public void onTextFieldChange(TextFieldChangeEvent event) {
		TextField textField = event.getTextField();
		
		if(textField.equals(editor)) {
			if(System.currentTimeMillis() - lastPageChange < 500) {
				event.setCancelled(true);
			}
			else {
				lastText = event.getNewText();
				save.setEnabled(true);
				saveExit.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onComboBoxSelectionChanged(GenericComboBox comboBox, int i, String text) {
		
		if(comboBox.equals(cats)) {
			if(listCats.containsKey(i))
				showCat(listCats.get(i));
			else if(listGroups.containsKey(i))
				showGroup(listGroups.get(i).parentNode, listGroups.get(i));
		}
	}

	@Override
	public void onListViewSelected(EventListWidget eventListWidget, int item, boolean doubleClick) {
		
		if(eventListWidget == entries) {
			showContents(currentEntries.get(item));
		}
		if(eventListWidget == stack) {
			if(ic.isRunning && ic.parser.isPaused) {
				// Row 0 is the last stack element, so with three elements row 0 picks index 3 - 0
				// - 1 = 2.
				selectElement(inspectParser.stack.get(inspectParser.stack.size() - item - 1));
			}
		}
		if(eventListWidget == variables) {
			if(ic.isRunning && ic.parser.isPaused) {
				selectElement(this.getVariable(variables.getSelectedItem().getTitle()));
			}
		}
		if(eventListWidget == inspectList) {
			if(ic.isRunning && ic.parser.isPaused) {
				selectElement(inspect[item].object);
			}
		}
	}
	
	@Override
	public void onKeyPressed(KeyPressedEvent event) {
	}
	
	@Override
	public void onTick() {
		super.onTick();
		stop.setEnabled(ic.isRunning);
		this.debug.setEnabled(ic.isRunning && ic.parser.isPaused);
		if(debugMode) {
			exitBreak.setEnabled(ic.isRunning && ic.parser.isPaused);
			if(ic.isRunning) {
				if(ic.parser.isPaused) {
					// The view is rebuilt only on the first tick of a pause; canDebug then blocks
					// further rebuilds until the parser runs again.
					if(!canDebug) {
						updateDebug();
						canDebug = true;
					}
				}
				else
					canDebug = false;
			}
			else {
				// Once the script has stopped, the debugger has nothing to show and the screen
				// closes.
				close();
			}
		}
	}
	
	/**
	 * Shows the outcome of a source download and makes Load Source usable again.
	 */
	public void setResult(String result) {
		loadSource.setEnabled(true);
		this.result.setText(result);
	}
}
