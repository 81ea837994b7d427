/*
 * Converts between HTML-like markup and Android Spanned text in both directions. The toSpanned
 * methods turn a quote-unescaped string into spans by handing every SAX event to a SpanTagHandler,
 * optionally backed by a ParserResultInfo that resolves book and image placeholders. toHtml walks
 * a Spanned in three nested passes: paragraph-style chunks, then lines split at newline runs, then
 * runs between character-style changes. All output accumulates in the ParserResultInfo's
 * contentBuilder and is copied into its content field only after the walk ends.
 */
package editor.html;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StyleSpan;

import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotImageSpan;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotSpan;

import editor.span.BookSpan;
import editor.span.ImgSpan;

/**
 * 将HTML格式文本插入到Spannablestring时, 在特殊位置插入占位span
 * 根据占位span实现对应html标签的接收
 * <p/>
 */
public class EditorParser {


    /**
     * Parses without any book or image table, so book and image placeholders stay as plain text.
     */
    public static Spanned toSpanned(String source, final int resType, final int TEXT_SELECT_EMOT_TEXT_SIZE) {
        return Html.fromHtml(unescapeQuotes(source), null, new SpanTagHandler(resType, TEXT_SELECT_EMOT_TEXT_SIZE));
    }

    /**
     * A null info parses an empty string, and the handler gets the null info, so no placeholder
     * can be resolved.
     */
    public static Spanned toSpanned(ParserResultInfo info, final int resType, final int TEXT_SELECT_EMOT_TEXT_SIZE) {
        return Html.fromHtml(unescapeQuotes(info != null ? info.content : ""), null, new SpanTagHandler(resType, TEXT_SELECT_EMOT_TEXT_SIZE, info));
    }


    /**
     * A null source becomes an empty string; the regex has no special characters, so every literal
     * &quot; is turned into a double quote before Html.fromHtml sees it.
     */
    private static String unescapeQuotes(String source) {
        String s = (source == null) ? "" : source;
        return "" + s.replaceAll("&quot;", "\"") + "";
    }

    /**
     * A fresh ParserResultInfo is used, so book and image indexes written into the markup start
     * over for each call.
     */
    public static ParserResultInfo toHtml(Spanned text) {
        ParserResultInfo info = new ParserResultInfo();

        appendParagraphs(info, text);
        info.content = info.contentBuilder.toString();

        return info;
    }

    /**
     * With no ParagraphStyle spans, nextSpanTransition returns the end, so the whole text is one
     * chunk; empty text runs no iteration and yields empty content.
     */
    private static void appendParagraphs(ParserResultInfo info, Spanned text) {
        int next;
        for (int i = 0; i < text.length(); i = next) {
            next = text.nextSpanTransition(i, text.length(), ParagraphStyle.class);
            appendLines(info, text, i, next);
        }
    }

    /**
     * Splits a chunk at newline runs and passes each line's text together with the number of
     * newlines that end it. Example for "ab\n\ncd": indexOf finds 2, the while loop moves next to
     * 4 with nl = 2, giving appendRuns(0, 2, 2); then indexOf returns -1, so next = 6 and
     * appendRuns(4, 6, 0).
     */
    private static void appendLines(ParserResultInfo info, Spanned text, int start, int end) {
        int next;
        for (int i = start; i < end; i = next) {
            // A negative result means no newline is left before end, so the rest of the chunk is
            // the last line.
            next = TextUtils.indexOf(text, '\n', i, end);
            if (next < 0) {
                next = end;
            }

            int nl = 0;

            while (next < end && text.charAt(next) == '\n') {
                next++;
                nl++;
            }

            // next - nl is where the newline run starts, so the newlines themselves are never
            // passed to appendEscaped.
            appendRuns(info, text, i, next - nl, nl);
        }
    }

