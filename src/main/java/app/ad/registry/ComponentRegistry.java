/*
 * Process-wide lazily created singleton that maps keys to RegistryEntry records and keeps
 * insertion order in a LinkedHashMap. register files a record under its getKey value, replacing
 * any record with the same key, and unregister removes a record by key.
 */
package app.ad.registry;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentRegistry {

    private static ComponentRegistry instance = null;
    private Map<String, RegistryEntry> entries;

    private ComponentRegistry() {
        ensureMap();
    }

    public static ComponentRegistry getInstance() {
        if (instance == null) {
            synchronized (ComponentRegistry.class) {
                if (instance == null) {
                    instance = new ComponentRegistry();
                }
            }
        }

        return instance;
    }

    private void ensureMap() {
        if (entries == null) {
            entries = new LinkedHashMap<String, RegistryEntry>();
        }
    }

    public RegistryEntry getEntry(String name) {
        // Returns null when no record has this key.
        return entries.get(name);
    }

    public synchronized void register(RegistryEntry record) {
        entries.put(record.getKey(), record);
    }

    public synchronized void release(String id) {

    }

    public synchronized void unregister(String id) {
        entries.remove(id);
    }
}
