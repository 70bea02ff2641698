// Stand-in for the Vault API: only the members NeoScript calls.
package net.milkbowl.vault.economy;

public interface Economy {
    boolean hasAccount(String player);
    boolean has(String player, double amount);
    boolean withdrawPlayer(String player, double amount);
    boolean depositPlayer(String player, double amount);
}
