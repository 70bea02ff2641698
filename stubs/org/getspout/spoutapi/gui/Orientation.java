// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

public enum Orientation { HORIZONTAL, VERTICAL }
