// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.configuration;

import java.util.*;

/** A section of a configuration: keys in file order, dotted paths, defaults from the root's defaults. */
public class MemorySection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;

    protected MemorySection() { root = this; path = ""; }
    protected MemorySection(MemorySection parent, String key) {
        root = parent.root;
        path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    /** Defaults of the whole configuration; only the root has them. */
    protected MemorySection defaultsSection() { return null; }

    private Object find(String path) {
        MemorySection s = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1 && s != null; i++) s = s.map.get(keys[i]) instanceof MemorySection m ? m : null;
        return s == null ? null : s.map.get(keys[keys.length - 1]);
    }

    public Object get(String path) { return get(path, null); }
    public Object get(String path, Object def) {
        Object v = find(path);
        // An explicit null default still falls through to the root's defaults here, whereas
        // Bukkit's get(path, null) returns null.
        if (v != null || def != null) return v != null ? v : def;
        MemorySection d = root.defaultsSection();
        return d == null ? null : d.get(this.path.isEmpty() ? path : this.path + "." + path);
    }

    /** Set in this configuration itself (defaults not counted). */
    public boolean isSet(String path) { return find(path) != null; }

    public void set(String path, Object value) {
        MemorySection s = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) s = s.sectionAt(keys[i]);
        String key = keys[keys.length - 1];
        // A Map value becomes a nested section here, whereas Bukkit's set stores the map itself.
        if (value == null) s.map.remove(key);
        else if (value instanceof Map<?, ?> m) s.createSection(key).fill(m);
        else s.map.put(key, value);
    }

    private MemorySection sectionAt(String key) {
        return map.get(key) instanceof MemorySection m ? m : createSection(key);
    }

    private MemorySection createSection(String key) {
        MemorySection s = new MemorySection(this, key);
        map.put(key, s);
        return s;
    }

    /** Copies a YAML map (any key type) into this section, nested maps as sections. */
    protected void fill(Map<?, ?> m) {
        m.forEach((k, v) -> {
            if (v instanceof Map<?, ?> sub) createSection(String.valueOf(k)).fill(sub);
            else map.put(String.valueOf(k), v);
        });
    }

    /**
     * Defaults are never included, even with copyDefaults on, whereas Bukkit adds the default keys
     * then.
     */
    public Set<String> getKeys(boolean deep) { return getValues(deep).keySet(); }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            out.put(k, v);
            if (deep && v instanceof MemorySection s) s.getValues(true).forEach((k2, v2) -> out.put(k + "." + k2, v2));
        });
        return out;
    }

    public String getString(String path) { Object v = get(path); return v == null ? null : v.toString(); }
    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    /**
     * The configuration's defaults win over def here, because get(path) consults them first.
     */
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    @SuppressWarnings("rawtypes")
    public List getList(String path) { return get(path) instanceof List l ? l : null; }

    /** Plain nested maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }
}
