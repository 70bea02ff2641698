/*
 * Builds a Spout screen for one player that lists every IC name from the English docs. For the
 * selected IC it shows either paged description content or a grid of example block textures.
 * Widgets are kept in group lists, so a tab click can toggle a whole group's visibility, and a
 * page or example change can remove only the widgets it created. Selecting a list item loads that
 * IC's data, resets to the first page and example, and switches to the description tab by calling
 * the button handler directly.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.Docs;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericTexture;
import org.getspout.spoutapi.gui.ListWidgetItem;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.player.SpoutPlayer;

public class GuiICNeoScript extends NeoScreen implements NeoDocScreen {
	SpoutPlayer sPlayer;
	int currentExample;
	/**
	 * Index into contents.contents. showContent sets its page buttons from this field, not from
	 * its argument, so the field must equal the page being shown.
	 */
	int currentPage = 0;

	//MainGUI Widgets
	GenericButton tabDocs;
	GenericButton tabExamples;
	EventListWidget ics;

	//Example Widgets
	GenericButton previousExample;
	GenericButton nextExample;
	ArrayList<GenericTexture> exampleTextures;

	//Docs Widgets
	GenericButton nextDocsPage;
	GenericButton previousDocsPage;
	ArrayList<Widget> contentWidgets;

	// Widget grouping
	ArrayList<Widget> mainWidgets;
	ArrayList<Widget> docWidgets;
	ArrayList<Widget> exampleWidgets;

	//IC Infos
	char[][][] examples;
	String[][][] tooltips;
	DocEntry contents;


	public GuiICNeoScript(Player player) {
		super();

		sPlayer = SpoutManager.getPlayer(player);

		mainWidgets = new ArrayList<Widget>();
		exampleTextures = new ArrayList<GenericTexture>();
		contentWidgets = new ArrayList<Widget>();
		docWidgets = new ArrayList<Widget>();
		exampleWidgets = new ArrayList<Widget>();

		// Upper Tabs

		tabDocs = new GenericButton("Description");
		// A disabled tab marks the view in use. Both tabs start disabled until the first selection
		// picks the description tab.
		tabDocs.setEnabled(false);
		tabDocs.setX(105).setY(5).setWidth(40).setHeight(8);
		add(tabDocs, mainWidgets);

		tabExamples = new GenericButton("Examples");
		tabExamples.setEnabled(false);
		tabExamples.setX(150).setY(5).setWidth(40).setHeight(8);
		add(tabExamples, mainWidgets);

		// Lower left list

		ics = new EventListWidget();
		// The list fills the screen height minus 50, for example 190 on a screen 240 high.
		ics.setX(10).setY(25).setWidth(70).setHeight(sPlayer.getCurrentScreen().getHeight() - 50);
		for (String ic : Docs.icList.get("en"))
			ics.addItem(new ListWidgetItem(ic, NeoScript.hasPermission(player.getName(), "NeoScript.IC." + ic) ? "" : "no permission"));
		add(ics, mainWidgets);

		// Docs Widgets

		previousDocsPage = new GenericButton();
		previousDocsPage.setText("<").setTooltip("Previous page");
		previousDocsPage.setEnabled(false).setX(110).setY(25).setWidth(10).setHeight(8);
		previousDocsPage.setPriority(RenderPriority.Low);
		attachWidget(NeoScript.instance, previousDocsPage);
		add(previousDocsPage, docWidgets);

		nextDocsPage = new GenericButton();
		nextDocsPage.setText(">").setTooltip("Next page");
		nextDocsPage.setEnabled(false).setX(122).setY(25).setWidth(10).setHeight(8);
		nextDocsPage.setPriority(RenderPriority.Low);
		attachWidget(NeoScript.instance, nextDocsPage);
		add(nextDocsPage, docWidgets);

		// Example Widgets

		previousExample = new GenericButton();
		previousExample.setText("<").setTooltip("Previous example");
		previousExample.setX(110).setY(25).setWidth(10).setHeight(8);
		add(previousExample, exampleWidgets);

		nextExample = new GenericButton();
		nextExample.setText(">").setTooltip("Next example");
		nextExample.setX(122).setY(25).setWidth(10).setHeight(8);
		add(nextExample, exampleWidgets);

		// Show and default selection
		show(sPlayer);

		// The first item is selected only after show, and only if the list has items. Calling the
		// handler directly is what loads the first IC's data.
		if (ics.getItems().length > 0) {
			ics.setSelection(0);
			onListViewSelected(ics, 0, false);
		}

	}

	/**
	 * Each widget is attached to the screen and recorded in a group list, which is what setVisible
	 * and the clean-up loops walk.
	 */
	protected void add(Widget widget, ArrayList<Widget> list) {
		attachWidget(NeoScript.instance, widget);
		list.add(widget);
	}

	protected void showContent(int page) {
		previousDocsPage.setEnabled(currentPage == 0 ? false : true);
		// With 3 pages and currentPage 2, 2 >= 2 disables next. With a single page both buttons
		// end up disabled.
		nextDocsPage.setEnabled(currentPage >= contents.contents.size() - 1 ? false : true);
		clearContent();
		int posX = 110;
		int posY = 40;
		Color color = new Color(255, 255, 255);
		Color color2 = new Color(255, 255, 255, 0);
		// The text area is half the main screen height less 45, for example 75 on a screen 240
		// high, and runs from x 110 to the right edge. contentWidgets, which clearContent empties,
		// is filled only through addToContent.
		DocMarkup.display(this, contents.contents.get(page), posX, posY, (sPlayer.getMainScreen().getHeight() / 2) - posY - 5, sPlayer.getMainScreen().getWidth() - posX, color, color2);
	}

	protected void clearContent() {
		for (Widget w : contentWidgets)
			removeWidget(w);
		contentWidgets.clear();
	}

	protected void showExample(int i) {
		// An out-of-range index returns without change, so the arrow buttons do nothing at either
		// end.
		if (examples == null || i < 0 || i >= examples.length)
			return;
		currentExample = i;
		previousExample.setEnabled(i <= 0 ? false : true);
		nextExample.setEnabled(i >= examples.length - 1 ? false : true);
		for (GenericTexture t : exampleTextures)
			removeWidget(t);
		exampleTextures.clear();
		int size = 16;
		int posX = 110;
		int posY = 40;
		// Each character becomes a 16-pixel cell, so column 2, row 1 lands at x 142, y 56.
		// Characters not in the switch leave a gap.
		for (int y = 0; y < examples[i].length; y++)
			for (int x = 0; x < examples[i][y].length; x++) {
				String tex = "";
				switch (examples[i][y][x]) {
				case 'X':
					tex = "stone";
					break;
				case 'R':
					tex = "redstone_h";
					break;
				case 'r':
					tex = "redstone_v";
					break;
				case 'W':
					tex = "wool";
					break;
				case '_':
					tex = "sign_top";
					break;
				case 's':
					tex = "sign_right";
					break;
				case 'S':
					tex = "sign_bottom";
					break;
				case 'L':
					tex = "lever_left";
					break;
				case 'l':
					tex = "lever_top";
					break;
				}

				if (!tex.equals("")) {
					GenericTexture t = new GenericTexture("http://www.images.example/neoscript/img/" + tex + ".png");
					t.setX(posX + x * size).setY(posY + y * size).setWidth(size).setHeight(size);
					t.setTooltip(tooltips[i][y][x]);
					// Textures go into exampleWidgets so that tab switches hide them, and into
					// exampleTextures so that the next call removes them.
					add(t, exampleWidgets);
					exampleTextures.add(t);
				}
			}
	}

	protected void setVisible(ArrayList<Widget> list, boolean visible) {
		for (Widget w : list)
			w.setVisible(visible);
	}

	@Override
	public void onButtonClick(Button button) {
		if (button.equals(previousExample))
			showExample(currentExample - 1);
		if (button.equals(nextExample))
			showExample(currentExample + 1);

		// The pre-decrement updates currentPage before showContent reads it for the button states.
		if (button.equals(previousDocsPage) && currentPage != 0)
			showContent(--currentPage);
		if (button.equals(nextDocsPage) && currentPage < contents.contents.size() - 1)
			showContent(++currentPage);

		if (button.equals(tabDocs)) {
			tabDocs.setEnabled(false);
			tabExamples.setEnabled(examples != null && examples.length > 0);
			setVisible(docWidgets, true);
			setVisible(exampleWidgets, false);
		}
		if (button.equals(tabExamples)) {
			tabDocs.setEnabled(true);
			tabExamples.setEnabled(false);
			setVisible(docWidgets, false);
			setVisible(exampleWidgets, true);
		}
	}

	@Override
	public void onListViewSelected(EventListWidget eventListWidget, int item, boolean doubleClick) {
		if (eventListWidget.equals(ics)) {
			// Data is looked up by the selected item's title in the English maps. The item
			// argument is not used.
			examples = Docs.examples.get("en").get(eventListWidget.getSelectedItem().getTitle());
			tooltips = Docs.tooltips.get("en").get(eventListWidget.getSelectedItem().getTitle());
			contents = Docs.icContents.get("en").get(eventListWidget.getSelectedItem().getTitle());
			showExample(0);
			// The reset comes before showContent(0) because the button states are read from
			// currentPage.
			currentPage = 0;
			showContent(0);
			// The simulated click shows the description tab and hides the freshly drawn example
			// textures.
			onButtonClick(tabDocs);
		}
	}

	@Override
	public void addToContent(Widget w) {
		// Joining docWidgets makes the content follow the description tab's visibility. Joining
		// contentWidgets lets clearContent remove it when the page changes.
		add(w, docWidgets);
		add(w, contentWidgets);
	}
}
