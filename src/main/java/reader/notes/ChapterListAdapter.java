/*
 * Renders a book's chapter list, with each row showing the chapter name indented by its level and
 * a dot shown only for entries at level 1 or below. The holder's bind picks the colour of the
 * title and dot from the chapter's state: missing, currently selected, or flagged by
 * Ebk3Book.isChapNeeded or EpubBook2.isChapterMissing, else the base colour. The selected chapter
 * can be swapped through setSelectedChapter, and rows pick it up when they are next bound.
 */
package reader.notes;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.View.box.DotImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.read.Book.EpubBook2;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ChapterListAdapter extends BaseListAdapter {
    /**
     * Indent per level: 15 dp converted to pixels for this device.
     */
    private int indentPx = Util.dipToPixel(APP.getAppContext(), 15);
    /**
     * Colour for the selected chapter, taken from the accent colour resource through
     * Util.getNightColor.
     */
    private int accentColor = Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_accent));
    private ChapterItem selectedChapter;
    private BaseBook book;

    public ChapterListAdapter(List list, ChapterItem selectedChapter, int color, BaseBook book) {
        super(list, color);
        this.selectedChapter = selectedChapter;
        this.book = book;
    }

    /**
     * Only stores the chapter, so rows already on screen keep their colours until getView runs for
     * them again.
     */
    public void setSelectedChapter(ChapterItem chapter) {
        this.selectedChapter = chapter;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterListAdapter.ChapterViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.pop_read_chap_item, null);
            holder = new ChapterListAdapter.ChapterViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.item_content_id);
            holder.dot = (DotImageView)convertView.findViewById(R.id.item_dot);
            holder.divider = (ImageView)convertView.findViewById(R.id.item_div);
        } else {
            holder = (ChapterListAdapter.ChapterViewHolder)convertView.getTag();
        }

        ChapterItem item = (ChapterItem)this.getItem(position);
        // The holder remembers its chapter so bind can read its state, and bind is only called
        // when the item is non-null.
        holder.chapter = item;
        if (item != null) {
            String name = item.mName;
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                name = core.convertStrFanJian(item.mName, 1);
            }

            holder.title.setText(name);
            // Left padding grows with depth: at 15 dp per level, level 1 gets no padding and level
            // 3 gets 30 dp.
            convertView.setPadding(this.indentPx * (item.mLevel - 1), 0, 0, 0);
            if (item.mLevel > 1) {
                holder.dot.setVisibility(View.GONE);
            } else {
                holder.dot.setVisibility(View.VISIBLE);
            }

            holder.bind();
        }

        convertView.setTag(holder);
        return convertView;
    }

    class ChapterViewHolder {
        TextView title;
        DotImageView dot;
        ImageView divider;
        ChapterItem chapter;

        public void bind() {
            // divider at 10% and dimmed text at 30% of the base colour's alpha
            int alpha = ChapterListAdapter.this.color >>> 24;
            // Masking with 16777215 keeps the RGB bits, and the shifted value that is added
            // becomes the new alpha. With alpha 255, the divider gets 25 and the dim text gets 76
            // (76.5 truncated). A base colour of 0 gives a fully transparent divider.
            int dividerColor = (ChapterListAdapter.this.color & 16777215) + ((int)((float)alpha * 0.1F) << 24);
            int dimColor = (ChapterListAdapter.this.color & 16777215) + ((int)((float)alpha * 0.3F) << 24);
            this.divider.setBackgroundColor(dividerColor);
            // The checks run in order, so a missing chapter stays dimmed even when it is the
            // selected one, and selection wins over the book-specific checks. Chapters are matched
            // to the selection by getId, not by object identity.
            if (this.chapter.mMissing) {
                this.title.setTextColor(dimColor);
                this.dot.setDotColor(dimColor);
            } else if (ChapterListAdapter.this.selectedChapter != null && ChapterListAdapter.this.selectedChapter.getId() == this.chapter.getId()) {
                this.title.setTextColor(ChapterListAdapter.this.accentColor);
                this.dot.setDotColor(ChapterListAdapter.this.accentColor);
            } else if (ChapterListAdapter.this.book instanceof Ebk3Book && Ebk3Book.isChapNeeded(ChapterListAdapter.this.book.getBookItem().mFile, this.chapter.getId())) {
                this.title.setTextColor(dimColor);
                this.dot.setDotColor(dimColor);
            } else if (ChapterListAdapter.this.book instanceof EpubBook2 && ((EpubBook2)ChapterListAdapter.this.book).isChapterMissing(this.chapter.getId())) {
                this.title.setTextColor(dimColor);
                this.dot.setDotColor(dimColor);
            } else if (ChapterListAdapter.this.color != 0) {
                this.title.setTextColor(ChapterListAdapter.this.color);
                this.dot.setDotColor(ChapterListAdapter.this.color);
            }

        }
    }
}
