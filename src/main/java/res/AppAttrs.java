package res;

import com.vellelor.xincao.xdxssq.R;

/**
 * Attribute sets the custom views read from layout and preference XML. The order of each array
 * is the index the readers switch on.
 */
public final class AppAttrs {

    private AppAttrs() {
    }

    public static final class PointStyleable {
        /** 0 title, 1 summary, 2 icon, 3 showLine, 4 style. */
        public static final int[] PREFERENCE_ATTRS = R.styleable.SettingPreference;

        private PointStyleable() {
        }
    }
}
