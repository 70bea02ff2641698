// Stand-in for a player with (or without) the Spout client: only the members NeoScript calls.
package standin;

import org.getspout.spoutapi.gui.GenericPopup;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.gui.Screen;
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * Host player with a fixed Spout-client flag; the active popup, else the HUD, is the current
 * screen.
 */
public class SpoutHostPlayer extends HostPlayer implements SpoutPlayer {
    private final boolean spout;
    private final InGameHUD mainScreen = new InGameHUD(this);

    public SpoutHostPlayer(HostServer server, String name, boolean op, boolean spout) {
        super(server, name, op);
        this.spout = spout;
    }

    public boolean isSpoutCraftEnabled() { return spout; }
    public InGameHUD getMainScreen() { return mainScreen; }
    public Screen getCurrentScreen() {
        GenericPopup popup = mainScreen.getActivePopup();
        return popup != null ? popup : mainScreen;
    }
}
