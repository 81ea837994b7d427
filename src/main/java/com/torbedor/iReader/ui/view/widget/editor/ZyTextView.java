/*
 * A TextView that replaces the layout's ellipsis on the last line with its own text. After
 * measuring, it cuts the text at the ellipsis point, appends three dots and U+FEFF padding, and
 * sets that as the text. setText remembers the last text that is not the ellipsized copy. When
 * orientation changes and the last line no longer ellipsizes, onMeasure restores the original and
 * posts a relayout.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZyTextView extends TextView {
    private CharSequence originalText;
    private SpannableStringBuilder ellipsisBuilder;
    private boolean lastLandscape;
    private boolean restoringText;
    /**
     * Requests layout on a later message-loop pass after a restore, so the original text is
     * measured again.
     */
    private Runnable restoreRunnable = new ZyTextViewRelayout(this);

    public ZyTextView(Context context) {
        super(context);
        initBuilder();
    }

    public ZyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBuilder();
    }

    public ZyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBuilder();
    }

    @TargetApi(21)
    public ZyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBuilder();
    }

    private void initBuilder() {
        ellipsisBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineCount = getLineCount();
        if (lineCount > 0 && getLayout() != null) {
            int ellipsisStart = this.getLayout().getEllipsisStart(lineCount - 1);
            if (ellipsisStart > 0) {
                // The cut point is the last line's start plus its ellipsis offset, e.g. a line
                // starting at 40 with the ellipsis at 12 keeps the first 52 characters.
                int start = getLayout().getLineStart(lineCount - 1) + ellipsisStart;
                ellipsisBuilder.clear();
                ellipsisBuilder.append(getText().subSequence(0, start));
                // 尝试完全取代省略号
                ellipsisBuilder.append("...\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff\ufeff");
                // This re-enters setText, which sees text that differs from originalText but
                // equals the builder, so originalText is kept.
                setText(ellipsisBuilder);
                lastLandscape = ZyEditorHelper.isLandscape();
            } else {
                // 显示以愿文本
                if (ellipsisBuilder != null && ellipsisBuilder.length() > 0 && ZyEditorHelper.isLandscape() != lastLandscape) {
                    ellipsisBuilder.clear();
                    restoringText = true;
                    setText(originalText);
                    post(restoreRunnable);
                }
            }
        }
    }

    /**
     * 记录原始文本（省略号文本不覆盖原始文本），与原始文本相同时不重复设置
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        String newText = (text == null ? "" : text.toString());
        // The restoring flag lets exactly one restore call bypass the duplicate check below.
        if (restoringText) {
            restoringText = false;
        } else {
            String originalTextStr = (originalText == null ? "" : originalText.toString());
            // Text equal to the remembered original, with null read as empty, is skipped entirely,
            // e.g. binding the same string twice does no work.
            if (originalTextStr.equals(newText)) {
                return;
            }
        }
        if (ellipsisBuilder == null || !ellipsisBuilder.toString().equals(newText)) {
            originalText = text;
        }
        super.setText(text, type);
        ZyEditorHelper.initEmotDrawableCallback(text, this);
    }
}
