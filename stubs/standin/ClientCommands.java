// Stand-in for the Spout client: the console commands that act as a player's Spout client would.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.event.input.KeyReleasedEvent;
import org.getspout.spoutapi.event.screen.ButtonClickEvent;
import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.*;
import org.getspout.spoutapi.keyboard.Keyboard;

/**
 * screen/press/type/choose/close/key: what a player does in the Spout client, fired as the client
 * would fire it. Widget indices are the order widgets were attached to the open popup.
 */
public final class ClientCommands {
    private ClientCommands() { }

    public static boolean handle(HostServer server, String[] words) {
        String cmd = words[0];
        int args = switch (cmd) { case "screen", "close" -> 2; case "key", "press" -> 3; case "type", "choose" -> 4; default -> -1; };
        if (args < 0) return false;
        if (words.length < args && !(cmd.equals("type") && words.length == 3)) {
            out(server, "usage: " + switch (cmd) { case "screen", "close" -> cmd + " <player>"; case "key" -> "key <player> <key>";
                case "press" -> "press <player> <index>"; case "type" -> "type <player> <index> <text>"; default -> "choose <player> <index> <row>"; });
            return true;
        }
        if (!(server.getPlayerExact(words[1]) instanceof SpoutHostPlayer player)) { out(server, "no player " + words[1] + " online"); return true; }
        String tag = "[screen " + player.getName() + "] ";
        if (!player.isSpoutCraftEnabled()) { out(server, player.getName() + " has no Spout client"); return true; }
        if (cmd.equals("key")) {
            Keyboard key = null;
            for (Keyboard k : Keyboard.values())
                if (k.name().equalsIgnoreCase(words[2]) || k.name().equalsIgnoreCase("KEY_" + words[2])) key = k;
            if (key == null) { out(server, "unknown key " + words[2]); return true; }
            out(server, "[key " + player.getName() + "] " + key);
            // Press and release are fired back to back here, while a real Spout client sends the
            // release only when the player lets the key go.
            call(new KeyPressedEvent(player, key));
            call(new KeyReleasedEvent(player, key));
            return true;
        }
        GenericPopup popup = player.getMainScreen().getActivePopup();
        if (popup == null) { out(server, tag + "no popup open"); return true; }
        Widget[] widgets = popup.getAttachedWidgets();
        if (cmd.equals("screen")) {
            out(server, tag + popup.getClass().getSimpleName() + " " + popup.getWidth() + "x" + popup.getHeight() + ", " + widgets.length + " widgets");
            for (int i = 0; i < widgets.length; i++)
                if (widgets[i].isVisible()) out(server, "  " + i + " " + describe(widgets[i]));
            return true;
        }
        if (cmd.equals("close")) {
            popup.close();
            out(server, tag + "closed");
            return true;
        }
        int index = number(words[2]);
        Widget w = index >= 0 && index < widgets.length ? widgets[index] : null;
        String problem = w == null ? "no widget " + words[2] : !w.isVisible() ? "widget " + index + " is hidden"
                : !w.isEnabled() ? "widget " + index + " is disabled" : null;
        if (problem == null && cmd.equals("press") && (!(w instanceof GenericButton) || w instanceof GenericComboBox))
            problem = "widget " + index + " is not a button, checkbox or radio button";
        if (problem == null && cmd.equals("type") && !(w instanceof GenericTextField))
            problem = "widget " + index + " is not a text field";
        if (problem == null && cmd.equals("choose") && !(w instanceof GenericListWidget || w instanceof GenericComboBox))
            problem = "widget " + index + " is not a list or combo box";
        if (problem != null) { out(server, tag + problem); return true; }
        switch (cmd) {
            case "press" -> {
                if (w instanceof GenericCheckBox c) c.setChecked(!c.isChecked());
                if (w instanceof GenericRadioButton r) r.setSelected(true);
                out(server, tag + "pressed " + describe(w));
                call(new ButtonClickEvent(player, popup, (Button) w));
            }
            case "type" -> {
                GenericTextField field = (GenericTextField) w;
                String text = String.join(" ", java.util.Arrays.copyOfRange(words, 3, words.length)).replace("\\n", "\n");
                // The client keeps typing within the field's line and character limits.
                String[] lines = text.split("\n", -1);
                if (field.getMaximumLines() > 0 && lines.length > field.getMaximumLines())
                    text = String.join("\n", java.util.Arrays.copyOf(lines, field.getMaximumLines()));
                if (field.getMaximumCharacters() > 0 && text.length() > field.getMaximumCharacters())
                    text = text.substring(0, field.getMaximumCharacters());
                TextFieldChangeEvent event = new TextFieldChangeEvent(player, popup, field, field.getText(), text);
                call(event);
                field.setFocus(true);
                if (!event.isCancelled()) field.setText(text);
                out(server, tag + (event.isCancelled() ? "change cancelled: " : "typed: ") + describe(w));
            }
            default -> {
                int row = number(words[3]);
                int size = w instanceof GenericComboBox c ? c.getItems().size() : ((GenericListWidget) w).getItems().length;
                if (row < 0 || row >= size) { out(server, tag + "no row " + words[3] + " in widget " + index); return true; }
                if (w instanceof GenericComboBox c) c.setSelection(row); else ((GenericListWidget) w).setSelection(row);
                out(server, tag + "chose row " + row + ": " + describe(w));
                if (w instanceof GenericComboBox c) c.onSelectionChanged(row, c.getItems().get(row));
                else ((GenericListWidget) w).onSelected(row, false);
            }
        }
        return true;
    }

