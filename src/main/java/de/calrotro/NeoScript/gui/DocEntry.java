/*
 * Holds one documentation page: a title, its text, and content split into paragraphs of parsed
 * markup nodes, filled line by line through setContent.
 */
package de.calrotro.NeoScript.gui;

import java.util.ArrayList;
import java.util.List;

public class DocEntry {
	public String title;
	public String text;
	public ArrayList<ArrayList<DocNode>> contents;
	public DocEntry parentNode;
	
	public DocEntry() {
		contents = new ArrayList<ArrayList<DocNode>>();
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void parseLine(String line) {
		// The first paragraph is created lazily, so a leading 'P' line leaves it empty.
		if(contents.size() == 0) {
			contents.add(new ArrayList<DocNode>());
		}
		// A line starting with 'P' opens a new paragraph, and any other line becomes a node in the
		// current one.
		if(line.charAt(0) == 'P') {
			contents.add(new ArrayList<DocNode>());
		} else {
			contents.get(contents.size() - 1).add(new DocNode(line));
		}
	}
	
	public void setContent(List<?> list) {
		if(list == null) return;
		for(String line : (List<String>) list) {
			parseLine(line);
		}
	}
}
