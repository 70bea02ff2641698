/*
 * Builds a tabbed Spout screen for one IC: paged description text, pictured example builds, an
 * admin list with owner handover, and a read-only list of permissions. Each widget is attached
 * through add and also recorded in the list of its tab. Tab buttons switch views by toggling the
 * visibility of whole lists and disabling the active tab's button. Description pages are laid out
 * by DocMarkup, which hands each widget back through addToContent, so a page change can remove
 * exactly those widgets. Clicks and list selections arrive through onButtonClick and
 * onListViewSelected, which update both the widgets and the IC object.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.Docs;
import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericCheckBox;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.GenericTexture;
import org.getspout.spoutapi.gui.ListWidgetItem;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.player.SpoutPlayer;

public class GuiICGeneric extends NeoScreen implements NeoDocScreen {

	SpoutPlayer sPlayer;
	IC ic;
	/**
	 * Index into examples of the grid now drawn; the previous and next buttons step from it.
	 */
	int currentExample;
	GenericButton tabDocs;
	GenericButton tabExamples;
	GenericButton tabAdmins;
	GenericButton tabPerms;
	
	GenericButton previousExample;
	GenericButton nextExample;
	/**
	 * Textures of the example now drawn, kept apart so that switching examples removes only these.
	 */
	ArrayList<GenericTexture> exampleTextures;
	
	GenericButton nextDocsPage;
	GenericButton previousDocsPage;
	/**
	 * Widgets drawn for the current description page; emptied before each redraw.
	 */
	ArrayList<Widget> contentWidgets;
	
	EventListWidget admins;
	GenericLabel currentOwner;
	GenericTextField newAdmin;
	GenericTextField newAdminDummy;
	GenericButton addAdmin;
	GenericButton removeAdmin;
	GenericButton setOwner;
	
	/**
	 * Widgets grouped by tab, so switching tabs flips the visibility of a whole list at once;
	 * mainWidgets holds the tab buttons, which are never hidden.
	 */
	ArrayList<Widget> mainWidgets;
	ArrayList<Widget> docWidgets;
	ArrayList<Widget> exampleWidgets;
	ArrayList<Widget> adminWidgets;
	ArrayList<Widget> permWidgets;
	
	GenericButton loadPerms;
	ArrayList<GenericCheckBox> permissions;
	
	/**
	 * Zero-based description page; the page buttons' enabled state is computed from it, so it must
	 * be updated before showContent runs.
	 */
	int currentPage = 0;
	/**
	 * Per example, a grid of cell codes indexed [row][column]; tooltips has the same shape and is
	 * read at the same indexes.
	 */
	char[][][] examples;
	String[][][] tooltips;
	DocEntry contents;
	
	public GuiICGeneric(Player player, IC ic) {
		this.sPlayer = SpoutManager.getPlayer(player);
		this.ic = ic;
		
		mainWidgets = new ArrayList<Widget>();
		exampleTextures = new ArrayList<GenericTexture>();
		contentWidgets = new ArrayList<Widget>();
		docWidgets = new ArrayList<Widget>();
		exampleWidgets = new ArrayList<Widget>();
		adminWidgets = new ArrayList<Widget>();
		permWidgets = new ArrayList<Widget>();
		
		// Docs are looked up for English only, keyed by the IC type; examples may come back null,
		// which showExample tolerates, while contents is read directly by showContent.
		this.examples = Docs.examples.get("en").get(ic.type);
		this.tooltips = Docs.tooltips.get("en").get(ic.type);
		this.contents = Docs.icContents.get("en").get(ic.type);
		
		this.tabDocs = new GenericButton("Description");
		// The Description tab starts out active, so its button starts disabled.
		tabDocs.setEnabled(false);
		tabDocs.setX(5).setY(5).setWidth(40).setHeight(8);
		add(tabDocs, mainWidgets);
		
		this.tabExamples = new GenericButton("Examples");
		tabExamples.setX(50).setY(5).setWidth(40).setHeight(8);
		add(tabExamples, mainWidgets);
		
		this.tabAdmins = new GenericButton("Admins");
		tabAdmins.setX(95).setY(5).setWidth(40).setHeight(8);
		add(tabAdmins, mainWidgets);
		
		this.tabPerms = new GenericButton("Permissions");
		tabPerms.setX(140).setY(5).setWidth(40).setHeight(8);
		add(tabPerms, mainWidgets);
		
		this.previousDocsPage = new GenericButton();
		previousDocsPage.setText("<").setTooltip("Previous page");
		previousDocsPage.setEnabled(false).setX(10).setY(25).setWidth(10).setHeight(8);
		previousDocsPage.setPriority(RenderPriority.Low);
		attachWidget(NeoScript.instance, previousDocsPage);
		add(previousDocsPage, docWidgets);
		
		this.nextDocsPage = new GenericButton();
		nextDocsPage.setText(">").setTooltip("Next page");
		nextDocsPage.setEnabled(false).setX(22).setY(25).setWidth(10).setHeight(8);
		nextDocsPage.setPriority(RenderPriority.Low);
		attachWidget(NeoScript.instance, nextDocsPage);
		add(nextDocsPage, docWidgets);
		
		this.previousExample = new GenericButton();
		previousExample.setText("<").setTooltip("Previous example");
		previousExample.setX(10).setY(25).setWidth(10).setHeight(8);
		add(previousExample, exampleWidgets);
		
		this.nextExample = new GenericButton();
		nextExample.setText(">").setTooltip("Next example");
		nextExample.setX(22).setY(25).setWidth(10).setHeight(8);
		add(nextExample, exampleWidgets);
		
		this.currentOwner = new GenericLabel("Owner: "+ic.owner);
		currentOwner.setX(10).setY(25).setWidth(0).setHeight(0);
		currentOwner.setScale(.7F);
		add(currentOwner, adminWidgets);
		admins = new EventListWidget();
		// List height is half the screen height minus 50, e.g. 140 on a screen 380 high.
		admins.setX(10).setY(40).setWidth(50).setHeight(sPlayer.getMainScreen().getHeight()/2-50);
		for(String admin : ic.admins)
			admins.addItem(new ListWidgetItem(admin, ""));
		add(admins, adminWidgets);
		
		// The dummy is the visible, smaller box, disabled so that it takes no focus or text. The
		// real field below is drawn at the same position with transparent border and fill.
		newAdminDummy = new GenericTextField();
		newAdminDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		newAdminDummy.setX(65).setY(42).setWidth(48).setHeight(6);
		add(newAdminDummy, adminWidgets);
		
		newAdmin = new GenericTextField();
		newAdmin.setX(65).setY(42).setWidth(180).setHeight(12);
		newAdmin.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		newAdmin.setMaximumCharacters(32).setPriority(RenderPriority.High);
		add(newAdmin, adminWidgets);
		
		this.addAdmin = new GenericButton("Add admin");
		addAdmin.setX(75).setY(50).setWidth(30).setHeight(8);
		add(addAdmin, adminWidgets);
		this.removeAdmin = new GenericButton("Remove admin");
		removeAdmin.setX(75).setY(60).setWidth(30).setHeight(8);
		add(removeAdmin, adminWidgets);
		this.setOwner = new GenericButton("Set as owner");
		setOwner.setX(75).setY(70).setWidth(30).setHeight(8);
		add(setOwner, adminWidgets);
		// Nothing is selected yet, so this starts the owner button disabled with its explanatory
		// tooltip.
		updateSetOwner();
		
		this.permissions = new ArrayList<GenericCheckBox>();
		int i = 0;
		// One disabled check box per permission key, stacked 12 apart from y 30, with the Reload
		// button on the next row; three keys give boxes at 30, 42 and 54 and the button at 66.
		if(ic.permissions != null) {
			for(String perm : ic.permissions.keySet()) {
				GenericCheckBox checkBox = new GenericCheckBox(perm);
				checkBox.setChecked(ic.permissions.get(perm)).setEnabled(false);
				checkBox.setX(10).setY(30+i*12).setWidth(100).setHeight(10);
				add(checkBox, permWidgets);
				permissions.add(checkBox);
				i++;
			}
		}
		loadPerms = new GenericButton("Reload");
		loadPerms.setX(30).setY(30+i*12).setWidth(30).setHeight(8);
		add(loadPerms, permWidgets);
		
		show(sPlayer);
		
		// The first example and page are drawn after showing, and before the other tabs are
		// hidden, so the freshly added example textures are hidden with the Examples tab.
		showExample(0);
		showContent(0);
		
		setVisible(adminWidgets, false);
		setVisible(exampleWidgets, false);
		setVisible(permWidgets, false);
	}
	
	/**
	 * Attaches the widget to this screen and records it in the given tab list so that visibility
	 * toggles reach it.
	 */
	protected void add(Widget widget, ArrayList<Widget> widgetList) {
		attachWidget(NeoScript.instance, widget);
		widgetList.add(widget);
	}
	
	/**
	 * Redraws the description: the page buttons follow currentPage, the old page's widgets are
	 * removed, then DocMarkup lays out the page from (10, 40) in a box of half the screen height
	 * minus 45 by the screen width minus 10, returning each widget through addToContent.
	 */
	protected void showContent(int page) {
		previousDocsPage.setEnabled(currentPage != 0);
		nextDocsPage.setEnabled(currentPage < contents.contents.size()-1);
		clearContent();
		int posX = 10;
		int posY = 40;
		Color textColor = new Color(255, 255, 255);
		Color markupColor = new Color(255, 255, 255, 0);
		DocMarkup.display(this, contents.contents.get(page), posX, posY, sPlayer.getMainScreen().getHeight()/2-(posY)-5, sPlayer.getMainScreen().getWidth()-posX, textColor,markupColor);
	}
	
	protected void clearContent() {
		for(Widget widget : contentWidgets)
			removeWidget(widget);
		contentWidgets.clear();
	}
	
	/**
	 * Out-of-range indexes and a null examples array leave the current example untouched.
	 */
	protected void showExample(int index) {
		if(examples == null || index < 0 || index >= examples.length)
			return;
		currentExample = index;
		previousExample.setEnabled(index > 0);
		nextExample.setEnabled(index < examples.length-1);
		
		for(GenericTexture texture : exampleTextures)
			removeWidget(texture);
		exampleTextures.clear();
		
		// Cells are 16 pixels square from (10, 40), so the cell at row 1, column 2 lands at x 42,
		// y 56.
		int size = 16, posX = 10, posY = 40;
		for(int i = 0; i < examples[index].length; i++) {
			for(int j = 0; j < examples[index][i].length; j++) {
				String tex = "";
				// Each cell code picks a texture name; any other character leaves tex empty and
				// the cell blank.
				switch(examples[index][i][j]) {
					case 'S': tex = "sign_bottom"; break;
					case 's': tex = "sign_right"; break;
					case '_': tex = "sign_top"; break;
					case 'l': tex = "lever_top"; break;
					case 'L': tex = "lever_left"; break;
					case 'X': tex = "stone"; break;
					case 'R': tex = "redstone_h"; break;
					case 'r': tex = "redstone_v"; break;
					case 'W': tex = "wool"; break;
				}
				if(!tex.equals("")) {
					GenericTexture texture = new GenericTexture("http://www.assets.example/neoscript/img/"+tex+".png");
					texture.setX(posX+size*j).setY(posY+size*i).setWidth(size).setHeight(size);
					texture.setTooltip(tooltips[index][i][j]);
					// Added to exampleWidgets so that tab switches hide it, and to exampleTextures
					// so that the next example switch removes it.
					add(texture, exampleWidgets);
					exampleTextures.add(texture);
				}
			}
		}
		
	}
	
	/**
	 * Players may only hand ownership to themselves: the button is enabled only when the selected
	 * admin's name equals the viewing player's name.
	 */
	private void updateSetOwner() {
		boolean enabled = false;
		if(admins.getSelectedItem() != null) {
			System.out.println(admins.getSelectedItem().getTitle() + " <-> " + sPlayer.getName());
			enabled = admins.getSelectedItem().getTitle().equals(sPlayer.getName());
		}
		setOwner.setEnabled(enabled);
		setOwner.setTooltip(enabled?"Become the new owner of this IC. It will use your database tables then.":"You can only set yourself as the owner");
	}
	
	protected void setVisible(ArrayList<Widget> widgets, boolean visible) {
		for(Widget widget : widgets)
			widget.setVisible(visible);
	}

	@Override
	public void onButtonClick(Button btn) {
		// The example buttons rely on showExample's range check to stop at either end.
		if(btn.equals(previousExample))
			showExample(currentExample-1);
		if(btn.equals(nextExample))
			showExample(currentExample+1);
		// The page index moves before showContent so that the page buttons are recomputed from the
		// new value.
		if(btn.equals(previousDocsPage) && currentPage != 0) {
			currentPage--;
			showContent(currentPage);
		}
		if(btn.equals(nextDocsPage) && currentPage < contents.contents.size()-1) {
			currentPage++;
			showContent(currentPage);
		}
		// Each tab click disables its own button, enables the others and shows only its own widget
		// list.
		if(btn.equals(tabDocs)) {
			tabDocs.setEnabled(false);
			tabExamples.setEnabled(true);
			tabAdmins.setEnabled(true);
			tabPerms.setEnabled(true);
			
			setVisible(docWidgets, true);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, false);
		}
		if(btn.equals(tabExamples)) {
			tabDocs.setEnabled(true);
			tabExamples.setEnabled(false);
			tabAdmins.setEnabled(true);
			tabPerms.setEnabled(true);

			setVisible(docWidgets, false);
			setVisible(exampleWidgets, true);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, false);
		}
		if(btn.equals(tabAdmins)) {
			tabDocs.setEnabled(true);
			tabExamples.setEnabled(true);
			tabAdmins.setEnabled(false);
			tabPerms.setEnabled(true);

			setVisible(docWidgets, false);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, true);
			setVisible(permWidgets, false);
		}
		if(btn.equals(tabPerms)) {
			tabDocs.setEnabled(true);
			tabExamples.setEnabled(true);
			tabAdmins.setEnabled(true);
			tabPerms.setEnabled(false);

			setVisible(docWidgets, false);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, true);
		}
		
		// Reload re-reads the IC's permissions and refreshes the existing boxes by their label;
		// keys that appear after construction get no box.
		if(btn.equals(loadPerms)) {
			ic.loadPermissions();
			for(GenericCheckBox checkBox : permissions)
				checkBox.setChecked(ic.permissions.get(checkBox.getText()));
		}
		
		if(btn.equals(addAdmin)) {
			// A name is added only when it is non-empty, differs from the owner and the IC accepts
			// it; otherwise focus returns to the field.
			if(newAdmin.getText().length() > 0 && !newAdmin.getText().equals(ic.owner) && ic.addAdmin(newAdmin.getText())) {
				admins.addItem(new ListWidgetItem(newAdmin.getText(), ""));
				newAdmin.setText("");
				// Marks the list dirty so that the changed items are sent to the client.
				admins.setDirty(true);
			} else {
				newAdmin.setFocus(true);
			}
		}
		
		// The name is removed from the IC before the list entry, while the selection can still be
		// read.
		if(btn.equals(removeAdmin) && admins.getSelectedItem() != null) {
			ic.removeAdmin(admins.getSelectedItem().getTitle());
			admins.removeItem(admins.getSelectedItem());
			admins.setDirty(true);
		}
		
		// Repeats updateSetOwner's rule, so a button left enabled cannot hand ownership to someone
		// else.
		if(btn.equals(setOwner) && admins.getSelectedItem() != null
				&& admins.getSelectedItem().getTitle().equals(sPlayer.getName())) {
			// Swaps roles: the player leaves the admin list and becomes owner, and the previous
			// owner joins the admins, in both the list widget and the IC.
			String oldOwner = ic.owner;
			String newOwner = admins.getSelectedItem().getTitle();
			admins.removeItem(admins.getSelectedItem());
			admins.addItem(new ListWidgetItem(oldOwner, ""));
			admins.setDirty(true);
			
			ic.removeAdmin(newOwner);
			ic.setOwner(newOwner);
			currentOwner.setText("Owner: "+newOwner);
			
			ic.addAdmin(oldOwner);
		}
	}
	
	@Override
	public void onListViewSelected(EventListWidget listView, int itemId, boolean doubleClick) {
		// Only selection changes in the admin list affect the owner button.
		if(listView == admins)
			updateSetOwner();
	}

	@Override
	public void addToContent(Widget widget) {
		add(widget, docWidgets);
		add(widget, contentWidgets);
	}
}
