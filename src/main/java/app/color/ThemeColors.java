/*
 * Holds fixed theme colors and two global tint values that recolor views, drawables and text.
 * colorFilter and backgroundColor are shared static state. Each apply method checks its value and
 * does nothing while it is zero (NONE), so resetColors turns theming off. Helpers build rounded
 * outline drawables and a selected/unselected state drawable, and withAlpha scales a color's
 * opacity.
 */
package app.color;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

public class ThemeColors {

	public static final int MENU_TEXT = 0xFFc9a482;
	public static final int TEXT_HINT = 0xFF653c61;
	public static final int PAGER = 0xFFefd6c0;
	public static final int BG2 = 0xFFf5f4f0;
	public static final int BG1 = 0xFF3a3131;
	public static final int BG3 = 0xFF022535;
	public static final int HUYAN = 0xFFcce8cf;
	public static final int YEJIAN7 = 0xF5181922;

	public static final int SELECTED = 0xFFbababd;


	public static final int COLOR_DIVIDER = 0xFF8b572a;
	public static final int COLOR_SECONDARY = 0xFF8b572a;

	public static final int ICON = 0xFF788593;
	public static final int NONE = 0;


	/**
	 * Tint for icons, text and outlines; zero means no tint.
	 */
	public static int colorFilter = 0;
	/**
	 * Fill color for backgrounds; zero means backgrounds are left alone.
	 */
	public static int backgroundColor = 0;
	public static void resetColors() {
		colorFilter = 0;
		backgroundColor = 0;
	}

	/**
	 * Maps a theme key to its color. Null or any unknown key falls back to the read menu
	 * background resource.
	 */
	public static int getThemeColor(String theme) {
		if ("theme_pager".equals(theme))
			return PAGER;
		if ("theme_bg2".equals(theme))
			return BG2;
		if ("theme_bg1".equals(theme))
			return BG1;
		if ("theme_bg_huyan".equals(theme))
			return HUYAN;
		if ("theme_bg_yejian7".equals(theme))
			return YEJIAN7;
		if ("theme_bg3".equals(theme))
			return BG3;
		return APP.getResources().getColor(R.color.read_menu_bg);
	}

	public static void applyFilterToImage(ImageView imageView) {
		if (colorFilter != ThemeColors.NONE && imageView != null) {
			Drawable drawable = imageView.getDrawable();
			applyFilterToDrawable(drawable);
		}
	}

	public static Drawable applyFilterToDrawable(Drawable drawable) {
		if (colorFilter != ThemeColors.NONE && drawable != null) {
			// mutate lets this drawable take the filter without tinting other drawables that share
			// its state from the same resource.
			drawable = drawable.mutate();
			// SRC_IN keeps the drawable's shape and alpha but paints every visible pixel in the
			// filter color.
			drawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
		}
		return drawable;
	}

	public static void applyFilterToDrawableAlpha(Drawable drawable, float alpha) {
		if (colorFilter != ThemeColors.NONE && drawable != null) {
			// SRC_ATOP paints the faded tint over the drawable's visible pixels, so with alpha
			// below 1 the original colors still show through.
			drawable.setColorFilter(withAlpha(colorFilter, alpha), PorterDuff.Mode.SRC_ATOP);
		}
	}

	public static void applyTextColor(TextView textView) {
		if (colorFilter != ThemeColors.NONE && textView != null) {
			textView.setTextColor(colorFilter);
		}
	}

	public static void applyTextColorAlpha(TextView textView, int color, float alpha) {
		// With no tint, the given color is faded. Otherwise the tint is faded and the given color
		// is ignored.
		if (colorFilter == ThemeColors.NONE) {
			textView.setTextColor(ThemeColors.withAlpha(color, alpha));
		} else {
			textView.setTextColor(withAlpha(colorFilter, alpha));
		}
	}

	public static void applyBackground(View view) {
		if (backgroundColor != ThemeColors.NONE && view != null) {
			view.setBackgroundColor(backgroundColor);
		}
	}

	public static void applyBackgroundAlpha(View view, float alpha) {
		if (backgroundColor != ThemeColors.NONE && view != null) {
			view.setBackgroundColor(withAlpha(backgroundColor, alpha));
		}
	}

	public static void applySelectedBackground(View view) {
		if (colorFilter != ThemeColors.NONE && view != null) {
			// The selected state gets an accent outline at the selected stroke width. The
			// unselected state gets a 2 px outline in the tint at quarter opacity. Both use the
			// dp_16 corner radius.
			Drawable drawable = createStateDrawable(ThemeColors.NONE,
                    APP.getResources().getColor(R.color.color_common_text_accent),
					withAlpha(colorFilter, 0.25f),
					APP.getResources().getDimensionPixelSize(R.dimen.shape_selected_stroke_width), 2,
					APP.getResources().getDimensionPixelSize(R.dimen.dp_16));
			view.setBackgroundDrawable(drawable);
		}
	}

	public static int withAlpha(int color, float alpha) {
		// Only alpha is scaled, and the result is truncated: alpha 255 with factor 0.25 gives
		// (int) 63.75 = 63, while red, green and blue stay unchanged.
		return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
	}

	public static void applyStrokeBackground(View view, int strokeColor) {
		if (colorFilter != ThemeColors.NONE && view != null) {
			// Transparent fill with a 2 px outline in the given color, applied only while a tint
			// is set.
			Drawable drawable = createRoundedDrawable(NONE, strokeColor, 2,
					APP.getResources().getDimensionPixelSize(R.dimen.dp_16));
			view.setBackgroundDrawable(drawable);
		}
	}

	public static Drawable createRoundedDrawable(int background, int strokeColor, int strokeWidth, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(background);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setCornerRadius(radius);
		return drawable;
	}


	public static Drawable createStateDrawable(int background, int selectedColor, int unSelectedColor,
												int selectedStrokeWidth, int unSelectedStrokeWidth, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(background);
		drawable.setStroke(selectedStrokeWidth, selectedColor);
		drawable.setCornerRadius(radius);

		GradientDrawable drawableUnSelected = new GradientDrawable();
		drawableUnSelected.setColor(background);
		drawableUnSelected.setStroke(unSelectedStrokeWidth, unSelectedColor);
		drawableUnSelected.setCornerRadius(radius);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {android.R.attr.state_selected}, drawable);
		// StateListDrawable uses the first matching entry, and the empty state set matches any
		// state, so the selected entry has to be added before this one.
		stateListDrawable.addState(new int[] {}, drawableUnSelected);
		return stateListDrawable;
	}

}
