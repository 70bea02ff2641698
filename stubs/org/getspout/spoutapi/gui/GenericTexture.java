// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

public class GenericTexture extends Widget {
    private final String url;

    public GenericTexture(String url) { this.url = url; }
    public String getUrl() { return url; }
}
