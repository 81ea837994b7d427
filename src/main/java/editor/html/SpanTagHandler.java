/*
 * Replaces Html.fromHtml's own tag handling: the first handleTag call redirects the XMLReader's
 * content events here, so later elements and text are built into the output editable by this
 * class. In mode 3 it only tracks emot tags and reformats the text inside them. Otherwise each
 * opening tag attaches a zero-length marker span at the end of the text, and the matching closing
 * tag finds the latest marker of that kind, removes it and spans everything appended since with a
 * real style, emot, book or image span. Book and image text is resolved by its 1-based index into
 * the optional ParserResultInfo lists.
 */
package editor.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ImgInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotSpan;

import editor.span.BookSpan;
import editor.span.ImgSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Spanned text to xml tags/<br/>
 * parser the xml span to spannBuilder
 * <p/>
 */
public class SpanTagHandler implements Html.TagHandler, ContentHandler {

    /**
     * CSS keys and values shared with EditorParser.appendRuns, so markup written there is parsed
     * by openStyleSpan here.
     */
    public static final String FONT_WEIGHT = "font-weight";
    public static final String FONT_STYLE = "font-style";
    public static final String FONT_SIZE = "font-size";
    public static final String COLOR = "color";

    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";


    public static final String PLACEHOLDER_OPEN = "";
    /**
     * findBook and findImg locate the end of the index with INDEX_END_2, which holds the same "$}"
     * that EditorParser writes after each index.
     */
    public static final String INDEX_END = "$}";
    public static final String PLACEHOLDER_CLOSE = "";

    public static final String INDEX_END_2 = "$}";
    private static final String EMOT_TAG = "zyemot";

    private static final String PREFIX_EMPTY = "";
    private static final String SUFFIX_EMPTY = "";

    /**
     * Only read in mode 3, where it is true between an opening and closing emot tag.
     */
    private boolean inEmot;
    private SpannableStringBuilder text;

    /**
     * Mode 3 switches to emot-only handling; in closeEmot, mode 1 selects EmotImageSpan and any
     * other value selects EmotSpan.
     */
    private int mode;
    /**
     * Applied only when greater than zero, so the default -1 leaves EmotImageSpan's own size.
     */
    private int emotSize = -1;
    /**
     * Null makes findBook and findImg return null, so book and image text stays unspanned.
     */
    private ParserResultInfo parserInfo = null;

    /**
     * Defaults to mode 1, so emot tags become EmotImageSpan.
     */
    public SpanTagHandler() {
        this(1);
    }

    public SpanTagHandler(int resType) {
        this(resType, -1);
    }


    public SpanTagHandler(int resType, int TEXT_SELECT_EMOT_TEXT_SIZE) {
        this(resType, TEXT_SELECT_EMOT_TEXT_SIZE, null);
    }