    /** Once per tick on the main thread: every open popup gets onTick. */
    public static void tick(HostServer server) {
        for (Player p : server.getOnlinePlayers()) {
            GenericPopup popup = p instanceof SpoutHostPlayer sp ? sp.getMainScreen().getActivePopup() : null;
            if (popup == null) continue;
            try { popup.onTick(); } catch (RuntimeException e) { e.printStackTrace(); }
        }
    }

    static String describe(Widget w) {
        String s;
        if (w instanceof GenericComboBox c) s = "combo " + quote(c.getText()) + " items " + rows(c.getItems(), c.getSelectedRow());
        else if (w instanceof GenericCheckBox c) s = "checkbox " + quote(c.getText()) + (c.isChecked() ? " [x]" : " [ ]");
        else if (w instanceof GenericRadioButton r) s = "radio " + quote(r.getText()) + (r.isSelected() ? " (*)" : " ( )");
        else if (w instanceof GenericButton b) s = "button " + quote(b.getText());
        else if (w instanceof GenericLabel l) s = "label " + quote(l.getText());
        else if (w instanceof GenericTextField t) s = "textfield " + quote(t.getText()) + (t.isFocus() ? " focused" : "");
        else if (w instanceof GenericListWidget l) {
            List<String> items = new ArrayList<>();
            for (ListWidgetItem item : l.getItems())
                items.add(item.getTitle() + (item.getText() == null || item.getText().isEmpty() ? "" : " (" + item.getText() + ")"));
            s = "list " + rows(items, l.getSelectedRow());
        }
        else if (w instanceof GenericTexture t) s = "texture " + t.getUrl() + " tooltip " + quote(t.getTooltip());
        else s = w.getClass().getSimpleName().replace("Generic", "").toLowerCase();
        return s + (w.isEnabled() ? "" : " disabled") + " @" + w.getX() + "," + w.getY();
    }

    private static String rows(List<String> items, int selected) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) shown.add((i == selected ? "*" : "") + i + ":" + quote(items.get(i)));
        return "[" + String.join(", ", shown) + "]";
    }

    private static String quote(String text) { return "\"" + (text == null ? "" : text.replace("\n", "\\n")) + "\""; }

    private static int number(String word) {
        try { return Integer.parseInt(word); } catch (NumberFormatException e) { return -1; }
    }

    private static void call(Event event) { Bukkit.getPluginManager().callEvent(event); }

    private static void out(HostServer server, String line) { HostServer.out(line); }
}
