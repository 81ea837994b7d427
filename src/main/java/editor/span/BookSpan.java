/*
 * Renders an inserted book as a fixed-height card inside rich text: a shadow background, the cover
 * bitmap or a placeholder rectangle, a bold title and a smaller author line. The constructor
 * computes all geometry once, takes the cover from the image cache or starts an asynchronous load
 * through BookCoverListener, and shortens a long title. drawContent then only paints with those
 * precomputed values, on a canvas that EditorSpan.draw has already translated to the card's
 * top-left corner.
 */
package editor.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotDimens;

/**
 * 富文本中书籍
 */
public class BookSpan extends EditorSpan {
    private static final int COVER_WIDTH = Util.dipToPixel2(33);
    private static final int COVER_HEIGHT = Util.dipToPixel2(44);

    private static final int COVER_LEFT_MARGIN = Util.dipToPixel2(12);
    private static final int TEXT_LEFT_MARGIN = Util.dipToPixel2(10);
    private static final int TOP_PADDING = Util.dipToPixel2(10);
    private static final int INNER_GAP = Util.dipToPixel2(6);

    private static final int TITLE_BASELINE = Util.dipToPixel2(16);
    private static final int AUTHOR_BASELINE = Util.dipToPixel2(38);

    private Drawable shadow;

    private Paint coverBgPaint;
    private Paint titlePaint;
    private Paint authorPaint;

    private int coverLeft;
    private int textLeft;

    private int height;
    private String title;

    Bitmap cover;

    private BookInsertInfo bookInfo;

    public BookSpan(BookInsertInfo info) {
        bookInfo = info;
        // Card height is the cover plus top and bottom padding plus an inner gap on each side, in
        // dp terms 44 + 2·10 + 2·6 = 76.
        height = COVER_HEIGHT + TOP_PADDING * 2 + INNER_GAP * 2;

        shadow = APP.getResources().getDrawable(R.drawable.zyeditor_span_book_shadow);
        // getWidth reads only the screen length and constants, so it already returns the final
        // width here.
        shadow.setBounds(0, 0, getWidth(), getHeight());

        if (bookInfo != null && !StringUtil.isEmpty(bookInfo.pic)) {
            // The cache key is derived from the picture URL; a cached, unrecycled bitmap is used
            // at once, otherwise a load is queued and BookCoverListener fills cover later.
            String key = PluginRely.getDownloadFullIconPathHashCode(bookInfo.pic);
            cover = VolleyLoader.getInstance().get(key, COVER_WIDTH, COVER_HEIGHT);
            if (cover == null || cover.isRecycled()) {
                VolleyLoader.getInstance().get(bookInfo.pic, key, new BookCoverListener(this, key), COVER_WIDTH, COVER_HEIGHT);
            }
        }

        coverBgPaint = new Paint();
        coverBgPaint.setColor(APP.getResources().getColor(R.color.color_fff5f5f5));
        coverBgPaint.setAntiAlias(true);

        titlePaint = new Paint();
        titlePaint.setColor(APP.getResources().getColor(R.color.color_222222));
        titlePaint.setTextSize(Util.dipToPixel2(14));
        titlePaint.setFakeBoldText(true);
        titlePaint.setAntiAlias(true);

        authorPaint = new Paint();
        authorPaint.setColor(APP.getResources().getColor(R.color.color_59222222));
        authorPaint.setTextSize(Util.dipToPixel2(10));
        authorPaint.setAntiAlias(true);

        coverLeft = COVER_LEFT_MARGIN + INNER_GAP;
        // Text starts to the right of the cover: cover margin plus inner gap, then the cover
        // width, then the text margin.
        textLeft = coverLeft + COVER_WIDTH + TEXT_LEFT_MARGIN;

        if (bookInfo != null && bookInfo.bookName != null) {
            title = bookInfo.bookName;
            int textWidth = (int) titlePaint.measureText(bookInfo.bookName);
            // Available title width leaves three horizontal paddings at the right end of the card.
            int maxWidth = getWidth() - textLeft - getHorizontalPadding() * 3;
            if (textWidth > maxWidth) {
                // Truncation estimates a character count from the width of one full-width Chinese
                // character, so a 200px limit with 14px glyphs keeps 14 characters plus the
                // ellipsis; the ellipsis itself is not measured.
                int charCount = maxWidth / (int) titlePaint.measureText("阅");
                if (bookInfo.bookName.length() > charCount) {
                    title = bookInfo.bookName.substring(0, charCount) + "...";
                }
            }
        }
    }

    public BookInsertInfo getBookInfo() {
        return bookInfo;
    }

    @Override
    public void drawContent(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        shadow.draw(canvas);

        // Cover and text share this top offset; the title and author baselines are measured from
        // it.
        int cheight = TOP_PADDING + INNER_GAP;
        // Falls back to a filled rectangle until the asynchronous load assigns cover, or when the
        // bitmap has been recycled.
        if (cover != null && !cover.isRecycled()) {
            canvas.drawBitmap(cover, coverLeft, cheight, paint);
        } else {
            canvas.drawRect(coverLeft, cheight, coverLeft + COVER_WIDTH, cheight + COVER_HEIGHT, coverBgPaint);
        }

        if (bookInfo != null) {
            if (title != null) {
                canvas.drawText(title, textLeft, cheight + TITLE_BASELINE, titlePaint);
            }

            if (bookInfo.author != null) {
                canvas.drawText(bookInfo.author, textLeft, cheight + AUTHOR_BASELINE, authorPaint);
            }
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        // Width is the screen length minus margin and inner padding on both sides, independent of
        // the reserved layout width in the base class.
        return EmotDimens.getScreenLength() - (MARGIN + INNER_PADDING) * 2;
    }

    @Override
    public int getVerticalPadding() {
        // Both paddings include the inner gap, which moves the close icon inward and widens its
        // hit area compared with the base padding.
        return PADDING + INNER_GAP;
    }

    @Override
    public int getHorizontalPadding() {
        return PADDING + INNER_GAP;
    }
}