    public SpanTagHandler(int resType, int TEXT_SELECT_EMOT_TEXT_SIZE, ParserResultInfo parserInfo) {
        mode = resType;
        this.emotSize = TEXT_SELECT_EMOT_TEXT_SIZE;
        this.parserInfo = parserInfo;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        // Every later span and text append goes to this editable, so it must be set before the
        // reader delivers more events.
        text = (SpannableStringBuilder) output;
        // From here on the reader sends events to this object instead of Html's own handler.
        xmlReader.setContentHandler(this);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        openTag(localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        closeTag(localName);
    }

    /**
     * Collapses each run of spaces and newlines into one space and drops whitespace right after
     * existing whitespace; an empty output counts as ending in a newline, so leading whitespace is
     * dropped. Example: "  a \n b" after output ending in 'x' becomes " a b". Tabs and other
     * whitespace are kept.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = ch[i + start];

            if (' ' == c || '\n' == c) {
                char pre = ' ';

                int len = builder.length();
                char prevOfBuilder = ' ';
                char prevOfText = ' ';

                // With nothing built yet in this call, the previous character comes from the
                // output text, so collapsing works across separate characters calls.
                if (len == 0) {
                    int len2 = text.length();

                    if (len2 == 0) {
                        prevOfText = '\n';
                    } else {
                        prevOfText = text.charAt(len2 - 1);
                    }
                } else {
                    prevOfBuilder = builder.charAt(len - 1);
                }

                pre = (len == 0) ? prevOfText : prevOfBuilder;

                if (' ' == pre || '\n' == pre) {

                } else {
                    builder.append(' ');
                }

            } else {
                builder.append(c);
            }
        }

        // Text inside an emot tag in mode 3 is passed through ZyEditorHelper.getEmotSimpleFormat
        // before being appended.
        if (3 == mode && inEmot) {
            text.append(ZyEditorHelper.getEmotSimpleFormat(builder.toString()));
        } else {

            String s = builder.toString();
            s = s.replaceAll("", "<");
            s = s.replaceAll("", ">");

            text.append(s);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    private void openTag(String tag, Attributes attributes) {

        // Mode 3 ignores every tag except the emot tag, so no styling or placeholder spans are
        // built.
        if (3 == mode) {
            if (tag.equalsIgnoreCase(EMOT_TAG)) {
                inEmot = true;
            }
        } else {

            if (tag.equalsIgnoreCase("")) {
                // do nothing
            } else if (tag.equalsIgnoreCase("")) {
                appendParagraphBreak(text);
            } else if (tag.equalsIgnoreCase("div")) {
                appendParagraphBreak(text);
            } else if (tag.equalsIgnoreCase("span")) {
                openStyleSpan(text, attributes);
            } else if (tag.equalsIgnoreCase(EMOT_TAG)) {
                attachMarker(text, new EmotMarker());
            } else if (tag.equalsIgnoreCase("")) {
                attachMarker(text, new BookMarker());
            } else if (tag.equalsIgnoreCase("")) {
                attachMarker(text, new ImgMarker());
            }
        }
    }

    /**
     * Closing tags are matched by kind only, via lastSpanOf, not against the opened tag.
     */
    private void closeTag(String tag) {

        if (3 == mode) {
            if (tag.equalsIgnoreCase(EMOT_TAG)) {
                inEmot = false;
            }
        } else {
            if (tag.equalsIgnoreCase("")) {
                appendLineBreak(text);
            } else if (tag.equalsIgnoreCase("")) {
                appendParagraphBreak(text);
            } else if (tag.equalsIgnoreCase("div")) {
                appendParagraphBreak(text);
            } else if (tag.equalsIgnoreCase("span")) {
                closeStyleSpan(text);
            } else if (tag.equalsIgnoreCase(EMOT_TAG)) {
                closeEmot(text, mode, emotSize);
            } else if (tag.equalsIgnoreCase("")) {
                closeBook(text, parserInfo);
            } else if (tag.equalsIgnoreCase("")) {
                closeImg(text, parserInfo);
            }
        }
    }

    /**
     * Makes the text end with exactly two newlines without touching empty text: "ab" gains "\n\n",
     * "ab\n" gains one "\n", and "ab\n\n" or "" are unchanged.
     */
    private static void appendParagraphBreak(SpannableStringBuilder text) {
        int len = text.length();

        if (len >= 1 && text.charAt(len - 1) == '\n') {
            if (len >= 2 && text.charAt(len - 2) == '\n') {

            } else {
                text.append("\n");
            }

        } else if (len != 0) {
            text.append("\n\n");
        }
    }

    private static void appendLineBreak(SpannableStringBuilder text) {
        text.append("\n");
    }

    /**
     * A zero-length SPAN_MARK_POINT span keeps its start where the tag opened while its end moves
     * with text appended later, so the close methods can read the opening offset.
     */
    private static void attachMarker(SpannableStringBuilder text,
                                     Object mark) {
        int len = text.length();

        text.setSpan(mark, len, len, Spanned.SPAN_MARK_POINT);
    }

    /**
     * Returns the last element getSpans gives over the whole text, or null when there is none; the
     * close methods take it as the marker to close.
     */
    private static Object lastSpanOf(Spanned text, Class kind) {

        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {

            return null;

        } else {

            return objs[objs.length - 1];
        }
    }


    /**
     * Parses a style attribute of key:value pairs separated by ';'. A pair with no colon or more
     * than one colon is ignored, and unknown keys or invalid values leave their flags unset. A
     * missing or empty attribute attaches no marker.
     */
    private static void openStyleSpan(SpannableStringBuilder text, Attributes attributes) {
        String sStyle = attributes.getValue("style");

        if (!StringUtil.isEmpty(sStyle)) {
            String[] sTmp = sStyle.split(";");
            StyleInfo styleInfo = new StyleInfo();

            for (String s : sTmp) {
                String[] ss = s.split(":");
                if (ss.length == 2) {
                    String sKey = ss[0].trim();
                    String sValue = ss[1].trim();

                    if (FONT_WEIGHT.equalsIgnoreCase(sKey)) {
                        if (BOLD.equalsIgnoreCase(sValue)) {
                            styleInfo.bold = true;
                        }
                    } else if (FONT_STYLE.equalsIgnoreCase(sKey)) {
                        if (ITALIC.equalsIgnoreCase(sValue)) {
                            styleInfo.italic = true;
                        }
                    } else if (FONT_SIZE.equalsIgnoreCase(sKey)) {
                        try {
                            // The last two characters are dropped before parseInt, so a length
                            // under two or a non-numeric remainder throws, is swallowed and leaves
                            // hasSize false.
                            if (sValue.endsWith("")) {
                                int len = sValue.length();
                                styleInfo.size = Integer.parseInt(sValue.substring(0, len - 2));
                                styleInfo.hasSize = true;
                            }
                        } catch (Exception e) {
                        }
                    } else if (COLOR.equalsIgnoreCase(sKey)) {
                        try {
                            // Only values starting with '#' are tried, and one that
                            // Color.parseColor rejects throws, is swallowed and leaves hasColor
                            // false.
                            if (sValue.startsWith("#")) {
                                styleInfo.color = Color.parseColor(sValue);
                                styleInfo.hasColor = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }

            int len = text.length();
            // The StyleInfo itself serves as the marker, so closeStyleSpan can read the parsed
            // flags straight from it.
            text.setSpan(styleInfo, len, len, Spanned.SPAN_MARK_POINT);
        }
    }

    private static void closeStyleSpan(SpannableStringBuilder text) {
        Object obj = lastSpanOf(text, StyleInfo.class);

        if (obj != null) {
            int where = text.getSpanStart(obj);
            int len = text.length();

            // Only acts when text was appended since the span opened; every real span uses
            // EXCLUSIVE_EXCLUSIVE so later inserts at either edge are not styled.
            if (where >= 0 && len > where) {
                text.removeSpan(obj);

                StyleInfo info = (StyleInfo) obj;
                if (info.bold) {
                    text.setSpan(new StyleSpan(Typeface.BOLD), where, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (info.italic) {
                    text.setSpan(new StyleSpan(Typeface.ITALIC), where, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (info.hasColor) {
                    text.setSpan(new ForegroundColorSpan(info.color), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (info.hasSize) {
                    text.setSpan(new AbsoluteSizeSpan(info.size), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


            }
        }
    }

    /**
     * The text between the emot tags becomes the span's source, the same value EditorParser writes
     * back from getSource or getEmotKey.
     */
    private static void closeEmot(SpannableStringBuilder text, int resType, int TEXT_SELECT_EMOT_TEXT_SIZE) {
        Object obj = lastSpanOf(text, EmotMarker.class);

        if (obj != null) {
            int where = text.getSpanStart(obj);
            int len = text.length();

            if (where >= 0 && len > where) {
                text.removeSpan(obj);

                CharSequence source = text.subSequence(where, len);
                String sSource = source.toString();
                if (1 == resType) {
                    EmotImageSpan span = new EmotImageSpan(sSource);
                    if (TEXT_SELECT_EMOT_TEXT_SIZE > 0) {
                        span.setEmotSize(TEXT_SELECT_EMOT_TEXT_SIZE);
                    }
                    text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    text.setSpan(new EmotSpan(sSource), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * If findBook returns null, the marker is still removed and the placeholder text stays visible
     * as plain characters.
     */
    private static void closeBook(SpannableStringBuilder text, ParserResultInfo parserInfo) {
        Object obj = lastSpanOf(text, BookMarker.class);

        if (obj != null) {
            int where = text.getSpanStart(obj);
            int len = text.length();

            if (where >= 0 && len > where) {
                text.removeSpan(obj);

                CharSequence source = text.subSequence(where, len);
                String sSource = source.toString();

                BookSpan span = findBook(sSource, parserInfo);

                if (span != null) {
                    text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Reads the number after PLACEHOLDER_OPEN up to INDEX_END_2 and looks it up 1-based, so index
     * 2 uses bookList.get(1). A missing end marker, a non-numeric index or an index out of range
     * throws, is caught and returns null, as does a null or empty list.
     */
    private static BookSpan findBook(String sSource, ParserResultInfo parserInfo) {
        BookSpan span = null;

        if (!(parserInfo == null || parserInfo.bookList == null || parserInfo.bookList.size() <= 0)) {
            if (!StringUtil.isEmpty(sSource)) {
                try {
                    int where = sSource.indexOf(INDEX_END_2);

                    String sIndex = sSource.substring(PLACEHOLDER_OPEN.length(), where);
                    int index = Integer.parseInt(sIndex);

                    BookInsertInfo info = null;

                    info = parserInfo.bookList.get(index - 1);

                    span = (info != null) ? new BookSpan(info) : null;


                } catch (Exception e) {
                    span = null;
                }

            }
        }

        return span;
    }


    /**
     * Same flow as closeBook, resolving the placeholder against picList through findImg.
     */
    private static void closeImg(SpannableStringBuilder text, ParserResultInfo parserInfo) {
        Object obj = lastSpanOf(text, ImgMarker.class);

        if (obj != null) {
            int where = text.getSpanStart(obj);
            int len = text.length();

            if (where >= 0 && len > where) {
                text.removeSpan(obj);

                CharSequence source = text.subSequence(where, len);
                String sSource = source.toString();

                ImgSpan span = findImg(sSource, parserInfo);

                if (span != null) {
                    text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Same parsing as findBook, but looks the 1-based index up in picList.
     */
    private static ImgSpan findImg(String sSource, ParserResultInfo parserInfo) {
        ImgSpan span = null;

        if (!(parserInfo == null || parserInfo.picList == null || parserInfo.picList.size() <= 0)) {
            if (!StringUtil.isEmpty(sSource)) {
                try {
                    int where = sSource.indexOf(INDEX_END_2);

                    String sIndex = sSource.substring(PLACEHOLDER_OPEN.length(), where);
                    int index = Integer.parseInt(sIndex);

                    ImgInsertInfo info = null;

                    info = parserInfo.picList.get(index - 1);

                    span = (info != null) ? new ImgSpan(info) : null;

                } catch (Exception e) {
                    span = null;
                }
            }
        }

        return span;
    }

    /**
     * The three marker classes have no state; only their class is used, to find the matching
     * opening marker.
     */
    private static class ImgMarker {
    }

    private static class BookMarker {
    }

    private static class EmotMarker {
    }

    /**
     * Serves both as the open-span marker while parsing and as the style accumulator in
     * EditorParser.appendRuns; color and size mean something only when hasColor or hasSize is set.
     */
    public static class StyleInfo {
        public boolean bold;
        public boolean italic;
        public boolean hasColor;
        public boolean hasSize;
        public int color;
        public int size;
    }
}