    /**
     * Emits one segment per stretch where the set of CharacterStyle spans is constant, then one
     * separator per trailing newline.
     */
    private static void appendRuns(ParserResultInfo info, Spanned text, int start, int end, int nl) {
        int next;
        for (int i = start; i < end; i = next) {
            // Each i < next step covers characters whose covering spans are all the same, so one
            // getSpans call describes the whole run.
            next = text.nextSpanTransition(i, end, CharacterStyle.class);

            CharacterStyle[] style = text.getSpans(i, next, CharacterStyle.class);
            SpanTagHandler.StyleInfo spanStyleInfo = new SpanTagHandler.StyleInfo();
            // needAppend means some style must be wrapped in a span tag; replaced means an emot,
            // book or image span emits its own markup instead of the run's characters.
            boolean needAppend = false;
            boolean replaced = false;

            for (int j = 0; j < style.length; j++) {
                if (style[j] instanceof StyleSpan) {
                    int s = ((StyleSpan) style[j]).getStyle();

                    // The style is a bitmask, so a Typeface.BOLD_ITALIC span sets both bold and
                    // italic.
                    if ((s & Typeface.BOLD) != 0) {
                        needAppend = true;
                        spanStyleInfo.bold = true;
                    }
                    if ((s & Typeface.ITALIC) != 0) {
                        needAppend = true;
                        spanStyleInfo.italic = true;
                    }

                } else if (style[j] instanceof ForegroundColorSpan) {
                    needAppend = true;
                    spanStyleInfo.hasColor = true;
                    // When several colour or size spans cover the run, the last one in the
                    // getSpans array wins.
                    spanStyleInfo.color = ((ForegroundColorSpan) style[j]).getForegroundColor();
                } else if (style[j] instanceof AbsoluteSizeSpan) {
                    needAppend = true;
                    spanStyleInfo.hasSize = true;
                    spanStyleInfo.size = ((AbsoluteSizeSpan) style[j]).getSize();
                } else if (style[j] instanceof EmotImageSpan) {
                    // The span's source goes between zyemot tags, the tag that
                    // SpanTagHandler.closeEmot turns back into a span.
                    replaced = true;
                    info.contentBuilder.append("<zyemot>" + ((EmotImageSpan) style[j]).getSource() + "</zyemot>");
                } else if (style[j] instanceof EmotSpan) {
                    replaced = true;
                    info.contentBuilder.append("<zyemot>" + ((EmotSpan) style[j]).getEmotKey() + "</zyemot>");
                } else if (style[j] instanceof BookSpan) {
                    replaced = true;
                    // addBook's return value is written as the index; SpanTagHandler.findBook
                    // reads it back with index - 1, so values are treated as 1-based and a
                    // non-positive result writes nothing.
                    int pos = info.addBook((BookSpan) style[j]);
                    if (pos > 0) {
                        info.contentBuilder.append("");
                        info.contentBuilder.append("" + pos + "$}");
                        info.contentBuilder.append("");
                    }
                } else if (style[j] instanceof ImgSpan) {
                    replaced = true;
                    int pos = info.addImg((ImgSpan) style[j]);
                    if (pos > 0) {
                        info.contentBuilder.append("");
                        info.contentBuilder.append("" + pos + "$}");
                        info.contentBuilder.append("");
                    }
                }
            }
            // A replaced run drops both the covered characters and any bold, italic, colour or
            // size styling on them.
            if (!replaced) {

                if (needAppend) {
                    info.contentBuilder.append("<span style=\"");
                    StringBuilder css = new StringBuilder();
                    if (spanStyleInfo.bold) {
                        css.append(SpanTagHandler.FONT_WEIGHT).append(":").append(SpanTagHandler.BOLD).append(";");
                    }
                    if (spanStyleInfo.italic) {
                        css.append(SpanTagHandler.FONT_STYLE).append(":").append(SpanTagHandler.ITALIC).append(";");
                    }
                    if (spanStyleInfo.hasColor) {
                        String hex;
                        for (hex = Integer.toHexString(spanStyleInfo.color + 16777216); hex.length() < 6; hex = "" + hex) {
                        }
                        css.append(SpanTagHandler.COLOR).append(":#").append(hex).append(";");
                    }
                    if (spanStyleInfo.hasSize) {
                        for (String hex = Integer.toHexString(spanStyleInfo.color + 16777216); hex.length() < 6; hex = "" + hex) {
                        }
                        css.append(SpanTagHandler.FONT_SIZE).append(":").append(spanStyleInfo.size).append("");
                    }
                    String cssText = css.toString();
                    // drop the last character of the style list
                    info.contentBuilder.append(cssText.substring(0, cssText.length() - 1));
                    info.contentBuilder.append("\">");
                }

                // The run's own characters go between the opening and closing span tags, escaped
                // so they are not read back as markup.
                appendEscaped(info.contentBuilder, text, i, next);

                if (needAppend) {
                    info.contentBuilder.append("</span>");
                }
            }
        }

        // One separator is appended per newline stripped in appendLines, so blank lines are kept.
        for (int i = 0; i < nl; i++) {
            info.contentBuilder.append("");
        }
    }

    /**
     * Only '<' and '>' are swapped for the literal on their branch; every other character is
     * copied unchanged.
     */
    private static void appendEscaped(StringBuilder out, CharSequence text,
                                      int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("");
            } else if (c == '>') {
                out.append("");
            } else {
                out.append(c);
            }
        }
    }

}
