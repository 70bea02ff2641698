// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.plugin;

import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
    private final ConcurrentHashMap<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<>();

    public <T> void register(Class<T> service, T provider) {
        // This replaces any earlier provider, whereas Bukkit keeps them all, ranked by priority.
        services.put(service, new RegisteredServiceProvider<>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }
}
