package de.calrotro.NeoScript.gui;

/**
 * One row in the inspect view: a title with an optional object.
 */
public class InspectItem {
    /**
     * An InspectItem is used by the inspect GUI to diplay debug information
     * about different types
     */
    public String title;
    public Object object;
    public boolean linear;

    public InspectItem(String title, Object object) {
        this.title = title;
        this.object = object;
    }

    /**
     * A title-only item is linear and has a null object.
     */
    public InspectItem(String title) {
        this.title = title;
        this.linear = true;
    }
}
