/*
 * Contract for a playable ad component: sizing, property setting and reading, and a start, resume,
 * pause and destroy lifecycle.
 */
package app.ad.registry;

import java.util.HashMap;

public interface AdPlayer {

    void setSize(int width, int height);

    void setProperties(HashMap<String, Object> params);

    void setStringProperties(HashMap<String, String> params);

    Object getProperty(String key);

    boolean isPlaying();

    void start();

    void resume();

    void pause();

    void destroy();
}
