/*
 * Builds a horizontal row of equal-weight toggle buttons from a list of HighlightSpan items and
 * keeps each button bound to its item. setItems wraps every non-null item in a container holding
 * one CompoundButton_EX, and bindItem tags the button with its item. The later lookups walk the
 * children and read that tag back. An item is addressed by its endOffset: setCheckedById,
 * updateItem, hideItem, disableItem and enableItem all match on it, while onDataChanged toggles
 * only the items whose bold flag is set. Clicks on any container go to one shared
 * AliquotClickListener.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.DataObserver;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.listener.ViewActionListener;

import app.book.HighlightSpan;

import java.util.List;

public class AliquotGroupLinearLayout_EX extends ThemeLinearLayout implements DataObserver {
    private List<HighlightSpan> items = null;
    ViewActionListener selectionListener;
    /**
     * Text size in pixels. Zero means setItems loads font_size_medium on first use, so setTextSize
     * must be called before setItems to take effect.
     */
    private float mTextSize;

    public AliquotGroupLinearLayout_EX(Context context) {
        super(context);
    }

    public AliquotGroupLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends one container per non-null item after any existing children. Null items are skipped,
     * so child positions can differ from list positions. A bgResourceSet of 0 keeps the current
     * background.
     */
    public void setItems(List<HighlightSpan> wrapperList, int bgResourceSet) {
        if (bgResourceSet != 0) {
            setBackgroundID(bgResourceSet);
        }
        items = wrapperList;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (items != null && items.size() > 0) {
            int size = items.size();
            // One params object is shared by every container, and weight 1 splits the row evenly.
            // For example, three items in a 900px row get 300px each.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1.0f;
            itemParams.gravity = Gravity.CENTER;

            Context context = getContext();
            LinearLayout.LayoutParams innerItemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            innerItemParams.gravity = Gravity.CENTER;

            for (int i = 0; i < size; ++i) {
                HighlightSpan item = items.get(i);
                if (item == null) {
                    continue;
                }
                LinearLayout container = new LinearLayout(getContext());

                CompoundButton_EX pushButton = new CompoundButton_EX(context);
                pushButton.setGravity(Gravity.CENTER);
                CharSequence text = item.text;
                // Size, color and single-line styling apply only when the item has non-empty text;
                // other buttons keep the CompoundButton_EX defaults.
                if (text != null && !text.equals("")) {
                    if (mTextSize == 0) {
                        mTextSize = getResources().getDimension(R.dimen.font_size_medium);
                    }
                    pushButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                    pushButton.setTextColor(APP.mITheme.loadColor(R.color.color_common_text_secondary));
                    pushButton.setSingleLine();
                }

                bindItem(item, pushButton);

                container.setOnClickListener(itemClickListener);
                // A non-zero startOffset is used as the container's background resource.
                if (item.startOffset != 0) {
                    container.setBackgroundResource(item.startOffset);
                }

                container.setTag(item);
                container.setGravity(Gravity.CENTER);
                // These params are replaced by itemParams in the addView call below, and
                // itemParams is what the container keeps.
                container.setLayoutParams(innerItemParams);
                container.addView(pushButton);
                addView(container, itemParams);
            }
        }
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    /**
     * Returns the first item whose endOffset equals id, or null when there are no items or none
     * match.
     */
    public HighlightSpan findItemById(int id) {
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            HighlightSpan item = items.get(i);
            if (id == item.endOffset) {
                return item;
            }
        }
        return null;
    }

    /**
     * The item tag on the button is what setCheckedById, updateItem, onDataChanged and the hide,
     * disable and enable methods read back. For this reason the button must stay the container's
     * first child.
     */
    private void bindItem(HighlightSpan item, CompoundButton_EX compoundButton) {
        compoundButton.setChecked(item.underline);

        compoundButton.setTag(item);

        if (item.text != null && !item.text.equals("")) {
            compoundButton.setText(item.text);
        }
        // Backgrounds apply only when both style and color are non-zero. A style equal to
        // Gravity.CENTER sets a full background: the theme drawable for color if the theme returns
        // one, otherwise the color resource itself. Any other style hands style and color to
        // setGravityDrawable.
        if (item.style != 0 && item.color != 0) {

            compoundButton.setBackgroundResource(item.color);

            if (item.style == Gravity.CENTER) {
                Drawable drawable = APP.mITheme.theme(item.color);
                if (drawable != null) {
                    compoundButton.setBackgroundDrawable(drawable);
                } else {
                    compoundButton.setBackgroundResource(item.color);
                }
            } else {
                compoundButton.setGravityDrawable(item.style, item.color);
            }
        }
    }

    public void setSelectionListener(ViewActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Acts as a single choice: every tagged item's underline becomes true only where endOffset
     * equals id, so an id that no item has unchecks all buttons. The tag is the same object held
     * in items, so the list sees the change too.
     */
    public void setCheckedById(int id) {
        int viewGroupSize = getChildCount();
        for (int i = 0; i < viewGroupSize; ++i) {
            LinearLayout container = (LinearLayout) getChildAt(i);
            CompoundButton_EX compoundButton_EX = (CompoundButton_EX) container.getChildAt(0);
            HighlightSpan tag = (HighlightSpan) compoundButton_EX.getTag();
            tag.underline = (tag.endOffset == id);
            compoundButton_EX.setChecked(tag.underline);
        }
    }

    /**
     * Finds the first button whose item shares item's endOffset, copies text and startOffset into
     * that tagged item and rebinds the button. Because bindItem sets text only when it is
     * non-empty, an empty text keeps the previous label.
     */
    public void updateItem(HighlightSpan item) {
        int viewGroupSize = getChildCount();
        for (int i = 0; i < viewGroupSize; ++i) {
            LinearLayout container = (LinearLayout) getChildAt(i);
            CompoundButton_EX compoundButton_EX = (CompoundButton_EX) container.getChildAt(0);
            HighlightSpan tag = (HighlightSpan) compoundButton_EX.getTag();
            if (tag.endOffset != item.endOffset)
                continue;
            tag.endOffset = item.endOffset;
            tag.text = item.text;
            tag.startOffset = item.startOffset;
            bindItem(tag, compoundButton_EX);
            break;
        }
    }

    /**
     * 按传入的数值启用或禁用受控的选项，数值不大于 0 时禁用
     */
    @Override
    public synchronized void onDataChanged(Object param) {
        // Expects an Integer, and a null param changes nothing. For example, 3 enables every
        // button whose item has bold set, while 0 or -1 disables them; buttons whose item lacks
        // bold are left untouched.
        if (param == null)
            return;
        int left = (Integer) param;
        int viewGroupCount = getChildCount();
        for (int i = 0; i < viewGroupCount; i++) {
            LinearLayout container = (LinearLayout) getChildAt(i);
            CompoundButton_EX compoundButton_EX = (CompoundButton_EX) container.getChildAt(0);
            HighlightSpan item = (HighlightSpan) compoundButton_EX.getTag();
            if (item.bold) {
                boolean finalDisabled = left <= 0;
                if (!finalDisabled) {
                    compoundButton_EX.setEnabled(true);
                } else {
                    compoundButton_EX.setEnabled(false);
                }
            }
        }
    }

    public void hideItem(int id) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            LinearLayout container = (LinearLayout) getChildAt(i);
            CompoundButton_EX compoundButton_EX = (CompoundButton_EX) container.getChildAt(0);
            HighlightSpan tag = (HighlightSpan) compoundButton_EX.getTag();

            if (tag.endOffset == id) {
                // Only the button is hidden; its container stays in the row with its weight and
                // click listener.
                compoundButton_EX.setVisibility(View.GONE);
                break;
            }
        }
    }

    public void disableItem(int id) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            LinearLayout container = (LinearLayout) getChildAt(i);
            CompoundButton_EX compoundButton_EX = (CompoundButton_EX) container.getChildAt(0);
            HighlightSpan tag = (HighlightSpan) compoundButton_EX.getTag();

            if (tag.endOffset == id) {
                if (compoundButton_EX.isEnabled())
                    compoundButton_EX.setEnabled(false);
                break;
            }
        }
    }

    public void enableItem(int id) {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            LinearLayout container = (LinearLayout) getChildAt(i);
            CompoundButton_EX compoundButton_EX = (CompoundButton_EX) container.getChildAt(0);
            HighlightSpan tag = (HighlightSpan) compoundButton_EX.getTag();

            if (tag.endOffset == id) {
                if (!compoundButton_EX.isEnabled())
                    compoundButton_EX.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Field initializers run before any constructor body, so this listener is already set when
     * setItems attaches it to each container.
     */
    private View.OnClickListener itemClickListener = new AliquotClickListener(this);
}
