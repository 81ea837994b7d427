/*
 * Backs the book's note list by merging a BookAnnotations' highlights and ideas into one sorted
 * list that holds both label rows and note card rows. Items that are BookHighLightBean instances
 * render as date labels, and all others render as cards with a chapter name, a collapsible summary
 * and remark, and delete, edit and share icons. The icons share one NoteTopicClickListener that
 * forwards to actionListener. Per-row SpreadClickListeners toggle expansion and write that state
 * back onto the note, so a rebind restores it. removeNote also drops a neighbouring label row when
 * a card's removal calls for it.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import app.cloud.CloudUtil;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.cloud3.vo.NoteActionCallback;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.BookHighLightBean;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.BookNoteFrameLayout;
import com.torbedor.iReader.widget.TopicReplyLinearLayout;

import java.util.ArrayList;
import java.util.Collections;

public class NoteListAdapter extends BaseAdapter {
    /**
     * These are the two view type ids returned by getItemViewType, matching the count of 2
     * reported by getViewTypeCount.
     */
    private static final int TYPE_LABEL = 0;
    private static final int TYPE_CARD = 1;
    private static final int SUMMARY_TYPE = 2;
    private static final int REMARK_TYPE = 3;
    private BookAnnotations bookInfo;
    /**
     * The merged, sorted rows. refreshNotes clears and rebuilds them, so any change made through
     * removeNote or updateRemark lasts only until the next setBookInfo.
     */
    private ArrayList<AbstractIdea> notes = new ArrayList<AbstractIdea>();
    private Context context;
    /**
     * A single listener instance serves the delete, edit and share icons of every card and reads
     * the note from the tapped icon's tag.
     */
    private View.OnClickListener topicClickListener = new NoteTopicClickListener(this);
    private int smallMargin;
    private int mediumMargin;
    private int largeMargin;
    /**
     * Package-visible because NoteTopicClickListener reads it directly. While it is null, icon
     * taps do nothing.
     */
    NoteActionCallback actionListener;


    public NoteListAdapter(Context context, BookAnnotations info) {
        this.bookInfo = info;
        this.context = context;

        // Pixel sizes are computed once from dp. 6 and 17 are the origin block's top margin with
        // and without a chapter name, and 8 is the remark block's bottom margin when a remark
        // exists.
        smallMargin = Util.dipToPixel(context, 6);
        mediumMargin = Util.dipToPixel(context, 8);
        largeMargin = Util.dipToPixel(context, 17);

        refreshNotes();
    }

    public void setBookInfo(BookAnnotations bookInfo) {
        this.bookInfo = bookInfo;
        refreshNotes();
    }

    /**
     * Highlights are added before ideas, then the whole list is sorted with CloudUtil's
     * comparator, so the final order comes from that comparator. A list of 0 or 1 items skips the
     * sort, and a null bookInfo leaves the list empty.
     */
    private void refreshNotes() {
        notes.clear();
        if (bookInfo == null) {
            return;
        }
        if (bookInfo.highLights != null)
            notes.addAll(bookInfo.highLights);
        if (bookInfo.ideas != null)
            notes.addAll(bookInfo.ideas);
        if (notes.size() > 1) {
            Collections.sort(notes, CloudUtil.ideaNoteComparator());
        }
    }

    @Override
    public int getCount() {
        return notes == null ? 0 : notes.size();
    }

    public void removeNote(AbstractIdea note) {
        if (bookInfo == null) return;
        int position = notes.indexOf(note);
        if (position < 0)
            return;
        //  删除
        notes.remove(position);

        // After the removal, index position - 1 holds the row before the note and index position
        // holds the row after it. The earlier row is marked when its positionS has a value. That
        // mark survives only if a following row exists and its positionS also has a value. When
        // the note was the last row, the earlier row alone decides. Example: removing B from [A,
        // B, C] checks A at 0 and C at 1, and A is removed only if both have a positionS value.
        boolean shouldDeleteLabel = false;
        // 标题 item
        int labelPosition = position - 1;
        if (labelPosition >= 0) {
            AbstractIdea listLabel = notes.get(labelPosition);
            // 是标题 item
            shouldDeleteLabel |= StringUtil.hasValue(listLabel.positionS);
        }
        // 下一个为标题
        if (position < getCount()) {
            AbstractIdea next = notes.get(position);
            shouldDeleteLabel &= StringUtil.hasValue(next.positionS);
        }
        if (shouldDeleteLabel)
            notes.remove(labelPosition);
    }

    /**
     * Returns -1 both for an empty list and for a note that is not present; matching relies on the
     * notes' equals.
     */
    public int indexOfNote(AbstractIdea note) {
        if (notes == null || notes.size() == 0) return -1;
        return notes.indexOf(note);
    }

    /**
     * 更新笔记的备注内容
     */
    public void updateRemark(int position, AbstractIdea note) {
        // position must be a valid index into the current list. The remark text is copied onto the
        // stored note and its formatted form is rebuilt from HTML. No change notification is sent
        // here.
        if (notes == null || notes.size() == 0) return;
        AbstractIdea oldNote = notes.get(position);
        oldNote.remark = note.remark;
        oldNote.remarkFormat = ZyEditorHelper.fromHtml(oldNote.remark);
    }

    @Override
    public Object getItem(int position) {
        return notes == null ? null : notes.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Null items and BookHighLightBean items count as labels; anything else is a card.
        AbstractIdea note = (AbstractIdea) getItem(position);
        if (note == null) {
            return TYPE_LABEL;
        }

        return (note instanceof BookHighLightBean) ? TYPE_LABEL : TYPE_CARD;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever a row before them is removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractIdea note = (AbstractIdea) getItem(position);
        // A null item returns convertView unchanged, which may itself be null.
        if (note == null) {
            return convertView;
        }

        switch (getItemViewType(position)) {
            case TYPE_LABEL:
                // A recycled view of this type already carries its holder in the tag. A new view
                // gets an empty holder that the bind step fills.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.cloud_note_book_list_item_label, null);
                    LabelViewHolder holder = new LabelViewHolder();
                    convertView.setTag(holder);
                }

                LabelViewHolder holder = (LabelViewHolder) convertView.getTag();
                bindLabel(holder, convertView, note);

                break;
            case TYPE_CARD:
                // Card rows are created in code as a TopicReplyLinearLayout rather than inflated
                // from a layout here.
                if (convertView == null) {
                    convertView = new TopicReplyLinearLayout(context);
                    CardViewHolder holderCard = new CardViewHolder();
                    convertView.setTag(holderCard);
                }
                CardViewHolder holderCard = (CardViewHolder) convertView.getTag();
                bindCard(holderCard, convertView, note, position);
                break;
            default:
                break;
        }
        return convertView;

    }

    public void setActionListener(NoteActionCallback listener) {
        this.actionListener = listener;
    }

    private void bindLabel(LabelViewHolder holder, View view, AbstractIdea note) {
        holder.dateView = (TextView) view.findViewById(R.id.cloudnoteDate);
        holder.dateView.setText(Util.getyyyy_MM_dd(note.style));
        Drawable drawable = context.getResources().getDrawable(R.drawable.note_tittle);
        // The tint uses the current theme color and is reapplied on every bind, so rebinding picks
        // up a theme change.
        drawable.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
        holder.dateView.setBackgroundDrawable(drawable);
    }

    /**
     * The views are looked up again on each bind instead of being cached when the holder is
     * created. holder.note is kept so RemoveNoteAnimRunnable can match a visible row to a note.
     */
    private void bindCard(final CardViewHolder holder, View view, final AbstractIdea note, int position) {
        holder.note = note;

        holder.remarkContainer = (BookNoteFrameLayout) view.findViewById(R.id.id_card_note_remark_container);
        holder.originContainer = (BookNoteFrameLayout) view.findViewById(R.id.id_card_note_origin_container);
        holder.timeView = (TextView) view.findViewById(R.id.id_card_note_time);
        holder.chapterNameView = (TextView) view.findViewById(R.id.id_card_chapter_name);
        holder.summaryView = (TextView) view.findViewById(R.id.id_card_note_summary);
        holder.contentView = (TextView) view.findViewById(R.id.id_card_note_content);
        holder.deleteIcon = (ImageView) view.findViewById(R.id.id_card_topic_del);
        holder.editIcon = (ImageView) view.findViewById(R.id.id_card_topic_edit);
        holder.shareIcon = (ImageView) view.findViewById(R.id.id_card_topic_share);
        holder.descIcon = (ImageView) view.findViewById(R.id.id_card_note_desc_iv);
        holder.originDescIcon = (ImageView) view.findViewById(R.id.id_card_note_origin_desc_iv);

        holder.timeView.setText(Util.getyyyy_MM_dd(note.style));

        // 笔记原文
        boolean summaryEmpty = TextUtils.isEmpty(note.summary);
        boolean chapterNameEmpty = TextUtils.isEmpty(note.chapterName);
        holder.chapterNameView.setVisibility(chapterNameEmpty ? View.GONE : View.VISIBLE);
        if (!chapterNameEmpty)
            holder.chapterNameView.setText(note.chapterName);
        ((RelativeLayout.LayoutParams) holder.originContainer.getLayoutParams()).topMargin = chapterNameEmpty ? largeMargin : smallMargin;

        // 笔记摘要
        boolean maxLine = note.mIsSummarySpread;
        // 99 lines serves as the expanded limit and 2 as the collapsed one. The flag comes from
        // the note, so a recycled row view shows the state stored for that note.
        holder.summaryView.setMaxLines(maxLine ? 99 : 2);
        holder.summaryView.setVisibility(summaryEmpty ? View.GONE : View.VISIBLE);
        holder.summaryView.setText(formatText(note.summary));
        // A listener is created on each bind with the current position, because
        // SpreadClickListener writes the expanded flag back to the note at that index. The summary
        // collapses to 2 lines and the remark to 3.
        SpreadClickListener clickListener = new SpreadClickListener(holder.originContainer, holder.summaryView, holder.originDescIcon, 2, position);
        holder.summaryView.setOnClickListener(clickListener);
        holder.originDescIcon.setOnClickListener(clickListener);

        holder.originContainer.setExpanded(note.mIsSummarySpread);
        holder.originContainer.setMaxLines(2);
        holder.originContainer.setLocked(summaryEmpty);

        // 笔记内容
        boolean contentEmpty = TextUtils.isEmpty(note.remarkFormat);
        holder.contentView.setMaxLines(note.mIsRemarkSpread ? 99 : 3);
        holder.contentView.setVisibility(contentEmpty ? View.GONE : View.VISIBLE);
        // The remark block's bottom margin is 0 when there is no remark and 8 dp when there is
        // one.
        int margin = contentEmpty ? 0 : mediumMargin;
        ((LinearLayout.LayoutParams) holder.remarkContainer.getLayoutParams()).bottomMargin = margin;
        holder.contentView.setText(note.remarkFormat);
        SpreadClickListener remarkClickListener = new SpreadClickListener(holder.remarkContainer, holder.contentView, holder.descIcon, 3, position);
        holder.contentView.setOnClickListener(remarkClickListener);
        holder.descIcon.setOnClickListener(remarkClickListener);

        holder.remarkContainer.setExpanded(note.mIsRemarkSpread);
        holder.remarkContainer.setLocked(contentEmpty);
        holder.remarkContainer.setMaxLines(3);

        holder.shareIcon.setOnClickListener(topicClickListener);
        holder.editIcon.setOnClickListener(topicClickListener);
        holder.deleteIcon.setOnClickListener(topicClickListener);

        // The note goes into each icon's tag so the shared NoteTopicClickListener knows which note
        // was tapped.
        holder.shareIcon.setTag(note);
        holder.editIcon.setTag(note);
        holder.deleteIcon.setTag(note);

        // The edit icon is shown only for notes whose isPrivate returns true.
        holder.editIcon.setVisibility(note.isPrivate() ? View.VISIBLE : View.GONE);
    }

    private String formatText(String input) {
        // Trims both ends, then removes every newline, carriage return and tab from what remains.
        // For example, "  a\nb\t " becomes "a\nb" and then "ab". Null or empty input gives "".
        return TextUtils.isEmpty(input) ? "" : input.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
    }

    class LabelViewHolder {
        TextView dateView;
    }

    class CardViewHolder {
        TextView timeView;
        TextView chapterNameView;

        BookNoteFrameLayout originContainer;
        TextView summaryView;

        BookNoteFrameLayout remarkContainer;
        TextView contentView;

        ImageView deleteIcon;
        ImageView editIcon;
        ImageView shareIcon;
        ImageView descIcon;
        ImageView originDescIcon;

        AbstractIdea note;
    }


    /**
     * Toggles one collapsible block of a card, either the summary or the remark. maxLinesCollapsed
     * is the line limit restored when the block collapses.
     */
    private class SpreadClickListener implements View.OnClickListener {
        private TextView summaryView;
        private ImageView descIcon;
        private int maxLinesCollapsed;
        private int position;
        private BookNoteFrameLayout container;

        public SpreadClickListener(BookNoteFrameLayout container, TextView summaryView, ImageView descIcon, int maxLinesCollapsed, int position) {
            this.summaryView = summaryView;
            this.descIcon = descIcon;
            this.maxLinesCollapsed = maxLinesCollapsed;
            this.position = position;
            this.container = container;
        }

        @Override
        public void onClick(View v) {
            // The block counts as expanded when its desc icon is hidden. A click then collapses it
            // back to maxLinesCollapsed and shows the icon; otherwise it expands to 99 lines and
            // hides the icon.
            boolean spread = descIcon.getVisibility() == View.GONE;
            String pageKey = null;
            container.setExpanded(!spread);
            summaryView.setMaxLines(spread ? maxLinesCollapsed : 99);
            descIcon.setVisibility(spread ? View.VISIBLE : View.GONE);
            // The clicked view's id selects which flag on the note is stored. Only an expand
            // produces a report, keyed "open" for the remark and "bk" for the summary.
            if (v.getId() == R.id.id_card_note_content || v.getId() == R.id.id_card_note_desc_iv) {
                notes.get(position).mIsRemarkSpread = !spread;
                pageKey = spread ? null : "open";
            } else if (v.getId() == R.id.id_card_note_summary || v.getId() == R.id.id_card_note_origin_desc_iv) {
                notes.get(position).mIsSummarySpread = !spread;
                pageKey = spread ? null : "bk";
            }
            if (!spread) {
                // bookInfo is dereferenced here, so it must be non-null whenever a block is
                // expanded.
                BookNoteListFragment.reportPageClick("note_list", bookInfo.bookName, bookInfo.readPosition, pageKey, String.valueOf(notes.get(position).getUnique()));
            }
        }
    }
}
