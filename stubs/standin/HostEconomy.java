// Stand-in server host (not Vault): the economy provider; balances kept in memory by player name.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.milkbowl.vault.economy.Economy;

public class HostEconomy implements Economy {
    private final Map<String, Double> balances = new ConcurrentHashMap<>();

    private static String key(String player) { return player.toLowerCase(); }
    public void createAccount(String player) { balances.putIfAbsent(key(player), 0.0); }
    public void setBalance(String player, double amount) { balances.put(key(player), amount); }
    public boolean hasAccount(String player) { return player != null && balances.containsKey(key(player)); }
    public double getBalance(String player) { return balances.getOrDefault(key(player), 0.0); }
    public boolean has(String player, double amount) { return getBalance(player) >= amount; }

    /**
     * Returns a boolean here, where Vault's Economy returns an EconomyResponse.
     */
    public synchronized boolean withdrawPlayer(String player, double amount) {
        if (!hasAccount(player) || amount < 0 || !has(player, amount)) return false;
        balances.merge(key(player), -amount, Double::sum);
        return true;
    }

    public synchronized boolean depositPlayer(String player, double amount) {
        if (!hasAccount(player) || amount < 0) return false;
        balances.merge(key(player), amount, Double::sum);
        return true;
    }
}
