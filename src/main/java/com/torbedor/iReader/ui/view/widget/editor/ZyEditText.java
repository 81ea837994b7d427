/*
 * Rich-text editor view for composing replies, holding plain text with bold and red styling,
 * emoticons, and inline book and image items that are drawn by ReplacementSpans over placeholder
 * characters. When a change is reported to onTextChangedHandler, it applies the pending cursor
 * style, filters newlines and removes half-erased spans as a whole; selection changes recompute
 * the cursor style bits and report them to UiUpdateListener. Content is loaded from HTML or a
 * stored draft and turned back into HTML with EditorParser.toHtml, and setTextFromCache must run
 * first because it sets the key that saveCache and deleteCache use. Cut, copy and paste are
 * handled here so that spans leave the view as plain text, and the length limit counts text
 * through getLength instead of raw characters.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotSpan;
import editor.span.BookSpan;
import editor.span.EditorSpan;
import editor.span.ImgSpan;
import editor.html.EditorParser;

@SuppressLint("AppCompatCustomView")
public class ZyEditText extends EditText
{
    /**
     * Read once when the class loads, from the application context, so every instance shares one
     * drag threshold in pixels.
     */
    private static final int TOUCH_SLOP = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();
    /**
     * This class only reports through onBookCountChanged when the count reaches this limit;
     * inputBookItem itself does not refuse further books.
     */
    public static final int MAX_INSERT_BOOK = 3;
    /**
     * As with the book limit, reaching this count is only reported through onImgCountChanged, and
     * inputImg does not check it.
     */
    public static final int MAX_INSERT_IMG = 9;

    /**
     * Receives toolbar state from this view: the bold and red calls come from onSelectionChanged,
     * and the count calls pass true once a limit is reached.
     */
    public interface UiUpdateListener
    {
        public void onBoldChanged(boolean isBold);

        public void onRedChanged(boolean isRed);

        public void onBookCountChanged(boolean isReach);

        public void onImgCountChanged(boolean isReach);
    }

    /**
     * onEditableChanged is called after an emoticon, book or image is inserted programmatically,
     * with the live Editable.
     */
    public interface ZyTextWatcher
    {
        public void onEditableChanged(Editable s);

        public void onBeforeChanged(CharSequence s, int start, int count, int after);

        public void onAfterChanged(CharSequence s, int start, int before, int count);
    }

    public interface ZyLongClickListener
    {
        public boolean onLongClick(View v);
    }

    /**
     * Length filter that measures text the way getLength does, so span-covered text is not counted
     * character by character. It returns null to accept the input unchanged, "" to reject it, or a
     * shortened subsequence.
     */
    private static class MaxLengthFilter implements InputFilter
    {
        private final int maxLength;
        /**
         * When this is empty, rejected input is dropped without a toast.
         */
        private final String toastMessage;

        public MaxLengthFilter(int max)
        {
            this(max, "");
        }

        public MaxLengthFilter(int max, String toastMessage)
        {
            maxLength = max;
            this.toastMessage = toastMessage;
        }

        /**
         * keep is how many characters may still go in once the replaced range is taken out.
         * Example: maxLength 10, dest length 8, replacing 2 characters gives keep = 10 - (8 - 2) =
         * 4.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            CharSequence ret = null;

            final int originLength = getLength(dest);
            int keep = maxLength - (originLength - (dend - dstart));
            // A positive value means the source is formatted (spanned or an emoticon code), and
            // such input must be accepted or rejected whole; -1 means it is treated as ordinary
            // characters.
            int pastedLength = countFormatedLength(source, start, end);

            // Formatted input that does not fit is refused entirely, because cutting it would
            // break the span or the emoticon code. Plain input with no room left is also refused,
            // and plain input with only partial room is shortened to fit.
            if (pastedLength > 0)
            {
                if (keep < pastedLength)
                {
                    if (!StringUtil.isEmpty(toastMessage))
                    {
                        APP.showToast(toastMessage);
                    }

                    ret = "";
                }
            }
            else if (keep <= 0)
            {
                if (!StringUtil.isEmpty(toastMessage))
                {
                    APP.showToast(toastMessage);
                }

                ret = "";
            }
            else if (keep < (end - start))
            {
                // Cuts the input to the room left. If the last kept char is a high surrogate, the
                // cut steps back one so it does not split a surrogate pair, and if nothing remains
                // the input is dropped.
                end = start + keep;

                if (Character.isHighSurrogate(source.charAt(end - 1)))
                {
                    --end;

                    if (end == start)
                    {
                        ret = "";
                    }
                }

                if (ret == null)
                {
                    ret = source.subSequence(start, end);
                }
            }

            return ret;
        }

        /**
         * Returns the counted length of formatted input, or -1 for input that is counted by its
         * raw characters.
         */
        private int countFormatedLength(CharSequence source, int start, int end)
        {
            int pastedLength = -1;

            if (source instanceof Spanned)
            {
                // A spanned source only counts as formatted when its spans change its length;
                // otherwise it falls through to plain counting with -1.
                Spanned s = (Spanned) source.subSequence(start, end);
                int effectLength = getLength(s);

                if (s.length() != effectLength)
                {
                    pastedLength = effectLength;
                }
            }
            else
            {
                // Plain strings from 9 to 199 characters are checked for the emoticon save format,
                // and a match counts as the name length plus 2.
                if ((end - start) > 8)
                {
                    String s = source.subSequence(start, end).toString();

                    if (s.length() < 200)
                    {
                        ZyEditorHelper.EmotSaveFormat sf = ZyEditorHelper.getEmotSaveFormat(s);

                        if (sf != null)
                        {
                            pastedLength = sf.name.length() + 2;
                        }
                    }
                }
            }

            return pastedLength;
        }

        public int getMaxLength()
        {
            return this.maxLength;
        }
    }

    /**
     * Set through setZyTextWatcher and may stay null, so every call site checks it first.
     */
    ZyTextWatcher zyTextWatcher;
    private UiUpdateListener uiUpdateListener;
    ZyLongClickListener longClickListener;
    /**
     * When true, typed newlines are deleted again and newlines are stripped from pasted text.
     */
    boolean enterDisabled;

    /**
     * Bits of cursorStyle: the style that applyStyleToChange gives to newly typed text and that
     * the toolbar shows.
     */
    private static final int BOLD_FLAG = 0x1;
    private static final int RED_FLAG = 0x2;
    private int cursorStyle;

    /**
     * Single character inserted under each book or image span, so the span has text to cover.
     */
    private static final String PLACEHOLDER_TEXT = "a";
    private static final int EMOT_SPACING = Util.dipToPixel2(2);

    /**
     * Touch-down point in view coordinates, used to measure drag distance against TOUCH_SLOP.
     */
    private int[] downPosition = new int[2];
    boolean touchMoved = false;
    /**
     * True when the current gesture began on an EditorSpan, so the move and up events of that
     * gesture are kept from the base text handling.
     */
    private boolean downOnSpan = false;

    /**
     * Created lazily by getSpanCallback and shared as owner by every EditorSpan in this view.
     */
    private EditorSpan.SpanListener spanCallback;

    /**
     * Set by setTextFromCache even when no draft is found, so a later saveCache still writes under
     * this key; deleteCache clears it.
     */
    private String draftKey;

    /**
     * Extra data taken from a loaded draft and written back with it by saveCache.
     */
    public String mDraftExt;

    public ZyEditText(Context context)
    {
        super(context);
        init();
    }

    public ZyEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ZyEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZyEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * While the content can scroll, the parent is told not to take over the gesture, so dragging
     * inside the editor scrolls the text and not an enclosing scroll container.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        if (isScrollable())
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * maxscrolly is how far the layout is taller than the visible area, reduced by one. Example:
     * layout 500, visible 300 gives 199, and scrollY 0 returns true. With content 100 shorter than
     * the view it becomes -101, and scrollY 0 returns false. Equal heights give 0 and also false.
     */
    private boolean isScrollable()
    {
        boolean scrollable = false;

        if (this.getLayout() != null)
        {
            int scrolly = getScrollY();
            int height = this.getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
            int maxscrolly = this.getLayout().getHeight() - height;

            if (maxscrolly != 0)
            {
                --maxscrolly;

                if (scrolly > 0 || scrolly < maxscrolly)
                {
                    return true;
                }
            }
        }

        return scrollable;
    }

    /**
     * Turns view coordinates into layout coordinates by removing padding and adding the scroll
     * offset, then finds the character offset under the point. Only the last EditorSpan returned
     * at that offset is asked, either to handle a click or just whether the point hits it.
     */
    private boolean touchSpan(int x, int y, boolean click)
    {
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        x += getScrollX();
        y += getScrollY();

        int line = this.getLayout().getLineForVertical(y);
        int offset = this.getLayout().getOffsetForHorizontal(line, x);
        EditorSpan[] spans = this.getEditableText().getSpans(offset, offset, EditorSpan.class);

        if (spans != null && spans.length > 0)
        {
            if (click)
            {
                return spans[spans.length - 1].handleTouchClick(x, y);
            }
            else
            {
                return spans[spans.length - 1].isTouchHit(x, y);
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction())
        {
            // A touch-down on a span is consumed, so the base class neither moves the cursor nor
            // starts selection for it.
            case MotionEvent.ACTION_DOWN:

                downPosition[0] = x;
                downPosition[1] = y;
                touchMoved = false;
                downOnSpan = touchSpan(x, y, false);

                if (downOnSpan)
                {
                    return true;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                int dx = x - downPosition[0];
                int dy = y - downPosition[1];

                // The distance is compared squared to avoid a square root; once past the slop the
                // gesture counts as a drag for the rest of the gesture.
                if (dx * dx + dy * dy > TOUCH_SLOP * TOUCH_SLOP)
                {
                    touchMoved = true;
                }
                else if (downOnSpan)
                {
                    return true;
                }

                break;

            case MotionEvent.ACTION_UP:

                // After a drag the up event is swallowed, so no click or cursor placement happens.
                // A span gets the click only if the touch both began on it and ends on a span that
                // handles it.
                if (touchMoved || (downOnSpan && touchSpan(x, y, true)))
                {
                    return true;
                }

                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Cut and copy fall back to the platform behavior if the custom path throws. Paste always uses
     * the custom path so that only plain text comes in.
     */
    @Override
    public boolean onTextContextMenuItem(int id)
    {
        boolean consumed = true;

        switch (id)
        {
            case android.R.id.cut:
                try
                {
                    cutOrCopy(false);
                }
                catch (Exception e)
                {
                    consumed = super.onTextContextMenuItem(id);
                }

                break;

            case android.R.id.copy:
                try
                {
                    cutOrCopy(true);
                }
                catch (Exception e)
                {
                    consumed = super.onTextContextMenuItem(id);
                }

                break;
            case android.R.id.paste:
                pasteFromClipboard();
                break;

            default:
                consumed = super.onTextContextMenuItem(id);
                break;
        }

        return consumed;
    }

    public void disableKeyEventEnter()
    {
        enterDisabled = true;
    }

    /**
     * Without focus, the whole text is the range. The copied range is a separate Editable, so the
     * edits below change only the clipboard text and not the view.
     */
    private void cutOrCopy(boolean copy)
    {
        int min = 0;
        int max = this.length();

        if (isFocused())
        {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();

            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        // The cast depends on the view's editable returning an Editable from subSequence.
        Editable selText = (Editable) getEditableText().subSequence(min, max);
        ReplacementSpan[] rs = selText.getSpans(0, selText.length(), ReplacementSpan.class);

        if (rs != null && rs.length > 0)
        {
            // Each span's bounds are read again on every pass, so positions stay right as earlier
            // edits shift the text. Emoticons are turned into their simple text form, inserted
            // after the span before its covered text is deleted, while book and image placeholders
            // are simply removed.
            for (int i = rs.length - 1; i >= 0; --i)
            {
                int start = selText.getSpanStart(rs[i]);
                int end = selText.getSpanEnd(rs[i]);

                if ((rs[i] instanceof EmotImageSpan) || (rs[i] instanceof EmotSpan))
                {
                    selText.insert(end, ZyEditorHelper.getEmotSimpleFormat(selText.toString().substring(start, end)));
                }

                selText.delete(start, end);
            }
        }

        copyToClipboard(selText.toString());

        // The cursor moves to the end of the range before a cut deletes it, and the edit then
        // pulls the cursor back to min.
        setSelection(max);

        if (!copy)
        {
            this.getEditableText().delete(min, max);
        }
    }

    /**
     * Without focus, min is 0 and max is the full length, so a paste replaces all of the text.
     */
    private void pasteFromClipboard()
    {
        int min = 0;
        int max = this.length();

        if (isFocused())
        {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();

            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        setSelection(max);

        CharSequence paste = getClipboardText();

        if (paste != null)
        {
            String pasteStr = paste.toString();

            // Pasted newlines are removed here because the newline check in onTextChangedHandler
            // only catches a single typed character.
            if (enterDisabled)
            {
                pasteStr = pasteStr.replaceAll("\n", "");
            }

            getEditableText().replace(min, max, pasteStr);
        }
    }

    private void copyToClipboard(CharSequence text)
    {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(clipData);
    }

    /**
     * Takes the text of the last clip item; this can be null for an item that holds no text.
     */
    private CharSequence getClipboardText()
    {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();

        if (clipData != null && clipData.getItemCount() > 0)
        {
            ClipData.Item item = clipData.getItemAt(clipData.getItemCount() - 1);
            return item.getText();
        }

        return null;
    }

    public void setTextFormated(String format)
    {
        setText(ZyEditorHelper.fromHtml(format));
        refreshAfterSet();
    }

    public void setTextFormated(ParserResultInfo parserResultInfo)
    {
        setText(ZyEditorHelper.fromHtml(parserResultInfo));
        refreshAfterSet();
    }

    /**
     * Records the draft key first, so saveCache works even when nothing was stored for it yet.
     */
    public void setTextFromCache(int contentType, String replyId)
    {
        this.draftKey = replyId;
        ParserResultInfo parserResultInfo = EditorDraftStore.loadDraft(contentType, replyId);

        if (parserResultInfo != null)
        {
            setTextFormated(parserResultInfo);
            this.mDraftExt = parserResultInfo.draftExt;
        }
    }

    /**
     * Does nothing until setTextFromCache has set a non-empty key, or after deleteCache has
     * cleared it.
     */
    public void saveCache(int contentType)
    {
        if (!StringUtil.isEmpty(this.draftKey))
        {
            ParserResultInfo parserResultInfo = getParserResultInfo();
            parserResultInfo.draftExt = this.mDraftExt;
            EditorDraftStore.saveDraft(contentType, this.draftKey, parserResultInfo);
        }
    }

    public void deleteCache(int contentType)
    {
        if (!StringUtil.isEmpty(this.draftKey))
        {
            EditorDraftStore.deleteDraft(contentType, this.draftKey);
            this.draftKey = null;
        }
    }

    /**
     * Spans built from parsed HTML do not have the shared listener yet, so each EditorSpan is
     * attached here. The limit listeners are then told the new book and image counts.
     */
    private void refreshAfterSet()
    {
        setSelection(getEditableText().length());

        EditorSpan[] spans = getEditableText().getSpans(0, getEditableText().length(), EditorSpan.class);

        if (spans != null && spans.length > 0)
        {
            for (EditorSpan span : spans)
            {
                span.setOwner(getSpanCallback());
            }
        }

        notifyImgCountChanged();
        notifyBookCountChanged();
    }

    public String getTextFormated()
    {
        return getParserResultInfo().content;
    }

    /**
     * Converts the current spans back into HTML through EditorParser; getTextFormated returns only
     * its content field.
     */
    public ParserResultInfo getParserResultInfo()
    {
        return EditorParser.toHtml(getEditableText());
    }

    public void setZyTextWatcher(ZyTextWatcher zyTextWatcher)
    {
        this.zyTextWatcher = zyTextWatcher;
    }

    public void setZyUIUpdateListener(UiUpdateListener uiUpdateListener)
    {
        this.uiUpdateListener = uiUpdateListener;
    }

    public void setZyOnLongClickListener(ZyLongClickListener zyLongClickListener)
    {
        this.longClickListener = zyLongClickListener;
    }

    /**
     * Length as the user sees it. An EditorSpan adds nothing, so a book or image placeholder
     * counts as 0. Any other ReplacementSpan is counted from its start up to the first "_" at or
     * after it, plus 2. Example: a 10-char span whose "_" is 3 chars after its start counts as 5.
     * Null counts as 0.
     */
    public static int getLength(Spanned s)
    {
        if (s == null)
        {
            return 0;
        }

        int len = s.length();

        ReplacementSpan[] rs = s.getSpans(0, len, ReplacementSpan.class);

        if (rs != null && rs.length > 0)
        {
            String str = s.toString();

            for (ReplacementSpan r : rs)
            {
                int start = s.getSpanStart(r);
                int end = s.getSpanEnd(r);

                if (r instanceof EditorSpan)
                {
                    len -= end - start;
                }
                else
                {
                    len = len - (end - start) + (str.indexOf("_", start) - start + 2);
                }
            }
        }

        return len;
    }

    public int getLengthFormated()
    {
        return getLength(getEditableText());
    }

    /**
     * The watcher field is already set here, because field initializers run after the super
     * constructor and before the constructor body that calls init.
     */
    private void init()
    {
        enterDisabled = false;
        addTextChangedListener(textChangeWatcher);
        setOnEditorActionListener(new EditorEnterKeyListener(this));
        setOnLongClickListener(new EditorLongClickListener(this));
    }

    /**
     * The cursor style bits and span selection are recomputed only when a UiUpdateListener is set.
     * Without one, isCurCursorBold and isCurCursorRed reflect only explicit set and clear calls.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);

        if (uiUpdateListener != null)
        {
            updateCursorStyle();
            updateSpanSelection();

            boolean isBold = false;
            boolean isRed = false;

            if ((cursorStyle & BOLD_FLAG) > 0)
            {
                isBold = true;

            }

            if ((cursorStyle & RED_FLAG) > 0)
            {
                isRed = true;
            }

            uiUpdateListener.onBoldChanged(isBold);
            uiUpdateListener.onRedChanged(isRed);
        }
    }

    public boolean isCurCursorBold()
    {
        return (cursorStyle & BOLD_FLAG) > 0;
    }

    public boolean isCurCursorRed()
    {
        return (cursorStyle & RED_FLAG) > 0;
    }

    /**
     * Replaces every filter on the view with this single length filter.
     */
    public void setMaxLength(int max)
    {
        setFilters(new InputFilter[] { new MaxLengthFilter(max) });
    }

    public void setMaxLength(int max, String toastMsg)
    {
        setFilters(new InputFilter[] { new MaxLengthFilter(max, toastMsg) });
    }

    /**
     * An emoticon of type 0 goes in as a plain character. Any other type is inserted as its
     * save-format string with an EmotImageSpan over it.
     */
    public void inputEmot(ZyEditorHelper.EmotSaveFormat emot, boolean isShort)
    {
        int start = getSelectionStart();

        if (emot.type == 0)
        {
            getEditableText().insert(start, emot.strChar);
        }
        else
        {
            String strEmot = ZyEditorHelper.getStrSaveFormat(emot, isShort);
            int originLen = getEditableText().length();
            getEditableText().insert(start, strEmot);

            // If an input filter shortened or rejected the insert, for example MaxLengthFilter
            // returning "", the length does not match and no span is attached, so no span covers
            // the wrong range.
            if (getEditableText().length() != (originLen + strEmot.length()))
            {
                return;
            }

            getEditableText().setSpan(new EmotImageSpan(strEmot), start, start + strEmot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (zyTextWatcher != null)
            {
                zyTextWatcher.onEditableChanged(getEditableText());
            }
        }
    }

    public void inputEmot(ZyEditorHelper.EmotSaveFormat emot)
    {
        inputEmot(emot, false);
    }

    /**
     * Inserts the placeholder character at the cursor and covers exactly that character with a
     * BookSpan owned by the shared listener. EXCLUSIVE_EXCLUSIVE keeps text typed beside it out of
     * the span.
     */
    public void inputBookItem(BookInsertInfo info)
    {
        if (info != null)
        {
            int start = getSelectionStart();
            BookSpan bookSpan = new BookSpan(info);
            bookSpan.setOwner(getSpanCallback());
            getEditableText().insert(start, PLACEHOLDER_TEXT);
            getEditableText().setSpan(bookSpan, start, start + PLACEHOLDER_TEXT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            onSpanInserted(start);

            notifyBookCountChanged();

            if (zyTextWatcher != null)
            {
                zyTextWatcher.onEditableChanged(getEditableText());
            }
        }
    }

    /**
     * Does nothing for an empty url; otherwise it inserts an image span over a placeholder
     * character, just as inputBookItem does.
     */
    public void inputImg(String url, String srcc)
    {
        if (!StringUtil.isEmpty(url))
        {
            int start = getSelectionStart();

            ImgSpan img = new ImgSpan(url, srcc);

            img.setOwner(getSpanCallback());

            getEditableText().insert(start, PLACEHOLDER_TEXT);
            getEditableText().setSpan(img, start, start + PLACEHOLDER_TEXT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            onSpanInserted(start);

            notifyImgCountChanged();

            if (zyTextWatcher != null)
            {
                zyTextWatcher.onEditableChanged(getEditableText());
            }
        }
    }

    private void onSpanInserted(int index)
    {}

    /**
     * Builds a comma-separated list of book ids in the order getSpans returns the spans, skipping
     * spans without book info; with no books it returns an empty string.
     */
    public String getBookIds()
    {
        StringBuilder sb = new StringBuilder();
        BookSpan[] bookSpans = getEditableText().getSpans(0, getEditableText().length(), BookSpan.class);

        if (bookSpans != null && bookSpans.length > 0)
        {
            for (BookSpan bookSpan : bookSpans)
            {
                if (bookSpan.getBookInfo() != null)
                {
                    if (sb.length() > 0)
                    {
                        sb.append(",");
                    }

                    sb.append(bookSpan.getBookInfo().bookId);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns false as soon as any image lacks insert info or valid urls, and true when there are
     * no images at all.
     */
    public boolean checkImgSpanValid()
    {
        ImgSpan[] imgSpans = getEditableText().getSpans(0, getEditableText().length(), ImgSpan.class);

        if (imgSpans != null && imgSpans.length > 0)
        {
            for (ImgSpan imgSpan : imgSpans)
            {
                if (imgSpan.getImgInsertInfo() == null || !imgSpan.getImgInsertInfo().hasValidUrls())
                {
                    return false;
                }
            }
        }

        return true;
    }

    private EditorSpan.SpanListener getSpanCallback()
    {
        if (spanCallback == null)
        {
            spanCallback = new EditorSpanListener(this);
        }

        return spanCallback;
    }

    private TextWatcher textChangeWatcher = new EditorTextWatcher(this);

    /**
     * Sets or clears each style bit from the spans at the current selection, so typing continues
     * in the style found under the cursor.
     */
    private void updateCursorStyle()
    {
        if (isSelectionBold())
        {
            cursorStyle |= BOLD_FLAG;
        }
        else
        {
            cursorStyle &= ~BOLD_FLAG;
        }

        if (isSelectionRed())
        {
            cursorStyle |= RED_FLAG;
        }
        else
        {
            cursorStyle &= ~RED_FLAG;
        }

        updateCursor(true);
    }

    /**
     * A span is marked selected only when it lies wholly inside the selection. With a collapsed
     * cursor this clears the selection of every non-empty span.
     */
    private void updateSpanSelection()
    {
        int start = getSelectionStart();
        int end = this.getSelectionEnd();

        EditorSpan[] spans = getEditableText().getSpans(0, getEditableText().length(), EditorSpan.class);

        if (spans != null && spans.length > 0)
        {
            for (EditorSpan span : spans)
            {
                int spanStart = getEditableText().getSpanStart(span);
                int spanEnd = getEditableText().getSpanEnd(span);

                if (spanStart >= start && spanEnd <= end)
                {
                    span.setSelected(true);
                }
                else
                {
                    span.setSelected(false);
                }
            }
        }
    }

    final void clearShadow()
    {
        this.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
    }

    public void updateCursor(boolean animate)
    {}

    /**
     * Runs for each text change, with after as the inserted count. Spans are set
     * EXCLUSIVE_INCLUSIVE, so they grow when text is typed at their end. With the bit on, new text
     * gets a span unless one already overlaps; with the bit off, a span that began earlier is cut
     * back to start. Example: bold 0..2, bold off, "c" typed at 2 makes the span 0..3, and it is
     * reset to 0..2.
     */
    private void applyStyleToChange(CharSequence s, int start, int before, int after)
    {
        if (after > before)
        {
            StyleSpan[] styleSpans = this.getEditableText().getSpans(start, start + after, StyleSpan.class);

            if ((this.cursorStyle & BOLD_FLAG) > 0)
            {
                boolean addBoldSpan = true;

                if (styleSpans != null && styleSpans.length > 0)
                {
                    for (StyleSpan span : styleSpans)
                    {
                        if (span.getStyle() == Typeface.BOLD)
                        {
                            addBoldSpan = false;
                            break;
                        }
                    }
                }

                if (addBoldSpan)
                {
                    this.getEditableText().setSpan(new StyleSpan(Typeface.BOLD), start, start + after, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            else
            {
                if (styleSpans != null && styleSpans.length > 0)
                {
                    for (StyleSpan span : styleSpans)
                    {
                        if (span.getStyle() == Typeface.BOLD)
                        {
                            int spanStart = this.getEditableText().getSpanStart(span);

                            if (spanStart < start)
                            {
                                this.getEditableText().removeSpan(span);
                                this.getEditableText().setSpan(span, spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            break;
                        }
                    }
                }
            }

            ForegroundColorSpan[] colorSpans = this.getEditableText().getSpans(start, start + after, ForegroundColorSpan.class);

            if ((this.cursorStyle & RED_FLAG) > 0)
            {
                if (colorSpans == null || colorSpans.length == 0)
                {
                    this.getEditableText().setSpan(new ForegroundColorSpan(Color.RED), start, start + after, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            else
            {
                if (colorSpans != null && colorSpans.length > 0)
                {
                    int spanStart = this.getEditableText().getSpanStart(colorSpans[0]);

                    if (spanStart < start)
                    {
                        this.getEditableText().removeSpan(colorSpans[0]);
                        this.getEditableText().setSpan(colorSpans[0], spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        else if (after == 0)
        {
            // A pure deletion can leave style spans of zero length at the deleted point, and those
            // are removed.
            CharacterStyle[] spans = this.getEditableText().getSpans(start, start, CharacterStyle.class);

            if (spans != null && spans.length > 0)
            {
                for (CharacterStyle span : spans)
                {
                    if (this.getEditableText().getSpanStart(span) == start && this.getEditableText().getSpanEnd(span) == start)
                    {
                        this.getEditableText().removeSpan(span);
                    }
                }
            }
        }
    }

    /**
     * The selection start is passed as begin and the end as end, so when the start lies after the
     * end clearStyleRange does nothing.
     */
    private void clearStyle(int styleFlag)
    {
        int max = this.getSelectionStart();
        int min = this.getSelectionEnd();
        clearStyleRange(styleFlag, max, min);
    }

    /**
     * Removes the spans of one style that overlap [begin, end] and puts back new pieces for the
     * parts outside the range. Example: bold 2..10 cleared over 4..6 leaves bold 2..4 and 6..10.
     * Restored color pieces are always red.
     */
    private void clearStyleRange(int styleFlag, int begin, int end)
    {
        if (end >= begin)
        {
            Class clazz = null;

            if (BOLD_FLAG == styleFlag)
            {
                clazz = StyleSpan.class;
            }
            else if (RED_FLAG == styleFlag)
            {
                clazz = ForegroundColorSpan.class;
            }

            if (clazz != null)
            {
                Object[] spans = this.getEditableText().getSpans(begin, end, clazz);

                if (spans != null && spans.length > 0)
                {
                    for (Object span : spans)
                    {
                        // For bold only StyleSpans of BOLD style are touched, so italic spans
                        // stay. For red the cast is never reached, because the first test
                        // short-circuits.
                        if ((BOLD_FLAG != styleFlag) || (((StyleSpan) span).getStyle() == Typeface.BOLD))
                        {
                            int spanStart = this.getEditableText().getSpanStart(span);
                            int spanEnd = this.getEditableText().getSpanEnd(span);

                            this.getEditableText().removeSpan(span);

                            if (spanStart < begin)
                            {
                                CharacterStyle newSpan = ((BOLD_FLAG == styleFlag) ? new StyleSpan(Typeface.BOLD) : new ForegroundColorSpan(Color.RED));
                                this.getEditableText().setSpan(newSpan, spanStart, begin, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            if (spanEnd > end)
                            {
                                CharacterStyle newSpan = ((BOLD_FLAG == styleFlag) ? new StyleSpan(Typeface.BOLD) : new ForegroundColorSpan(Color.RED));
                                this.getEditableText().setSpan(newSpan, end, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first bold span found decides. With a collapsed cursor the span must start before it and
     * reach it: bold 0..3 gives true at offset 3 and false at offset 0. With a range the span must
     * cover all of it.
     */
    private boolean isSelectionBold()
    {
        int start = this.getSelectionStart();
        int end = this.getSelectionEnd();

        if (start <= end)
        {
            StyleSpan[] styleSpans = this.getEditableText().getSpans(start, end, StyleSpan.class);

            if (styleSpans != null && styleSpans.length > 0)
            {
                for (StyleSpan span : styleSpans)
                {
                    if (span.getStyle() == Typeface.BOLD)
                    {
                        int spanStart = this.getEditableText().getSpanStart(span);
                        int spanEnd = this.getEditableText().getSpanEnd(span);

                        if (start == end)
                        {
                            return spanStart < start && spanEnd >= end;
                        }
                        else
                        {
                            return spanStart <= start && spanEnd >= end;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same rule as isSelectionBold, but it checks only the first color span returned, whatever its
     * color.
     */
    private boolean isSelectionRed()
    {
        int start = this.getSelectionStart();
        int end = this.getSelectionEnd();

        if (start <= end)
        {
            ForegroundColorSpan[] colorSpans = this.getEditableText().getSpans(start, end, ForegroundColorSpan.class);

            if (colorSpans != null && colorSpans.length > 0)
            {
                int spanStart = this.getEditableText().getSpanStart(colorSpans[0]);
                int spanEnd = this.getEditableText().getSpanEnd(colorSpans[0]);

                if (start == end)
                {
                    return spanStart < start && spanEnd >= end;
                }
                else
                {
                    return spanStart <= start && spanEnd >= end;
                }
            }
        }

        return false;
    }

    /**
     * With a collapsed cursor only the pending style bit is set, and applyStyleToChange makes the
     * next typed text bold. With a range, existing bold pieces are cleared first so a single span
     * covers the range.
     */
    public void setStyleBold()
    {
        int begin = this.getSelectionStart();
        int end = this.getSelectionEnd();

        if (begin <= end)
        {
            if (begin == end)
            {
                cursorStyle |= BOLD_FLAG;
                updateCursor(false);
            }
            else
            {
                clearStyleRange(BOLD_FLAG, begin, end);
                this.getEditableText().setSpan(new StyleSpan(Typeface.BOLD), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    public void clearStyleBold()
    {
        clearStyle(BOLD_FLAG);
        cursorStyle &= ~BOLD_FLAG;
        updateCursor(false);
    }

    public void setStyleColorRed()
    {
        int begin = this.getSelectionStart();
        int end = this.getSelectionEnd();

        if (begin <= end)
        {
            if (begin == end)
            {
                cursorStyle |= RED_FLAG;
                updateCursor(false);
            }
            else
            {
                clearStyleRange(RED_FLAG, begin, end);
                this.getEditableText().setSpan(new ForegroundColorSpan(Color.RED), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    public void clearStyleColorRed()
    {
        clearStyle(RED_FLAG);
        cursorStyle &= ~RED_FLAG;
        updateCursor(false);
    }

    /**
     * Reused events that delEmot passes through the view's own key handling, so deleting works as
     * a hardware backspace does, including the whole-span deletion in onTextChangedHandler.
     */
    private KeyEvent deleteDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
    private KeyEvent deleteUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

    public void delEmot()
    {
        this.onKeyDown(KeyEvent.KEYCODE_DEL, deleteDownEvent);
        this.onKeyUp(KeyEvent.KEYCODE_DEL, deleteUpEvent);
    }

    /**
     * Searches the replacement spans overlapping [0, offset], from the last returned, for one
     * ending exactly at offset; returns null when none does.
     */
    private ReplacementSpan findSpanEndingAt(int offset)
    {
        ReplacementSpan span = null;

        ReplacementSpan[] replaces = getEditableText().getSpans(0, offset, ReplacementSpan.class);

        if (replaces != null && replaces.length > 0)
        {
            int i = replaces.length - 1;

            for (; i >= 0; --i)
            {
                if (getEditableText().getSpanEnd(replaces[i]) == offset)
                {
                    break;
                }
            }

            if (i >= 0)
            {
                span = replaces[i];
            }
        }

        return span;
    }

    /**
     * Only offsets before the end of the text are checked, so the text end never reports a span.
     */
    private boolean hasSpanStartingAt(int offset)
    {
        int limit = getEditableText().length();

        if (offset < limit)
        {
            EditorSpan[] spans = getEditableText().getSpans(offset, limit, EditorSpan.class);

            for (EditorSpan span : spans)
            {
                if (getEditableText().getSpanStart(span) == offset)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when a span covers fewer characters than its full form, meaning a backspace ate
     * part of it. Emoticons use their key or source length, a one-char EditorSpan expects 0 and
     * never counts as partial, and longer ones expect 7. If reading the length throws, it returns
     * false.
     */
    private boolean shouldDeleteSpan(ReplacementSpan span, int start, int end)
    {
        int len = 0;

        if (span != null)
        {
            try
            {
                if (span instanceof EmotSpan)
                {
                    len = ((EmotSpan) span).getEmotKey().length();
                }
                else if (span instanceof EmotImageSpan)
                {
                    len = ((EmotImageSpan) span).getSource().length();
                }
                else if (span instanceof EditorSpan)
                {
                    len = ((end - start) == 1) ? 0 : 7;
                }
            }
            catch (Exception e)
            {
                len = 0;
            }
        }

        int sl = end - start;
        return sl < len;
    }

    /**
     * When text shrinks, pending uploads are cancelled for image spans in the changed range.
     */
    final void refreshImgSpans(CharSequence s, int start, int before, int after)
    {
        if (before > after)
        {
            ImgSpan[] imgSpans = getEditableText().getSpans(start, start + before, ImgSpan.class);

            if (imgSpans != null && imgSpans.length > 0)
            {
                for (ImgSpan imgSpan : imgSpans)
                {
                    imgSpan.cancelUpload();
                }
            }
        }
    }

    final void onTextChangedHandler(CharSequence s, int start, int before, int count)
    {
        // Styling runs first so that later edits in this method do not overlap a span that is
        // still being adjusted.
        applyStyleToChange(s, start, before, count);

        if (count < before)
        {
            notifyBookCountChanged();
            notifyImgCountChanged();
        }

        String changeString = s == null ? null : s.toString();

        // With Enter disabled, a single typed newline is deleted again right away.
        if (enterDisabled && count == 1 && before == 0)
        {
            if (s != null)
            {
                CharSequence cs = s.toString().subSequence(start, start + 1);

                if ("\n".equals(cs))
                {
                    getEditableText().delete(start, start + 1);
                }
            }
        }

        // A change that removes exactly one character is treated as a backspace. If a span now
        // ends at that point and lost part of its text, the rest of it is deleted so emoticons and
        // placeholders go as a unit.
        if (before - count == 1)
        {
            ReplacementSpan span = findSpanEndingAt(start);

            if (span != null)
            {
                int spanEnd = getEditableText().getSpanEnd(span);

                if (start == spanEnd)
                {
                    int spanStart = getEditableText().getSpanStart(span);

                    if (shouldDeleteSpan(span, spanStart, spanEnd))
                    {
                        getEditableText().delete(spanStart, spanEnd);
                    }
                }
            }
        }

        // After text is inserted that is not a lone newline, if an EditorSpan begins right after
        // it, a newline is put between them and the cursor placed before it. This keeps book and
        // image items from sharing a line with text typed in front of them.
        if (count > 0 && changeString.length() >= (start + count) && !(count == 1 && "\n".equals(changeString.subSequence(start, start + count))))
        {
            if (hasSpanStartingAt(start + count))
            {
                getEditableText().insert(start + count, "\n");
                setSelection(start + count);
            }
        }
    }

    /**
     * Reports true once the number of book spans reaches MAX_INSERT_BOOK, for example 3 books
     * gives true.
     */
    private void notifyBookCountChanged()
    {
        if (uiUpdateListener != null)
        {
            BookSpan[] bookSpans = getEditableText().getSpans(0, getEditableText().length(), BookSpan.class);

            uiUpdateListener.onBookCountChanged((bookSpans == null ? 0 : bookSpans.length) >= MAX_INSERT_BOOK);
        }
    }

    /**
     * Reports true once the number of image spans reaches MAX_INSERT_IMG, for example 9 images
     * gives true.
     */
    private void notifyImgCountChanged()
    {
        if (uiUpdateListener != null)
        {
            ImgSpan[] imgSpans = getEditableText().getSpans(0, getEditableText().length(), ImgSpan.class);

            uiUpdateListener.onImgCountChanged((imgSpans == null ? 0 : imgSpans.length) >= MAX_INSERT_IMG);
        }
    }
}
