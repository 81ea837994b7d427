/*
 * Pairs a registry key with the AdPlayer it names; ComponentRegistry files each record under this
 * key.
 */
package app.ad.registry;

public class RegistryEntry {

    String key;
    AdPlayer handler;

    public RegistryEntry(String k, AdPlayer h) {
        this.key = k;
        this.handler = h;
    }


    public AdPlayer getHandler() {
        return handler;
    }

    public String getKey() {
        return key;
    }
}
