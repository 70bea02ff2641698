/*
 * Builds a Spout settings screen for a chest IC on top of the generic IC screen, adding a Settings
 * tab with channel, priority, flag and name fields, an ordered list of acceptor rules, and a paged
 * grid of item icons. The constructor lays out the widgets, loads the stored rules, and ends by
 * handling a docs-tab click so the Settings content starts hidden. onButtonClick then dispatches
 * buttons: tab switching, paging the grid through displayItemPage, moving, adding, updating or
 * removing rules, and writing everything back on Save. The receiveSettings list and the rows of
 * the receive widget stay index-aligned, and the rule buttons and onListViewSelected rely on that.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICChest;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericCheckBox;
import org.getspout.spoutapi.gui.GenericItemWidget;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.ListWidgetItem;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;

/**
 * Uses the tab buttons, widget lists, add and setVisible helpers, sPlayer and ic supplied by
 * GuiICGeneric.
 */
public class GuiICChest extends GuiICGeneric {
	// <editor-fold defaultstate="collapsed" desc="declarations">
	//Tabs
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	ArrayList<Widget> itemWidgets = new ArrayList<Widget>();
	GenericButton tabSettings;
	
	//Settings
	GenericTextField icChannelDummy;
	GenericTextField icChannel;
	GenericCheckBox icPrivate;
	GenericCheckBox icDistributor;
	GenericCheckBox icAcceptAll;
	GenericTextField icPriorityDummy;
	GenericTextField icPriority;
	GenericTextField icNameDummy;
	GenericTextField icName;
	GenericTextField icCopyDummy;
	GenericTextField icCopy;
	EventListWidget receive;
	GenericTextField receiveIdDummy;
	GenericTextField receiveId;
	GenericTextField receiveDataFromDummy;
	GenericTextField receiveDataFrom;
	GenericTextField receiveDataToDummy;
	GenericTextField receiveDataTo;
	GenericButton up;
	GenericButton down;
	GenericButton receiveAdd;
	GenericButton receiveUpdate;
	GenericButton receiveRemove;
	GenericButton save;
	
