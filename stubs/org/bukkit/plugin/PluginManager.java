// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.event.*;

/** Delivers events to the @EventHandler methods of registered listeners, by priority. */
public class PluginManager {
    private record Handler(Class<?> type, EventPriority priority, boolean ignoreCancelled, Method method, Listener listener, Plugin plugin) {}
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and a disabled plug-in is accepted, whereas Bukkit also
        // scans declared methods and refuses a disabled plug-in.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(m.getParameterTypes()[0], h.priority(), h.ignoreCancelled(), m, listener, plugin));
        }
        handlers.sort(Comparator.comparing(Handler::priority)); // stable: registration order within a priority
    }

    public void callEvent(Event event) {
        List<Handler> list;
        synchronized (this) { list = new ArrayList<>(handlers); }
        for (Handler h : list) {
            if (!h.type.isInstance(event) || !h.plugin.isEnabled()) continue;
            if (h.ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        ((org.bukkit.plugin.java.JavaPlugin) plugin).setEnabled(true);
        if (plugin.isEnabled()) callEvent(new org.bukkit.event.server.PluginEnableEvent(plugin));
    }

    /**
     * Unlike Bukkit, this fires no PluginDisableEvent and leaves the plug-in's services
     * registered.
     */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        ((org.bukkit.plugin.java.JavaPlugin) plugin).setEnabled(false);
        synchronized (this) { handlers.removeIf(h -> h.plugin == plugin); }
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }
}
