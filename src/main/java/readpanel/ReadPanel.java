package readpanel;

import android.content.res.Configuration;

/**
 * A panel over the reading page that follows configuration and multi-window changes.
 */
public interface ReadPanel {
    void onConfigurationChanged(Configuration configuration);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);
}
