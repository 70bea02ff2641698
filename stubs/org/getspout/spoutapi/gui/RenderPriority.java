// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

public enum RenderPriority { Highest, High, Normal, Low, Lowest }
