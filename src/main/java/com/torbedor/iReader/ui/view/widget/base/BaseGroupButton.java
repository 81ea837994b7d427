/*
 * A themed layout that holds a row of checkable buttons in `container` and tracks which one is
 * checked in `selectedIndex`. A tap on a child reaches GroupButtonClickListener through
 * `clickListener`; that listener calls selectChild, stores the new index and notifies
 * `changeListener`. getValue turns the index into a value from itemValues, else itemNames, else
 * the index itself. `container` is not assigned in this class, so it must be set and filled with
 * CompoundButton_EX children before any method that walks it runs.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.listener.CompoundChangeListener;

import java.util.LinkedHashMap;

public abstract class BaseGroupButton extends ThemeRelativeLayout {
    /**
     * Optional values matched to the children by position; when non-null, getValue and
     * setDefaultByValue use it instead of itemNames.
     */
    protected Object[] itemValues;
    public CharSequence[] itemNames;
    /**
     * Index of the checked child; it starts at 0 and becomes -1 when setDefaultByIndex or
     * setDefaultByValue finds no match, and getValue indexes arrays with it, so it must be in
     * range when getValue is called.
     */
    public int selectedIndex;
    protected LinkedHashMap<Integer, Integer> valueMap;
    public CompoundChangeListener changeListener;
    protected LinearLayout container;
    protected OnClickListener clickListener;
    protected static final int DEFAULT_FLAG = 1;

    public BaseGroupButton(Context context) {
        super(context);
        // Each constructor makes its own click listener bound to this instance, so subclasses can
        // attach `clickListener` to the children they add.
        this.clickListener = new GroupButtonClickListener(this);
        this.valueMap = new LinkedHashMap<>();
    }

    public BaseGroupButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.clickListener = new GroupButtonClickListener(this);
        this.valueMap = new LinkedHashMap<>();
    }

    public BaseGroupButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.clickListener = new GroupButtonClickListener(this);
        this.valueMap = new LinkedHashMap<>();
    }

    public void show(int index) {
    }

    public void setItemValue(Object[] values) {
        this.itemValues = values;
    }

    public void setCompoundChangeListener(CompoundChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void setTheme() {
    }

    /**
     * Checks the child that is the same object as `child` and unchecks every other one, returning
     * its position, or -1 when `child` is not in `container`; with three buttons, a tap on the
     * second returns 1.
     */
    protected int selectChild(View child) {
        // This local shadows the field, so the stored selection is left to the caller.
        int selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            // The cast needs every child to be a CompoundButton_EX; any other view throws
            // ClassCastException.
            CompoundButton_EX button = (CompoundButton_EX) container.getChildAt(i);
            if (child == button) {
                button.setChecked(true);
                selectedIndex = i;
            } else {
                button.setChecked(false);
            }
        }
        return selectedIndex;
    }

    public Object getValue() {
        // Example: itemValues null, itemNames {"A","B"}, selectedIndex 1 gives "B"; with both
        // arrays null it gives the Integer 1.
        return itemValues != null ? itemValues[selectedIndex] : itemNames == null ? selectedIndex : itemNames[selectedIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Object getCurrValue() {
        return getValue();
    }

    /**
     * Returns null instead of throwing when there are no names or the position is outside them.
     */
    public CharSequence getNameValue(int position) {
        if (itemNames == null || position < 0 || position >= itemNames.length) {
            return null;
        }
        return itemNames[position];
    }

    /**
     * Sets the selection by position without notifying `changeListener`; an index outside the
     * children unchecks all of them and leaves selectedIndex at -1.
     */
    public void setDefaultByIndex(int index) {
        this.selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            if (i == index) {
                child.setChecked(true);
                this.selectedIndex = i;
            } else {
                child.setChecked(false);
            }
        }
    }

    /**
     * Compares with value.equals, so a null value throws once itemValues has an entry for a child;
     * if several children hold equal values all are checked and selectedIndex ends on the last of
     * them.
     */
    public void setDefaultByValue(Object value) {
        this.selectedIndex = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            if (itemValues != null && itemValues.length > i && value.equals(itemValues[i])) {
                child.setChecked(true);
                this.selectedIndex = i;
            } else {
                child.setChecked(false);
            }
        }
    }

    /**
     * Changes the background of every child whose value equals `value` and leaves the others as
     * they are.
     */
    public void updateBgByValue(Object value, int resId) {
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            if (itemValues != null && itemValues.length > i && value.equals(itemValues[i])) {
                child.setBackgroundResourceId(resId);
            }
        }
    }

    /**
     * Only the child at `index` changes; an index outside the children does nothing.
     */
    public void updateBgByIndex(int index, int resId) {
        for (int i = 0; i < container.getChildCount(); i++) {
            CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
            if (i == index) {
                child.setBackgroundResourceId(resId);
            }
        }
    }

    /**
     * Any exception, such as null itemNames or fewer names than children, is logged and ends the
     * loop, so children before the failing one keep their new text.
     */
    public void invalidateChild() {
        try {
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                CompoundButton_EX child = (CompoundButton_EX) container.getChildAt(i);
                child.setText(itemNames[i]);
                child.invalidate();
            }
        } catch (Exception e) {
            LOG.I("LOG", "GroupButtonBase invalidateChild error!!!");
        }
    }

    /**
     * In the LinkedHashMap a repeated key replaces the old value but keeps its first insertion
     * position.
     */
    public void put(Integer key, int value) {
        this.valueMap.put(key, value);
    }
}
