/*
 * Resolves colours, drawables, dimensions, strings, integers, booleans and colour state lists,
 * preferring a separate theme package and falling back to the app's own resources. A local id is
 * mapped by rewriting its full resource name to the theme package and looking that name up in the
 * Resources given to setResources. A result of 0 or a NotFoundException sends a getter back to the
 * local value. Colours of ids passed to registerResourceIds are cached, and resolveColors or
 * setDefaultColor refill that cache. The parsing methods walk selector, shape and colour-list XML,
 * recording in drawableStates which solid and stroke colours have a registered entry name.
 */
package com.torbedor.iReader.theme.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

import java.io.IOException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeResourceHelper {

	/**
	 * Bit flags OR'd into ShapeState.flags: FLAG_SOLID and FLAG_STROKE mark a shape whose solid or
	 * stroke colour has a registered entry name, and FLAG_THEMED marks a colour item or direct
	 * colour reference that does.
	 */
	private static final int FLAG_NONE = 0x0;
	private static final int FLAG_SOLID = 0x1;
	private static final int FLAG_STROKE = 0x1 << 1;
	private static final int FLAG_THEMED = 0x1 << 2;

	/**
	 * Swapped in as the package part of a local resource name, so "app:color/title" is looked up
	 * as "com.torbedor.theme:color/title".
	 */
	private static final String THEME_PACKAGE = "com.torbedor.theme";
	private Context context;
	/**
	 * While this is null, every getter reads only from the context's resources.
	 */
	private Resources resources;

	private boolean skipTheme = false;// skip this object,only load default
										// local resource

	private SparseArray<SparseArray<ShapeState>> drawableStates = new SparseArray<SparseArray<ShapeState>>();

	/**
	 * Colour ids read from one shape or colour item; an id stays 0 when the XML gave a literal
	 * colour or had no such tag.
	 */
	private static class ShapeState {
		int solidColorId;
		int strokeColorId;
		int flags;
	}

	public ThemeResourceHelper(Context context) {
		this.context = context;
	}

	/**
	 * Passing null turns theme lookups off again, since every getter tests for it first.
	 */
	public void setResources(Resources resources) {
		this.resources = resources;
	}

	public void setSkipTheme(boolean skipTheme) {
		this.skipTheme = skipTheme;
	}

	/**
	 * Keyed by local resource id; entryName feeds hasEntryName, and color is a cache in which 0
	 * means not yet resolved.
	 */
	private SparseArray<ResourceEntry> themeEntries = new SparseArray<ResourceEntry>();

	/**
	 * Registering an id twice replaces its entry and drops its cached colour; entryName stays null
	 * when the context has no Resources.
	 */
	public void registerResourceIds(int... resourceIds) {
		for (int i = 0; i < resourceIds.length; i++) {
			ResourceEntry e = new ResourceEntry();
			e.resourceId = resourceIds[i];
			if (context.getResources() != null) {
				e.entryName = context.getResources().getResourceEntryName(resourceIds[i]);
			}
			themeEntries.put(e.resourceId, e);
		}
	}

	private static class ResourceEntry {
		String entryName;
		int resourceId;
		int color;
	}

	/**
	 * Each cached colour must be cleared before calling getColor, because getColor returns a
	 * non-zero cached value without any lookup; after the reset, each registered id is read afresh
	 * from the theme or local package.
	 */
	public void resolveColors() {
		for (int i = 0; i < themeEntries.size(); i++) {
			ResourceEntry e = themeEntries.valueAt(i);
			e.color = 0;
			// If getColor throws, the loop stops, and this entry keeps the 0 set just above.
			e.color = getColor(e.resourceId);
		}
	}

	/**
	 * Afterwards getColor answers every registered id with defaultColor and does no lookup, unless
	 * defaultColor is 0, which the cache treats as empty.
	 */
	public void setDefaultColor(int defaultColor) {
		for (int i = 0; i < themeEntries.size(); i++) {
			ResourceEntry e = themeEntries.valueAt(i);
			e.color = defaultColor;
		}
	}

	/**
	 * A registered id with a non-zero cached colour returns at once, so a colour that really is 0
	 * is looked up on every call. Otherwise the theme colour wins when the mapped id is non-zero,
	 * and a NotFoundException from the mapping or the theme read falls back to the local colour,
	 * which may itself throw.
	 */
	public int getColor(int id) {
		ResourceEntry entry = themeEntries.get(id);
		if (entry != null && entry.color != 0) {
			return entry.color;
		}
		int color;
		try {
			if (resources == null || skipTheme) {
				color = context.getResources().getColor(id);
			} else {
				// resolveThemeId throws for id 0 or an id the app does not know, and returns 0
				// when the theme package lacks that name.
				int themeId = resolveThemeId(id);
				if (themeId != 0) {
					color = resources.getColor(themeId);
				} else {
					color = context.getResources().getColor(id);
				}
			}
		} catch (NotFoundException e) {
			color = context.getResources().getColor(id);
		}
		return color;
	}

	/**
	 * Follows the same theme-then-local order as getColor, but with no cache; the next four
	 * getters repeat it, and a failed local fallback still throws.
	 */
	public Drawable getDrawable(int id, boolean forceNinePatch) {
		Drawable d;
		if (resources == null || skipTheme) {
			d = context.getResources().getDrawable(id);
		} else {
			try {
				int themeId = resolveThemeId(id);
				if (themeId != 0) {
					d = resources.getDrawable(themeId);
				} else {
					d = context.getResources().getDrawable(id);
				}
			} catch (NotFoundException e) {
				d = context.getResources().getDrawable(id);
			}
		}
		return d;
	}

	public int getDimensionPixelSize(int id) {
		int size;
		if (resources == null || skipTheme) {
			size = context.getResources().getDimensionPixelSize(id);
		} else {
			try {
				int themeId = resolveThemeId(id);
				if (themeId != 0) {
					size = resources.getDimensionPixelSize(themeId);
				} else {
					size = context.getResources().getDimensionPixelSize(id);
				}
			} catch (NotFoundException e) {
				size = context.getResources().getDimensionPixelSize(id);
			}
		}
		return size;
	}

	public String getString(int id) {
		String str;
		if (resources == null || skipTheme) {
			str = context.getResources().getString(id);
		} else {
			try {
				int themeId = resolveThemeId(id);
				if (themeId != 0) {
					str = resources.getString(themeId);
				} else {
					str = context.getResources().getString(id);
				}
			} catch (NotFoundException e) {
				str = context.getResources().getString(id);
			}
		}
		return str;
	}

	public int getInteger(int id) {
		int value;
		if (resources == null || skipTheme) {
			value = context.getResources().getInteger(id);
		} else {
			try {
				int themeId = resolveThemeId(id);
				if (themeId != 0) {
					value = resources.getInteger(themeId);
				} else {
					value = context.getResources().getInteger(id);
				}
			} catch (NotFoundException e) {
				value = context.getResources().getInteger(id);
			}
		}
		return value;
	}

	public boolean getBoolean(int id) {
		boolean value;
		if (resources == null || skipTheme) {
			value = context.getResources().getBoolean(id);
		} else {
			try {
				int themeId = resolveThemeId(id);
				if (themeId != 0) {
					value = resources.getBoolean(themeId);
				} else {
					value = context.getResources().getBoolean(id);
				}
			} catch (NotFoundException e) {
				value = context.getResources().getBoolean(id);
			}
		}
		return value;
	}

	/**
	 * Unlike the other getters, the mapping call here sits outside any try, so on the themed path
	 * an id of 0, or one unknown to the app, throws NotFoundException. A failed read from either
	 * package is swallowed and leaves c null.
	 */
	public ColorStateList getColorStateList(int id) {
		ColorStateList c = null;
		if (resources == null || skipTheme) {
			try {
				c = context.getResources().getColorStateList(id);
			} catch (NotFoundException e) {
			}
		} else {
			int themeId = resolveThemeId(id);
			if (themeId == 0) {
				try {
					c = context.getResources().getColorStateList(id);
				} catch (NotFoundException e) {
				}
			} else {
				try {
					c = resources.getColorStateList(themeId);
				} catch (NotFoundException e) {
				}
			}
		}
		// When neither package yields a list, wraps the plain color in a one-entry list. getColor
		// may still throw if the id is not a color.
		if (c == null) {
			int[][] states = new int[1][1];
			c = new ColorStateList(states, new int[] { getColor(id) });
		}
		return c;
	}

	/**
	 * load ColorStateList
	 */
	private void loadColorStateList(Resources themeResources, int candidateId) {
		TypedValue typedValue = new TypedValue();
		// With resolveRefs true, references are followed, so resourceId is the last id reached and
		// string holds the file path when the value is a file.
		themeResources.getValue(candidateId, typedValue, true);
		if (TextUtils.isEmpty(typedValue.string) == false) {
			// A non-empty string that does not end in .xml records nothing.
			if (typedValue.string.toString().endsWith(".xml")) {
				try {
					// The parser over the compiled XML is obtained by calling
					// loadXmlResourceParser through reflection, passing the value's path, the id,
					// the asset cookie and a type label.
					Method method = Util.getMethod(themeResources.getClass(), "loadXmlResourceParser", String.class, int.class,
							int.class, String.class);
					XmlResourceParser parser = (XmlResourceParser) method.invoke(themeResources, typedValue.string.toString(),
							candidateId, typedValue.assetCookie, "colorstatelist");

					AttributeSet attrs = Xml.asAttributeSet(parser);
					int type;
					// Skips to the root element; its direct children are then read as items.
					while (((type = parser.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT)) {
					}
					if (type != XmlPullParser.START_TAG) {
						throw new XmlPullParserException("No start tag found");
					}

					// Any failure here is swallowed; items that parseColorItems already stored
					// stay in drawableStates.
					parseColorItems(themeResources, parser, attrs, candidateId);
					parser.close();
				} catch (Exception e) {
				}
			}
		} else {
			// The value is not a file, so it is treated as one colour: a single state at index 0
			// whose solid id is the final resolved id. It is flagged when that id's entry name is
			// registered, and it replaces any states already stored for candidateId.
			int flags = hasEntryName(getResourceEntryName(typedValue.resourceId)) ? FLAG_THEMED : FLAG_NONE;
			SparseArray<ShapeState> states = new SparseArray<ShapeState>(1);
			ShapeState shapeState = new ShapeState();
			shapeState.flags = flags;
			shapeState.solidColorId = typedValue.resourceId;
			states.put(0, shapeState);
			drawableStates.put(candidateId, states);
		}

	}

	/**
	 * Visits only <item> tags that are direct children of the root, stopping at the root's end tag
	 * or at the document end. attrs follows the parser, so obtainAttributes reads the current
	 * item. Items are numbered 0, 1, 2 in order and stored under resourceId, replacing entries at
	 * the same index. A literal colour gives id 0 and no entry name, so it gets no flag.
	 */
	private void parseColorItems(Resources r, XmlPullParser parser, AttributeSet attrs, int resourceId)
			throws XmlPullParserException, IOException {
		final int innerDepth = parser.getDepth() + 1;
		int depth;
		int type;

		int index = 0;
		while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
				&& ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			if (depth > innerDepth || !parser.getName().equals("item")) {
				continue;
			}

			TypedArray a = r.obtainAttributes(attrs, new int[] { android.R.attr.color });

			int candidateId = a.getResourceId(0, 0);
			int flags = hasEntryName(getResourceEntryName(candidateId)) ? FLAG_THEMED : FLAG_NONE;
			a.recycle();

			SparseArray<ShapeState> states = drawableStates.get(resourceId);
			if (states == null) {
				states = new SparseArray<ShapeState>(1);
				drawableStates.put(resourceId, states);
			}

			ShapeState shapeState = new ShapeState();
			shapeState.flags = flags;
			shapeState.solidColorId = candidateId;
			states.put(index, shapeState);
			index++;
		}
	}

	/**
	 * Tries the app package first, then the theme package; with no theme Resources set, the second
	 * call's exception is caught, so 0 means neither package has the name.
	 */
	public int findResourceId(String name, String type) {
		int id = 0;
		try {
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {

		}
		if (id == 0) {
			try {
				id = resources.getIdentifier(name, type, THEME_PACKAGE);
			} catch (Exception e) {

			}
		}
		return id;
	}

	/** The colour of a local id as the skin resources hold it; throws when they have none. */
	public static int getColor(Resources remoteResources, int resId) {
		return remoteResources.getColor(remapResourceId(remoteResources, resId));
	}

	/**
	 * Returns 0 for id 0, for null resources, or for a name the theme lacks. The app's full name
	 * "pkg:type/entry" keeps its ":type/entry" part and takes the theme package, so getIdentifier
	 * needs no separate type or package. getResourceName sits outside the try, so an id unknown to
	 * the app throws NotFoundException.
	 */
	public static int remapResourceId(Resources remoteResources, int resId) {
		int r;
		if (resId == 0 || remoteResources == null) {
			r = 0;
		} else {
			String resourceName = IreaderApplication.getInstance().getApplicationContext().getResources().getResourceName(resId);
			String resourceType = null;
			try {
				// A name without ':' makes substring(-1) throw, and the catch keeps the unchanged
				// name.
				resourceName = THEME_PACKAGE + resourceName.substring(resourceName.indexOf(":"));
			} catch (Exception e) {
				
			}
			r = remoteResources.getIdentifier(resourceName, resourceType, null);
		}
		return r;
	}

	/**
	 * Reads the referenced file from the app's own resources, not the theme, using id, or
	 * resourceId when id is 0; results go under resourceId at index. Values that are not .xml
	 * files, such as bitmaps, add nothing, and any exception, including one from a null string, is
	 * printed and dropped.
	 */
	private void loadDrawableXml(final int resourceId, final int id, final int index) {
		try {
			TypedValue typedValue = new TypedValue();
			context.getResources().getValue(id == 0 ? resourceId : id, typedValue, true);
			if (typedValue.string.toString().endsWith(".xml")) {
				Method method = Util.getMethod(context.getResources().getClass(), "loadXmlResourceParser", String.class,
						int.class, int.class, String.class);
				XmlResourceParser parser = (XmlResourceParser) method.invoke(context.getResources(),
						typedValue.string.toString(), id == 0 ? resourceId : id, typedValue.assetCookie, "drawable");
				parseDrawable(context.getResources(), parser, resourceId, index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseDrawable(Resources r, XmlPullParser parser, int resourceId, int index) throws XmlPullParserException,
			IOException {
		// attrs tracks the parser, so later obtainAttributes calls read whichever tag is current.
		AttributeSet attrs = Xml.asAttributeSet(parser);

		int type;
		while (((type = parser.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT)) {
		}

		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}
		parseDrawableElement(r, parser, attrs, resourceId, index);
	}

	public void parseDrawableElement(Resources r, XmlPullParser parser, AttributeSet attrs, int resourceId, int index)
			throws XmlPullParserException, IOException {
		final String name = parser.getName();
		// Only selector and shape roots record anything; any other root is passed over.
		switch (name) {
		case "selector":
			parseSelector(r, parser, attrs, resourceId);
			break;
		case "shape":
			parseShape(r, parser, attrs, resourceId, index);
			break;
		}

	}

	/**
	 * Numbers each direct <item> from 0 and records it under the selector's resourceId at that
	 * number. An item with an android:drawable reference has that file loaded and parsed. An item
	 * without one must hold a child element, which is parsed in place at the same index.
	 */
	public void parseSelector(Resources r, XmlPullParser parser, AttributeSet attrs, int resourceId)
			throws XmlPullParserException, IOException {
		final int innerDepth = parser.getDepth() + 1;
		int depth;
		int type;

		int index = 0;
		while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
				&& ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			if (depth > innerDepth || !parser.getName().equals("item")) {
				continue;
			}
			TypedArray a = r.obtainAttributes(attrs, new int[] { android.R.attr.drawable });
			// The drawable is inflated only to test whether the attribute is set; getResourceId
			// gives 0 when the value is not a reference.
			Drawable dr = a.getDrawable(0);
			int id = a.getResourceId(0, 0);
			a.recycle();

			if (dr != null) {
				if (id != 0) {
					loadDrawableXml(resourceId, id, index);
				}
			} else {
				// Skips whitespace text to reach the child element; any other event is an error.
				while ((type = parser.next()) == XmlPullParser.TEXT) {
				}
				if (type != XmlPullParser.START_TAG) {
					throw new XmlPullParserException(parser.getPositionDescription()
							+ ": <item> tag requires a 'drawable' attribute or " + "child tag defining a drawable");
				}
				parseDrawableElement(r, parser, attrs, resourceId, index);
			}
			// Every item is counted, including those that recorded nothing, so each index matches
			// its item's position.
			index++;

		}
	}

	private void parseShape(Resources r, XmlPullParser parser, AttributeSet attrs, int resourceId, int index)
			throws XmlPullParserException, IOException {
		ShapeState shapeState = new ShapeState();
		int type;
		final int innerDepth = parser.getDepth() + 1;
		int depth;
		while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
				&& ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {

			if (type != XmlPullParser.START_TAG) {
				continue;
			}

			if (depth > innerDepth) {
				continue;
			}

			String name = parser.getName();
			if (name.equals("solid")) {
				TypedArray a = r.obtainAttributes(attrs, new int[] { android.R.attr.color });
				shapeState.solidColorId = a.getResourceId(0, 0);
				if (hasEntryName(getResourceEntryName(shapeState.solidColorId))) {
					shapeState.flags |= FLAG_SOLID;
				}
				a.recycle();
			} else if (name.equals("stroke")) {
				TypedArray a = r.obtainAttributes(attrs, new int[] { android.R.attr.color });
				shapeState.strokeColorId = a.getResourceId(0, 0);
				if (hasEntryName(getResourceEntryName(shapeState.strokeColorId))) {
					shapeState.flags |= FLAG_STROKE;
				}
				a.recycle();
			}
		}
		SparseArray<ShapeState> states = drawableStates.get(resourceId);
		if (states == null) {
			states = new SparseArray<ShapeState>(1);
			drawableStates.put(resourceId, states);
		}
		states.put(index, shapeState);

	}

	/**
	 * Returns null for 0. When the app lookup throws, the theme Resources are asked instead; that
	 * call is outside the try, so its failure propagates.
	 */
	public String getResourceEntryName(int resId) {
		String name;
		try {
			if (resId == 0)
				name = null;
			else
				name = context.getResources().getResourceEntryName(resId);
		} catch (Exception e) {
			name = resources.getResourceEntryName(resId);
		}
		return name;
	}

	/**
	 * A linear scan that matches on entry name alone, so type and package play no part; a null
	 * name matches nothing.
	 */
	private boolean hasEntryName(String name) {
		boolean isContains = false;

		for (int i = 0; i < themeEntries.size(); i++) {
			ResourceEntry e = themeEntries.valueAt(i);
			if (e.entryName.equals(name)) {
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	// Looks up the resource with the same type and name in the theme package.
	private int resolveThemeId(int id) throws NotFoundException {
		// Throwing for 0 lets each caller's NotFoundException catch fall back to the local value.
		if (id == 0) {
			throw new NotFoundException("resource id is 0");
		}
		String resourceName = IreaderApplication.getInstance().getApplicationContext().getResources().getResourceName(id);
		String resourceType = null;
		try {
			resourceName = THEME_PACKAGE + resourceName.substring(resourceName.indexOf(":"));
		} catch (Exception e) {
			
		}
		// getIdentifier takes the full name with a null type and package, and gives 0 when the
		// theme lacks that name.
		return resources.getIdentifier(resourceName, resourceType, null);
	}

}
