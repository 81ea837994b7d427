/*
 * Hooks view inflation so that views taking theme-dependent attributes are recorded and can be
 * restyled when the theme changes. onCreateView lets the delegate factory build the view first. It
 * builds the view itself only when the XML carries a themeMode attribute, turns that attribute's
 * words into a mode bit mask and hands the view to parseThemeAttrs. parseThemeAttrs collects the
 * supported attributes into a ViewThemeEntry kept in viewEntries, and applies it at once when the
 * current ThemeManager mode shares a bit with the view's mask. notifyThemeChanged later reapplies
 * every stored entry and calls each live listener, and reset releases the entries and drops the
 * listeners.
 */
package com.torbedor.iReader.theme.loader;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.theme.entity.AttrFactory;
import com.torbedor.iReader.theme.entity.ThemeAttr;
import com.torbedor.iReader.theme.entity.ViewThemeEntry;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SkinLayoutInflater implements LayoutInflater.Factory2
{
    /**
     * Entries are keyed by the view's hashCode, so applyAttr finds and extends the same entry that
     * parseThemeAttrs made for that view; each entry holds its view only through a WeakReference.
     */
    private HashMap<Integer, ViewThemeEntry>         viewEntries = new HashMap<>();
    /**
     * Listeners are held weakly so registration does not keep views alive; references whose
     * referent has been cleared stay in the set and are skipped when notifying.
     */
    private HashSet<WeakReference<OnThemeChangedListener>> listeners   = new HashSet<>();
    /**
     * Used by createThemedView to build views and handed on to ThemeFragmentActivity contexts.
     */
    public  LayoutInflater inflater;
    private LayoutInflater.Factory delegateFactory               = null;
    /**
     * Ids must stay in ascending order for obtainStyledAttributes; the switch in parseThemeAttrs
     * maps each TypedArray index back to its attribute id and name.
     */
    private static final int[]     dyncDimenAttrs = {
                android.R.attr.textColor,//0
                android.R.attr.background,//1
                android.R.attr.paddingTop,//2
                android.R.attr.paddingBottom,//3
                android.R.attr.layout_width,//4
                android.R.attr.layout_height,//5
                android.R.attr.src,//6
                android.R.attr.colorControlActivated,//7
        };

    /**
     * Ids are in ascending order; the same switch names these by attribute id.
     */
    private static final int[]     baseAttrs = {
            android.R.attr.textColor,//0
            android.R.attr.background,//1
            android.R.attr.src,//2
            android.R.attr.colorControlActivated,//3
    };
    /**
     * Main-looper handler used to post ViewRefreshTask, so deferred attributes are applied on the
     * UI thread shortly after inflation.
     */
    private Handler                handler     = new Handler(Looper.getMainLooper());

    public SkinLayoutInflater(LayoutInflater inflater, LayoutInflater.Factory delegateFactory){
        this.inflater = inflater;
        this.delegateFactory = delegateFactory;
    }

    /**
     * The parent is ignored, so both Factory2 entry points take the same path.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
    {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs)
    {
        //delegateFactory can be Activity
        View view = null;
        // The delegate gets the first chance; a view it returns is kept as is and is only themed
        // below.
        if( delegateFactory != null){
            view = delegateFactory.onCreateView(name, context, attrs);
        }

        // Only views whose XML sets themeMode in this namespace are tracked; any other view is
        // returned exactly as the delegate made it, possibly null, which leaves creation to
        // LayoutInflater itself.
        String themeMode = attrs.getAttributeValue("http://schemas.android.com/android/theme", "themeMode");
        if (TextUtils.isEmpty(themeMode))
        {
            return view;
        }

        // A themed view is built here when the delegate gave none, so every themed view reaches
        // parseThemeAttrs.
        if(view == null){
            view = createThemedView(context, name, attrs);
        }

        // If neither the delegate nor createThemedView produced a view, null is returned and
        // LayoutInflater falls back to its own creation.
        if(view == null){
            return view;
        }
        // The value is split on '|' and the known words are OR'd into a mask, e.g. "night|skin"
        // gives 0x02|0x04 = 0x06; "all" sets all three bits, and unknown words add nothing, so a
        // mask of 0 never matches any mode.
        String[] arr = themeMode.split("\\|") ;
        int value = 0 ;
        for(int i=0 ; i < arr.length ; i++){
            if("night".equals(arr[i])){
                value |= ThemeManager.THEME_NIGHT;
            }else if("color".equals(arr[i])){
                value |= ThemeManager.THEME_COLOR;
            }else if("skin".equals(arr[i])){
                value |= ThemeManager.THEME_SKIN;
            }else if("all".equals(arr[i])){
                value =  ThemeManager.THEME_NIGHT | ThemeManager.THEME_COLOR | ThemeManager.THEME_SKIN;
            }
        }
        parseThemeAttrs(context,attrs, view,value);
        // Views that handle theming themselves are also registered as listeners and, under a
        // non-default mode sharing a bit with the mask, told to update now, e.g. mode 0x02 & mask
        // 0x06 = 0x02.
        if(view instanceof  OnThemeChangedListener){
            listeners.add(new WeakReference<OnThemeChangedListener>((OnThemeChangedListener) view));
            if(!ThemeManager.getInstance().isDefaultTheme()) {
                if ((ThemeManager.getInstance().getThemeMode() & value) != 0)
                {
                    ((OnThemeChangedListener) view).onThemeChanged(true);
                }
            }
        }
        return view;
    }

    /**
     * Bare names are tried with android.view. (only for "View"), then android.widget., then
     * android.webkit.; dotted names are treated as full class names. Any exception from createView
     * ends the lookup and yields null.
     */
    private View createThemedView(Context context, String name, AttributeSet set)
    {
        View view = null;
        try
        {
            if(-1 ==  name.indexOf('.')){
                if("View".equals(name)){
                    view = inflater.createView(name, "android.view.", set);
                }
                if(view == null){
                    view = inflater.createView(name, "android.widget.", set);
                }

                if(view == null){
                    view = inflater.createView(name, "android.webkit.", set);
                }
            }else{
                view = inflater.createView(name, null, set);
            }

            // Activities of this base type are handed the inflater after each view built here.
            if(context instanceof ThemeFragmentActivity){
                ((ThemeFragmentActivity)context).setlayoutInflater(inflater);
            }
        }
        catch (Exception ex)
        {
            view = null;
        }
        return view;
    }

    /**
     * Walks every XML attribute of the view and turns the supported ones into ThemeAttr objects
     * tagged with the view's mask; a ViewThemeEntry is made only if at least one was found.
     */
    private void parseThemeAttrs(Context context,AttributeSet attrs, View view,int themeMode)
    {
        List<ThemeAttr> currentAttrs = new ArrayList<ThemeAttr>();
        boolean enableDyncDimen = false;
        // This flag picks the larger attribute array, which adds the padding and layout size ids,
        // and is passed to AttrFactory.isSupportedAttr so that the same names are accepted there.
        enableDyncDimen = attrs.getAttributeBooleanValue(
                "http://schemas.android.com/android/theme",
                "enableDyncDimen", false);

        String attributeName;
        String attributeValue;
        for (int j = 0; j < attrs.getAttributeCount(); j++)
        {
            attributeName = attrs.getAttributeName(j);
            attributeValue = attrs.getAttributeValue(j);
            // A style attribute is resolved through obtainStyledAttributes, so values coming from
            // the style are themed as well; getIndex returns positions in the same array that was
            // passed in.
            if(attributeName.equals("style")){
                TypedArray typedArray = context.obtainStyledAttributes(attrs, enableDyncDimen ? dyncDimenAttrs : baseAttrs);
                for (int i = 0; i < typedArray.getIndexCount(); i++)
                {
                    int index     = typedArray.getIndex(i);
                    // The switch renames attributeName to the resolved attribute before the
                    // support check; an id it does not name leaves attributeName as "style".
                    switch ((enableDyncDimen ? dyncDimenAttrs : baseAttrs)[index])
                    {
                        case android.R.attr.textColor:
                            attributeName = "textColor";
                            break;
                        case android.R.attr.background:
                            attributeName = "background";
                            break;
                        case android.R.attr.src:
                            attributeName = "src";
                            break;
                        case android.R.attr.layout_width:
                            attributeName = "layout_width";
                            break;
                        case android.R.attr.layout_height:
                            attributeName = "layout_height";
                            break;
                        case android.R.attr.paddingTop:
                            attributeName = "paddingTop";
                            break;
                        case android.R.attr.paddingBottom:
                            attributeName = "paddingBottom";
                            break;
                        case android.R.attr.colorControlActivated:
                            attributeName = "colorControlActivated";
                            break;
                        default:
                            break;
                    }

                    try {
                        // getResourceId gives 0 for inline values such as a literal color, so only
                        // resource references become theme attributes.
                        int value = typedArray.getResourceId(index, 0);
                        if (value != 0 && AttrFactory.isSupportedAttr(attributeName, enableDyncDimen))
                        {
                            ThemeAttr themeAttr = AttrFactory.get(context,attributeName, value);
                            if (themeAttr != null)
                            {
                                themeAttr.themeMode = themeMode;
                                currentAttrs.add(themeAttr);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Recycled once, after every index has been read.
                typedArray.recycle();
            }else if (AttrFactory.isSupportedAttr(attributeName,enableDyncDimen) && attributeValue.startsWith("@"))
            {
                try
                {
                    // A resource reference reads back from the inflated XML as '@' followed by the
                    // decimal id, e.g. "@2131034112" gives 2131034112; a non-numeric value lands
                    // in the NumberFormatException catch and the attribute is skipped.
                    int resId = Integer.parseInt(attributeValue.substring(1));
                    ThemeAttr themeAttr = AttrFactory.get(context, attributeName, resId);
                    if (themeAttr != null)
                    {
                        themeAttr.themeMode = themeMode;
                        currentAttrs.add(themeAttr);
                    }
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }else if("dyncVisible".equals(attributeName)){//dyncVisible
                if (attributeValue.startsWith("@"))
                {
                    try
                    {
                        // The integer resource name is cut from a fixed offset into the value and
                        // looked up with getIdentifier in the app's own package.
                        int resId = context.getResources().getIdentifier(attributeValue.substring(9),"integer",context.getPackageName());
                        ThemeAttr themeAttr = AttrFactory.get(context, attributeName, resId);
                        if (themeAttr != null)
                        {
                            themeAttr.themeMode = themeMode;
                            currentAttrs.add(themeAttr);
                        }

                        // The integer is read through ThemeManager, so the active resources
                        // decide; it is applied now only if it equals one of View's three
                        // visibility constants.
                        int visible = ThemeManager.getInstance().getInteger(resId);
                        if(visible == View.VISIBLE || visible == View.INVISIBLE || visible == View.GONE){
                            view.setVisibility(visible);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }else if("dyncBackground".equals(attributeName)){
                if (attributeValue.startsWith("@"))
                {
                    try
                    {
                        // Same lookup for a string resource at a different fixed offset; this
                        // value is only stored in the entry and not applied here.
                        int resId = context.getResources().getIdentifier(attributeValue.substring(8),"string",context.getPackageName());
                        ThemeAttr themeAttr = AttrFactory.get(context, attributeName, resId);
                        if (themeAttr != null)
                        {
                            themeAttr.themeMode = themeMode;
                            currentAttrs.add(themeAttr);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // Entries are stored even under the default theme, so a later notifyThemeChanged can still
        // reach them.
        if (currentAttrs != null && currentAttrs.size() > 0)
        {
            ViewThemeEntry viewThemeEntry = new ViewThemeEntry();
            viewThemeEntry.viewRef = new WeakReference<View>(view);
            viewThemeEntry.attrs = currentAttrs;
            viewThemeEntry.themeMode = themeMode;
            viewEntries.put(view.hashCode(), viewThemeEntry);

            ThemeManager instance = ThemeManager.getInstance();
            if (!instance.isDefaultTheme())
            {
                // When a non-default mode shares a bit with the mask, the non-deferred attributes
                // are applied now; with dynamic dimensions enabled, any deferred ones are posted
                // to run 5 ms later on the main thread.
                if((instance.getThemeMode() & themeMode) !=0){
                    viewThemeEntry.applyNonDeferred(false);
                    if(enableDyncDimen){
                        if(viewThemeEntry.hasDeferredAttrs()){
                            handler.postDelayed(new ViewRefreshTask(this, viewThemeEntry), 5);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reapplies every stored entry, passing firstResume on, then calls each listener whose
     * referent is still alive, always with true.
     */
    public void notifyThemeChanged(boolean firstResume)
    {
        if(viewEntries != null && viewEntries.size() > 0){
            for (ViewThemeEntry entry : viewEntries.values())
            {
                entry.applyTheme(firstResume);
            }
        }
        if(listeners != null){
            for(WeakReference<OnThemeChangedListener> lisenersItem : listeners){
                if(lisenersItem != null && lisenersItem.get() != null){
                    lisenersItem.get().onThemeChanged(true);
                }
            }
        }
    }

    /**
     * Adds one attribute to a view at runtime, creating the view's entry if it has none. The
     * entry's mask becomes all three modes and is applied at once with true, so whatever mask
     * parseThemeAttrs gave that entry is replaced.
     */
    public void applyAttr(Context context, View view, String attrType, int attrValueRefId){
        ThemeAttr themeAttr = null;

        themeAttr = AttrFactory.get(context, attrType, attrValueRefId);

        if (themeAttr != null && view != null)
        {
            ViewThemeEntry viewThemeEntry = viewEntries.get(view.hashCode());
            if(viewThemeEntry == null){
                viewThemeEntry = new ViewThemeEntry();
                viewEntries.put(view.hashCode(),viewThemeEntry);
            }
            viewThemeEntry.themeMode = ThemeManager.THEME_COLOR | ThemeManager.THEME_NIGHT | ThemeManager.THEME_SKIN;
            viewThemeEntry.viewRef = new WeakReference<View>(view);
            viewThemeEntry.attrs.add(themeAttr);

            viewThemeEntry.applyTheme(true);
        }
    }

    /**
     * Registers the listener weakly and calls it right away with true, so it can match the current
     * theme.
     */
    public void addListener(OnThemeChangedListener listener){
        if(listener != null){
            listeners.add(new WeakReference<OnThemeChangedListener>(listener));
            listener.onThemeChanged(true);
        }
    }

    /**
     * Releases each entry without removing it from viewEntries, then drops every listener.
     */
    public void reset(){
        if(viewEntries != null && viewEntries.size() > 0){
            for (ViewThemeEntry entry : viewEntries.values())
            {
                entry.release();
            }
        }
        if(listeners != null){
            listeners.clear();;
        }
    }

}
