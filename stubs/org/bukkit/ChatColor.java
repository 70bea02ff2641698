// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit;

import java.util.regex.Pattern;

/** Chat colours as § codes. */
public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

    private static final Pattern CODE = Pattern.compile("(?i)\u00A7[0-9A-FK-OR]");
    private final char code;
    ChatColor(char code) { this.code = code; }
    @Override public String toString() { return "\u00A7" + code; }

    public static String stripColor(String s) { return s == null ? null : CODE.matcher(s).replaceAll(""); }
}
