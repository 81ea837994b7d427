/*
 * Forces an entry refresh on every theme change, so registered views are recoloured through
 * updateViews.
 */
package app.audio.entry;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

final class ThemeChangeListener implements OnThemeChangedListener {
    @Override
    public void onThemeChanged(boolean isDarkMode) {
        AudioPlayEntryUtils.refreshEntry(true);
    }
}
