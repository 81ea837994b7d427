package res;

import com.vellelor.xincao.xdxssq.R;

/**
 * Attribute sets the custom views read from layout and preference XML. The order of each array
 * is the index the readers switch on (see the declare-styleable comments in values/attrs_*.xml).
 */
public final class AppAttrs {

    private AppAttrs() {
    }

    public static final class PointStyleable {
        /** Setting preferences: 0 title, 1 summary, 2 icon, 3 showLine, 4 style. */
        public static final int[] PREFERENCE_ATTRS = R.styleable.SettingPreference;
        /** ThemeLinearLayout, ThemeRelativeLayout: 0 themed background. */
        public static final int[] themeBackgroundAttrs = R.styleable.ThemeBackground;
        /** SwitchButton: 0 off, 1 on, 2 thumb drawable. */
        public static final int[] switchButtonAttrs = R.styleable.SwitchButton;
        /** RoundImageView: 0 corner radius, 1 shape. */
        public static final int[] roundImageViewAttrs = R.styleable.RoundImageView;
        /** TitleBar: 0 title gravity. */
        public static final int[] TitleBarLayout = R.styleable.TitleBarLayout;
        /** SlidingTabStrip, by index 0..18. */
        public static final int[] styleable = R.styleable.SlidingTabStrip;
        /** MultiLineView: icons, title and subtitle colours, sizes and texts. */
        public static final int[] multiLineViewAttrs = R.styleable.MultiLineView;
        /** DeleteEditText: 0 clearable. */
        public static final int[] attrs = R.styleable.DeleteEditText;
        /** UIPointFrameLayout: 0 tint image. */
        public static final int[] pointFrameLayoutAttrs = R.styleable.PointFrameLayout;

        private PointStyleable() {
        }
    }

    public static final class styleable {
        /** Barcode ThemeRelativeLayout and ImageView_EX_TH: 0 themed background, 1 themed image. */
        public static final int[] themeView = R.styleable.ThemeImage;

        private styleable() {
        }
    }

    public static final class AttrsStyleable {
        /** Setting_Seekbar reads no attribute of its own; its base class reads the "point" set. */
        public static final int[] SettingSeekbar = R.styleable.point;

        private AttrsStyleable() {
        }
    }
}