	GenericButton nextItemPage;
	GenericButton previousItemPage;
	/**
	 * One ChestReceive per row of receive, in the same order; every rule button and list selection
	 * indexes both with the same row number.
	 */
	ArrayList<ChestReceive> receiveSettings = new ArrayList<ChestReceive>();
	/**
	 * Index into items of the page shown now; it starts at 0.
	 */
	int itemPage;
	/**
	 * One map per page, from a grid button to the icon drawn in its cell; clicks are looked up
	 * here to fill the rule editor.
	 */
	ArrayList<HashMap<GenericButton, GenericItemWidget>> items;
	//</editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="constructor">
	public GuiICChest(Player player, ICChest ic) {
		super(player, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// Added to mainWidgets rather than settingsWidgets, so hiding the settings widgets never
		// hides this tab button.
		add(tabSettings, mainWidgets);
		
		previousItemPage = new GenericButton();
		previousItemPage.setText("<").setTooltip("Previous page");
		// Both paging buttons start disabled; updateItemPage enables them once displayItemPage
		// runs.
		previousItemPage.setEnabled(false).setX(180).setY(25).setWidth(10).setHeight(8);
		previousItemPage.setPriority(RenderPriority.Low);
		add(previousItemPage, settingsWidgets);
		
		nextItemPage = new GenericButton();
		nextItemPage.setText(">").setTooltip("Next page");
		nextItemPage.setEnabled(false).setX(192).setY(25).setWidth(10).setHeight(8);
		nextItemPage.setPriority(RenderPriority.Low);
		add(nextItemPage, settingsWidgets);
		
		items = new ArrayList<HashMap<GenericButton, GenericItemWidget>>();
		// Each page lists plain type ids, or short[] {id, data values...} for items with variants
		ArrayList<Object[]> ids = new ArrayList<Object[]>();
		{
			Object[] group = {1, 3, 4, new short[]{5, 0, 1, 2, 3}, new short[]{6, 0, 1, 2}, 12, 13, new short[]{17, 0, 1, 2, 3}, new short[]{18, 0, 1, 2, 3}, 20, 22, 23, new short[]{24, 0, 1, 2}, 25, 27, 28, 29, 30, 33, new short[]{35, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, 37, 38, 39, 40, 41, 42, 43, new short[]{44, 0, 1, 2, 3, 4, 5}, 45, 46, 47, 48, 49, 50, 53, 54, 57, 58, 61, 65, 66, 67, 69, 70, 72, 76, 77, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 91, 95, 96, new short[]{98, 0, 1, 2, 3}, 101, 102, 103, 106, 107, 108, 109, 110, 111, 112, 113, 114, 116, 121, 123};
			ids.add(group);
		}
		{
			Object[] group = {256, 257, 258, 259, 260, 261, 262, new short[]{263, 0, 1}, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283, 284, 285, 286, 287, 288, 289, 290, 291, 292, 293, 294, 295, 296, 297, 298, 299, 301, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317};
			ids.add(group);
		}
		{
			Object[] group = {318, 319, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348, 349, 350, new short[]{351, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 364, 365, 366, 367, 368, 369, 370, 371, 372, 373, 374, 375, 376, 377, 378, 379, 380, 381, 382, 384, 2256, 2257, 2258, 2259, 2260, 2261, 2262, 2263, 2264, 2265, 2266};
			ids.add(group);
		}
		
		// Each id group becomes one page. Cells fill 16 per row, and a short[] entry adds one cell
		// per data value after its id, e.g. {6, 0, 1, 2} yields cells 6:0, 6:1 and 6:2.
		for (int i=0; i<ids.size(); i++) {
			HashMap<GenericButton, GenericItemWidget> group = new HashMap<GenericButton, GenericItemWidget>();
			int ix=0, iy=0;
			for (Object o : ids.get(i)) {
				if (o instanceof Integer) {
					addItem(group, (Integer)o, (short)0, i, ix, iy);
					// ix advances even when addItem rejects an id, so an unknown id leaves an
					// empty cell in the grid.
					ix++;
					// After 16 cells the row wraps: the 17th cell gets ix 0 and iy 1, which
					// addItem draws at x 180, y 55.
					if (ix>=16) {
						ix=0;
						iy++;
					}
				} else if (o instanceof short[]) {
					// n starts at 1 because element 0 is the type id shared by every variant in
					// the array.
					for (int n=1; n<((short[])o).length; n++) {
						addItem(group, (int)((short[])o)[0], ((short[])o)[n], i, ix, iy);
						ix++;
						if (ix>=16) {
							ix=0;
							iy++;
						}
					}
				}
			}
			items.add(group);
		}
		
		//Settings
		GenericLabel icLChannel = new GenericLabel("Channel:");
		icLChannel.setScale(0.5f);
		icLChannel.setX(10).setY(25).setWidth(0).setHeight(0);
		add(icLChannel, settingsWidgets);
		
		// Each editable field is paired with a smaller dummy field at the same position at Highest
		// priority, while the real field renders at High with a fully transparent border and fill.
		icChannelDummy = new GenericTextField();
		icChannelDummy.setPriority(RenderPriority.Highest);
		icChannelDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(icChannelDummy, settingsWidgets);
		
		icChannel = new GenericTextField();
		icChannel.setText(ic.channel);
		icChannel.setX(10).setY(35).setWidth(180).setHeight(12);
		icChannel.setMaximumCharacters(16).setPriority(RenderPriority.High);
		icChannel.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(icChannel, settingsWidgets);
		
		GenericLabel icLPrio = new GenericLabel("Priority:");
		icLPrio.setScale(0.5f);
		icLPrio.setX(10).setY(50).setWidth(0).setHeight(0);
		add(icLPrio, settingsWidgets);
		
		icPriorityDummy = new GenericTextField();
		icPriorityDummy.setPriority(RenderPriority.Highest);
		icPriorityDummy.setX(10).setY(60).setWidth(50).setHeight(6);
		add(icPriorityDummy, settingsWidgets);
		
		icPriority = new GenericTextField();
		// Priority is shown as text and turned back into a number with Parser.toInt on Save.
		icPriority.setText(ic.priority+"");
		icPriority.setX(10).setY(60).setWidth(180).setHeight(12);
		icPriority.setMaximumCharacters(16).setPriority(RenderPriority.High);
		icPriority.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(icPriority, settingsWidgets);
		
		icPrivate = new GenericCheckBox("Private");
		icPrivate.setX(65).setY(35).setWidth(30).setHeight(10);
		icPrivate.setChecked(ic.isPrivate).setTooltip("If checked, only authorized Chests can recieve items from this Chest\n(Distributor must be checked to have any effect)\nIf checked, only authorized Chests can copy acceptor rules");
		add(icPrivate, settingsWidgets);
		
		icDistributor = new GenericCheckBox("Distributor");
		icDistributor.setX(65).setY(45).setWidth(30).setHeight(10);
		icDistributor.setChecked(ic.isDistributor).setTooltip("If checked, Chests can recieve items from this Chest");
		add(icDistributor, settingsWidgets);
		
		icAcceptAll = new GenericCheckBox("Accept all");
		icAcceptAll.setX(65).setY(55).setWidth(30).setHeight(10);
		icAcceptAll.setChecked(ic.isAcceptingAll).setTooltip("If checked, this Chest will accept all items that haven't been distributed to other chests");
		add(icAcceptAll, settingsWidgets);
		
		GenericLabel icLAcceptor = new GenericLabel("Acceptor rules");
		icLAcceptor.setScale(0.5f);
		icLAcceptor.setX(10).setY(80).setWidth(0).setHeight(0);
		add(icLAcceptor, settingsWidgets);
		
		receive = new EventListWidget();
		// The list height follows the screen height, leaving room for the Up, Down and Save row
		// placed 15 pixels above the bottom.
		receive.setX(10).setY(90).setWidth(50).setHeight(sPlayer.getMainScreen().getHeight()-110);
		// Rules are read from keys receive0 to receive(count-1), each a tab-separated material,
		// dataFrom and dataTo, the same format Save writes. An entry that does not split into
		// exactly three fields is skipped, so the list can end up shorter than count.
		for (int i=0; i<Parser.toInt(Main.getIcSetting(ic, "count")); i++) {
			String[] ruleFields = Main.getIcSetting(ic, "receive"+i).split("\t");
			if (ruleFields.length==3) {
				addReceive(new ChestReceive(Parser.toInt(ruleFields[0]), Parser.toInt(ruleFields[1]), Parser.toInt(ruleFields[2])));
			}
		}
		add(receive, settingsWidgets);
		
		up = new GenericButton("Up");
		up.setX(10).setY(sPlayer.getMainScreen().getHeight()-15).setWidth(23).setHeight(8);
		add(up, settingsWidgets);
		
		down = new GenericButton("Down");
		down.setX(37).setY(sPlayer.getMainScreen().getHeight()-15).setWidth(23).setHeight(8);
		add(down, settingsWidgets);
		
		GenericLabel icLName = new GenericLabel("Acceptor name:");
		icLName.setScale(0.5f);
		icLName.setX(65).setY(90).setWidth(0).setHeight(0);
		add(icLName, settingsWidgets);
		
		icNameDummy = new GenericTextField();
		icNameDummy.setPriority(RenderPriority.Highest);
		icNameDummy.setX(65).setY(100).setWidth(50).setHeight(6);
		add(icNameDummy, settingsWidgets);
		
		icName = new GenericTextField();
		icName.setText(ic.name);
		icName.setX(65).setY(100).setWidth(100).setHeight(12);
		icName.setMaximumCharacters(100).setPriority(RenderPriority.High);
		icName.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(icName, settingsWidgets);
		
		
		
		GenericLabel icLCopy = new GenericLabel("Get acceptor rules from:");
		icLCopy.setScale(0.5f);
		icLCopy.setX(65).setY(115).setWidth(0).setHeight(0);
		add(icLCopy, settingsWidgets);
		
		icCopyDummy = new GenericTextField();
		icCopyDummy.setPriority(RenderPriority.Highest);
		icCopyDummy.setX(65).setY(125).setWidth(50).setHeight(6);
		add(icCopyDummy, settingsWidgets);
		
		icCopy = new GenericTextField();
		icCopy.setText(ic.copyFrom);
		icCopy.setX(65).setY(125).setWidth(100).setHeight(12);
		icCopy.setMaximumCharacters(16).setPriority(RenderPriority.High);
		icCopy.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(icCopy, settingsWidgets);
		
		GenericLabel type = new GenericLabel("Type id:");
		type.setScale(0.5f);
		type.setX(65).setY(151).setWidth(0).setHeight(0);
		add(type, settingsWidgets);
		
		receiveIdDummy = new GenericTextField();
		receiveIdDummy.setPriority(RenderPriority.Highest);
		receiveIdDummy.setX(105).setY(150).setWidth(30).setHeight(6);
		add(receiveIdDummy, settingsWidgets);
		
		receiveId = new GenericTextField();
		// The editor starts at type 1 with data range 0 to -1; clicking an icon whose data is 0
		// writes the same 0 and -1 pair.
		receiveId.setText("1");
		receiveId.setX(105).setY(150).setWidth(45).setHeight(12);
		receiveId.setMaximumCharacters(16).setPriority(RenderPriority.High);
		receiveId.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(receiveId, settingsWidgets);
		
		GenericLabel data = new GenericLabel("Data value or remaining uses for tools:");
		data.setScale(0.5f);
		data.setX(65).setY(166).setWidth(0).setHeight(0);
		add(data, settingsWidgets);
		
		receiveDataFromDummy = new GenericTextField();
		receiveDataFromDummy.setPriority(RenderPriority.Highest);
		receiveDataFromDummy.setX(65).setY(175).setWidth(30).setHeight(6);
		add(receiveDataFromDummy, settingsWidgets);
		
		receiveDataFrom = new GenericTextField();
		receiveDataFrom.setText("0");
		receiveDataFrom.setX(65).setY(175).setWidth(40).setHeight(12);
		receiveDataFrom.setMaximumCharacters(16).setPriority(RenderPriority.High);
		receiveDataFrom.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(receiveDataFrom, settingsWidgets);
		
		GenericLabel dataTo = new GenericLabel("-");
		dataTo.setScale(0.5f);
		dataTo.setX(99).setY(176).setWidth(0).setHeight(0);
		add(dataTo, settingsWidgets);
		
		receiveDataToDummy = new GenericTextField();
		receiveDataToDummy.setPriority(RenderPriority.Highest);
		receiveDataToDummy.setX(105).setY(175).setWidth(30).setHeight(6);
		add(receiveDataToDummy, settingsWidgets);
		
		receiveDataTo = new GenericTextField();
		receiveDataTo.setText("-1");
		receiveDataTo.setX(105).setY(175).setWidth(40).setHeight(12);
		receiveDataTo.setMaximumCharacters(16).setPriority(RenderPriority.High);
		receiveDataTo.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(receiveDataTo, settingsWidgets);
		
		receiveAdd = new GenericButton("Add");
		receiveAdd.setTooltip("Create new acceptor rule");
		receiveAdd.setX(135).setY(205).setWidth(30).setHeight(8);
		add(receiveAdd, settingsWidgets);
		
		receiveUpdate = new GenericButton("Update");
		receiveUpdate.setTooltip("Update the selected rule");
		receiveUpdate.setX(65).setY(205).setWidth(30).setHeight(8);
		add(receiveUpdate, settingsWidgets);
		
		receiveRemove = new GenericButton("Remove");
		receiveRemove.setTooltip("Remove the selected rule");
		receiveRemove.setX(100).setY(205).setWidth(30).setHeight(8);
		add(receiveRemove, settingsWidgets);
		
		save = new GenericButton("Save");
		save.setX(65).setY(sPlayer.getMainScreen().getHeight()-15).setWidth(30).setHeight(8);
		add(save, settingsWidgets);
		
		// Handling a docs-tab click takes the else branch of onButtonClick: it re-enables
		// tabSettings and hides every settings widget, grid included, so the screen opens without
		// the Settings content.
		onButtonClick(tabDocs);
	}
	//</editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="addItem">
	protected void addItem(HashMap<GenericButton, GenericItemWidget> group, Integer type, short data, int i, int ix, int iy) {
		// Material.getMaterial(int) returns null for ids Bukkit does not know; such ids are logged
		// and get no widgets.
		Material mat = Material.getMaterial(type);
		if (mat == null) {
			NeoScript.log("bad id: "+type);
			return;
		}

		GenericButton btn = new GenericButton("");
		btn.setPriority(RenderPriority.Highest);
		// Cells are 15 pixels apart from an origin of (180, 40), so ix 3, iy 2 lands at x 225, y
		// 70. The icon below shares the cell origin but is sized 5 by 5.
		btn.setX(180+15*ix).setY(40+15*iy).setWidth(15).setHeight(15);
		// The tooltip adds ":data" only for nonzero data, e.g. "35:14" for id 35 with data 14, but
		// just "1" for id 1 with data 0.
		btn.setTooltip(mat.name() + "\n"+(data==0?type:type+":"+data));
		// Added to both lists, so the Settings tab can show it and itemWidgets can hide every page
		// before displayItemPage reveals one.
		add(btn, settingsWidgets);
		add(btn, itemWidgets);

		GenericItemWidget widget = new GenericItemWidget();
		widget.setTypeId(mat.getId());
		widget.setData(data);
		widget.setX(180+15*ix).setY(40+15*iy).setWidth(5).setHeight(5);
		add(widget, settingsWidgets);
		add(widget, itemWidgets);

		// The button is the key, so a click on it finds the icon and, through it, the id and data.
		group.put(btn, widget);
	}
	//</editor-fold>

	// <editor-fold defaultstate="collapsed" desc="addReceive">
	protected void addReceive(ChestReceive cd) {
		// Appending to the widget and to receiveSettings together keeps each row index equal to
		// its rule index.
		receive.addItem(new ListWidgetItem(cd.getTitle(), cd.getText()));
		receiveSettings.add(cd);
	}
	//</editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="updateItemPage">
	protected void updateItemPage() {
		// With three pages, page 0 enables only next, page 1 enables both, and page 2 enables only
		// previous; with one page both stay disabled.
		previousItemPage.setEnabled(itemPage>0);
		nextItemPage.setEnabled(itemPage+1<items.size());
	}
	//</editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="displayItemPage">
	protected void displayItemPage(int i) {
		// Hides the page still recorded in itemPage before switching, so only the new page is
		// visible afterward; i must be a valid page index, because items.get throws otherwise.
		for (Map.Entry<GenericButton, GenericItemWidget> entry : items.get(itemPage).entrySet()) {
			entry.getKey().setVisible(false);
			entry.getValue().setVisible(false);
		}
		itemPage = i;
		for (Map.Entry<GenericButton, GenericItemWidget> entry : items.get(itemPage).entrySet()) {
			entry.getKey().setVisible(true);
			entry.getValue().setVisible(true);
		}
		updateItemPage();
	}
	//</editor-fold>
	
	@Override
	public void onButtonClick(Button button) {
		// super handles the base tabs first. Any other button is handled by the branches below,
		// and a base tab click hides the Settings content.
		super.onButtonClick(button);
		
		if (!(button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms))) {
			if (button.equals(tabSettings)) {
				tabDocs.setEnabled(true);
				tabExamples.setEnabled(true);
				tabAdmins.setEnabled(true);
				tabPerms.setEnabled(true);
				tabSettings.setEnabled(false);
				
				setVisible(docWidgets, false);
				setVisible(exampleWidgets, false);
				setVisible(adminWidgets, false);
				setVisible(permWidgets, false);
				
				// Order matters: show all settings widgets, then hide the whole grid, then show
				// the current page. Without the hide step, every page would be drawn over the same
				// cells.
				setVisible(settingsWidgets, true);
				setVisible(itemWidgets, false);
				
				displayItemPage(itemPage);
			} else if (button.equals(previousItemPage)) {
				// These bounds repeat the checks in updateItemPage, so a click can never step
				// outside items.
				if (itemPage>0) displayItemPage(itemPage-1);
			} else if (button.equals(nextItemPage)) {
				if (itemPage+1<items.size()) displayItemPage(itemPage+1);
			} else if (button.equals(up)) {
				// Moves the selected rule up by swapping the title and text of the two rows
				// instead of moving row objects, then moves the selection with it. Example:
				// selected row 2 swaps with row 1, and the selection becomes 1.
				if (receive.getSelectedItem() != null && receive.getSelectedRow()>0) {
					int i = receive.getSelectedRow();
					ListWidgetItem item1 = receive.getSelectedItem();
					ListWidgetItem item2 = receive.getItem(i-1);
					String tmp1 = item1.getTitle();
					String tmp2 = item1.getText();
					item1.setTitle(item2.getTitle());
					item1.setText(item2.getText());
					item2.setTitle(tmp1);
					item2.setText(tmp2);
					receive.setSelection(i-1);
					receive.setDirty(true);
					
					// The same swap in receiveSettings: the rule at 2 is removed and reinserted at
					// 1, keeping the rules aligned with the rows.
					ChestReceive tmp = receiveSettings.remove(i);
					receiveSettings.add(i-1, tmp);
				}
			} else if (button.equals(down)) {
				if (receive.getSelectedItem() != null && receive.getSelectedRow()<receive.getSize()-1) {
					int i = receive.getSelectedRow();
					ListWidgetItem item1 = receive.getSelectedItem();
					ListWidgetItem item2 = receive.getItem(i+1);
					String tmp1 = item1.getTitle();
					String tmp2 = item1.getText();
					item1.setTitle(item2.getTitle());
					item1.setText(item2.getText());
					item2.setTitle(tmp1);
					item2.setText(tmp2);
					receive.setSelection(i+1);
					receive.setDirty(true);

					// Removing the rule below (i+1) and reinserting it at i swaps the same pair of
					// rules as the row swap above.
					ChestReceive tmp = receiveSettings.remove(i+1);
					receiveSettings.add(i, tmp);
				}
			} else if (button.equals(receiveAdd)) {
				// The new rule is built from the editor fields as parsed by Parser.toInt and
				// appended after the last row.
				addReceive(new ChestReceive(Parser.toInt(receiveId.getText()), Parser.toInt(receiveDataFrom.getText()), Parser.toInt(receiveDataTo.getText())));
				receive.setDirty(true);
			} else if (button.equals(receiveUpdate)) {
				if (receive.getSelectedItem() != null) {
					// Edits the rule object in place, then refreshes only the selected row's title
					// and text from it.
					ChestReceive rule = receiveSettings.get(receive.getSelectedRow());
					rule.material = Parser.toInt(receiveId.getText());
					rule.dataFrom = Parser.toInt(receiveDataFrom.getText());
					rule.dataTo = Parser.toInt(receiveDataTo.getText());
					
					receive.getSelectedItem().setTitle(rule.getTitle());
					receive.getSelectedItem().setText(rule.getText());
					receive.setDirty(true);
				}
			} else if (button.equals(receiveRemove)) {
				if (receive.getSelectedItem() != null) {
					// The rule is removed by the selected row index before the widget item is
					// removed. Both removals use that same row, so the alignment holds.
					receiveSettings.remove(receive.getSelectedRow());
					receive.removeItem(receive.getSelectedItem());
					receive.setDirty(true);
				}
			} else if (button.equals(save)) {
				// Channel and the three flags are assigned to the ic object only. The values
				// written through Main.setIcSetting here are priority, name, copyFrom and the
				// rules.
				ICChest ic = (ICChest) this.ic;

				ic.channel = icChannel.getText();
				ic.isPrivate = icPrivate.isChecked();
				ic.isDistributor = icDistributor.isChecked();
				ic.isAcceptingAll = icAcceptAll.isChecked();
				ic.priority = Parser.toInt(icPriority.getText());
				ic.name=icName.getText();
				ic.copyFrom=icCopy.getText();
				
				Main.setIcSetting(ic, "priority", ic.priority+"");
				Main.setIcSetting(ic, "name", ic.name);
				Main.setIcSetting(ic, "copyFrom", ic.copyFrom);
				
				// Old rule keys are cleared using the old stored count before the new rules are
				// written, so shrinking from 5 rules to 3 leaves no receive3 or receive4 behind.
				// count is written last.
				for (int i=0; i<Parser.toInt(Main.getIcSetting(ic, "count")); i++) {
					Main.removeIcSetting(ic, "receive"+i);
				}
				for (int i=0; i<receiveSettings.size(); i++) {
					ChestReceive rule = receiveSettings.get(i);
					// Tab-separated triple in the format the constructor splits when loading.
					Main.setIcSetting(ic, "receive"+i, rule.material+"\t"+rule.dataFrom+"\t"+rule.dataTo);
				}
				Main.setIcSetting(ic, "count", receiveSettings.size()+"");

				// Runs once the object fields and stored settings hold the new values.
				ic.updateLines();
				
				
			} else if (items.get(itemPage).containsKey(button)) {
				receiveId.setText(items.get(itemPage).get(button).getTypeId()+"");
				receiveDataFrom.setText(items.get(itemPage).get(button).getData()+"");
				receiveDataTo.setText((items.get(itemPage).get(button).getData()==0?"-1":items.get(itemPage).get(button).getData())+"");
			}
		} else {
			// A base tab click re-enables the Settings tab and hides the settings widgets. The
			// grid is hidden too, because every grid widget is also in settingsWidgets.
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
	}
	
	/**
	 * Copies the selected rule into the editor fields; item is used directly as an index into
	 * receiveSettings, relying on the row alignment. Selections in other lists are ignored.
	 */
	@Override
	public void onListViewSelected(EventListWidget eventListWidget, int item, boolean doubleClick) {
		if (eventListWidget.equals(receive)) {
			ChestReceive rule = receiveSettings.get(item);
			receiveId.setText(rule.material+"");
			receiveDataFrom.setText(rule.dataFrom+"");
			receiveDataTo.setText(rule.dataTo+"");
		}
	}
}
