/*
 * Process-wide map from a splash's local file path to the SplashAd downloading it; each method
 * locks the class, and put keeps the first entry for a path.
 */
package splash;

import java.util.HashMap;

class SplashCache {

    private static HashMap<String, SplashAd> cache = new HashMap<String, SplashAd>();

    public SplashCache() {
    }

    public static synchronized void put(String key, SplashAd data) {
        if (!cache.containsKey(key))
            cache.put(key, data);
    }

    public static synchronized void remove(String key) {
        if (cache.containsKey(key))
            cache.remove(key);
    }

    public static synchronized boolean contains(String key) {
        return cache.containsKey(key);
    }

}
