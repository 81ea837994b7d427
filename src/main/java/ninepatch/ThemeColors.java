/*
 * Resolves colours through the application's resources: getColor treats its defaultColor argument
 * as a colour resource id and returns the resolved colour without consulting key.
 */
package ninepatch;

import com.torbedor.iReader.app.APP;

import java.util.LinkedHashMap;

public class ThemeColors {
    private static final String KEY_COLOR = "color";
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";
    private static final String KEY_THEME_COLOR = "theme_color";
    private LinkedHashMap<String, Integer> colorMap;

    public void setColorValue(String key, Integer color) {
    }

    public int getColor(String key, int defaultColor) {
        return APP.getAppContext().getResources().getColor(defaultColor);
    }

    public void applyTheme(String fModule) {
    }

    public void clearTheme(String fModule) {

    }
}
