/*
 * Maps layout attribute names to ThemeAttr subclasses and answers whether an attribute name is
 * supported for skinning. get builds the matching attribute object and fills in its name, resource
 * id, and the resource's entry and type names. Each subclass later reads these in applyTheme to
 * decide how to apply the value.
 */
package com.torbedor.iReader.theme.entity;

import android.content.Context;

/**
 * 对应的节点属性的工厂
 */
public class AttrFactory {

    /**
     * Attribute names as written in layout XML; get compares them case-sensitively.
     */
    public static final String BACKGROUND = "background";

    public static final String TEXT_COLOR = "textColor";

    public static final String COLOR_CONTROL_ACTIVATED = "colorControlActivated";

    public static final String LIST_SELECTOR = "listSelector";

    public static final String DIVIDER = "divider";

    public static final String SRC = "src";

    public static final String LAYOUT_WIDTH = "layout_width";

    public static final String LAYOUT_HEIGHT = "layout_height";

    public static final String PADDING_TOP = "paddingTop";

    public static final String PADDING_BOTTOM = "paddingBottom";

    public static final String DYNCBACKGROUND = "dyncBackground";

    /*
     * 根据属性名创建对应的属性对象，并记录资源id、资源名称及资源类型名称；不支持的属性返回null
     */
    public static ThemeAttr get(Context context, String att_name, int att_value) {

        ThemeAttr themeAttr = null;

        // Both lookups run before the name check, so an id the Resources cannot resolve throws
        // Resources.NotFoundException even for an unsupported name.
        String entryName = context.getResources().getResourceEntryName(att_value);

        String typeName = context.getResources().getResourceTypeName(att_value);

        if (BACKGROUND.equals(att_name)) {
            themeAttr = new BackgroundAttr();
        } else if (TEXT_COLOR.equals(att_name)) {
            themeAttr = new TextColorAttr();
        } else if (COLOR_CONTROL_ACTIVATED.equals(att_name)) {
            themeAttr = new TextViewColorAttr();
        } else if (LIST_SELECTOR.equals(att_name)) {
            themeAttr = new ListSelectorAttr();
        } else if (DIVIDER.equals(att_name)) {
            themeAttr = new DividerAttr();
        } else if (SRC.equals(att_name)) {
            themeAttr = new SrcAttr();
        } else if (LAYOUT_HEIGHT.equals(att_name)) {
            themeAttr = new LayoutHeightAttr();
        } else if (LAYOUT_WIDTH.equals(att_name)) {
            themeAttr = new LayoutWidthAttr();
        } else if (PADDING_TOP.equals(att_name)) {
            themeAttr = new PaddingTopAttr();
        } else if (PADDING_BOTTOM.equals(att_name)) {
            themeAttr = new PaddingBottomAttr();
        } else if ("dyncVisible".equals(att_name)) {
            themeAttr = new VisibilityAttr();
        } else if (DYNCBACKGROUND.equals(att_name)) {
            themeAttr = new DyncBackgroundAttr();
        } else {
            return null;
        }

        themeAttr.name = att_name;
        themeAttr.resId = att_value;
        themeAttr.entryName = entryName;
        // typeName picks the branch taken later in applyTheme. For example, background with an id
        // of type color yields a BackgroundAttr whose typeName is color, which then sets a
        // ColorDrawable.
        themeAttr.typeName = typeName;
        return themeAttr;
    }

    /**
     * The three layout attributes pass only when pageLayoutAttrsSupported is true; paddingBottom
     * and the rest pass either way, and only src ignores case. So paddingTop with false gives
     * false, paddingBottom with false gives true, and SRC gives true. dyncVisible and
     * dyncBackground are absent here, although get builds them.
     */
    public static boolean isSupportedAttr(String attrName, boolean pageLayoutAttrsSupported) {
        return (pageLayoutAttrsSupported && (LAYOUT_WIDTH.equals(attrName) || LAYOUT_HEIGHT.equals(attrName) || PADDING_TOP.equals(attrName)))
                || PADDING_BOTTOM.equals(attrName)
                || BACKGROUND.equals(attrName)
                || TEXT_COLOR.equals(attrName)
                || COLOR_CONTROL_ACTIVATED.equals(attrName)
                || LIST_SELECTOR.equals(attrName)
                || DIVIDER.equals(attrName)
                || SRC.equalsIgnoreCase(attrName);
    }
}
