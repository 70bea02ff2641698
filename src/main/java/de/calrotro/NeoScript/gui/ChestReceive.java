/*
 * Holds a material id with a data-value range and turns both into display strings.
 */
package de.calrotro.NeoScript.gui;

import org.bukkit.Material;

public class ChestReceive {
	public int material, dataFrom, dataTo;

	public ChestReceive(int material, int dataFrom, int dataTo) {
		this.material = material;
		this.dataFrom = dataFrom;
		this.dataTo = dataTo;
	}

	public String getTitle() {
		// Material id 0 becomes a catch-all label instead of a material name.
		return material == 0 ? "Everything else" : Material
				.getMaterial(material).name();
	}

	public String getText() {
		// A dataTo of -1 means no upper bound, so 3 to -1 gives "3+" and 2 to 2 gives "2".
		if (dataFrom == 0 && dataTo == -1)
			return "all";
		else if (dataTo == -1)
			return dataFrom + "+";
		else if (dataFrom == dataTo)
			return "" + dataFrom;
		return dataFrom + "-" + dataTo;
	}

}
