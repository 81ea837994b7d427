/*
 * Shows one AbstractIdea in the chapter notes panel. The constructor takes the book and font color
 * from the panel, bind fills in the chapter name, date, quotation and remark, and applyTheme tints
 * the texts and divider from that font color. A tap passes the position to the IndexListener and
 * logs a click event, and a long press reports the position as a selection.
 */
package note.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import reader.notes.ChapNotesPanel;

public class LocalNoteViewHolder extends BaseViewHolder<IdeaItem> implements View.OnClickListener, View.OnLongClickListener {
    private View colorPoint;
    private TextView chapterNameText, publishDateText;
    private TextView quotationPrefix, quotationText;
    private TextView notePrefix, noteText;
    private View divider;

    private BaseBook book;
    private AbstractIdea note;
    private int textColor;

    /**
     * Inflates the item layout. With null settings, book stays null and textColor stays 0, so
     * chapter names and theming are skipped.
     */
    public LocalNoteViewHolder(Context context, ChapNotesPanel settings) {
        this(context, View.inflate(context, R.layout.local_note_item_layout, null));
        if (settings != null) {
            book = settings.getBook();
            textColor = settings.getFontColor();
        }
    }

    public LocalNoteViewHolder(Context context, View root) {
        super(context, root);
    }

    @Override
    protected void initViews(View root) {
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
        colorPoint = root.findViewById(R.id.color_point);
        chapterNameText = (TextView) root.findViewById(R.id.chapter_name_txt);
        publishDateText = (TextView) root.findViewById(R.id.publish_date);
        quotationPrefix = (TextView) root.findViewById(R.id.quotation_prefix);
        quotationText = (TextView) root.findViewById(R.id.quotation_text);
        notePrefix = (TextView) root.findViewById(R.id.note_prefix);
        noteText = (TextView) root.findViewById(R.id.note_text);
        divider = root.findViewById(R.id.divider);
    }

    @Override
    public void bind(IdeaItem data, int position) {
        super.bind(data, position);
        // Only AbstractIdea items are drawn; any other item leaves the views as a previous bind
        // left them.
        if (data == null || !(data instanceof AbstractIdea)) {
            return;
        }
        this.position = position;
        note = (AbstractIdea) data;
        // Only non-percent ideas are cast to BookHighLight for their color, so those items must be
        // BookHighLight instances.
        if (!note.isPercent()) {
            int colorOfNote = ((BookHighLight) note).color;
            setPointColor(colorPoint, colorOfNote);
        }
        setBookText(chapterNameText, note.positionS);
        publishDateText.setText(Util.getTimeString(Util.getTimePassed(note.style), note.style));
        String quotation = note.summary;
        // When the read config's mLanguage flag is set, the summary is shown after
        // core.convertStrFanJian with mode 1.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            quotation = core.convertStrFanJian(note.summary, 1);
        }
        quotationText.setText(quotation);
        // Visibility follows the raw remark, while the text shown is remarkSimpleFormat.
        if (TextUtils.isEmpty(note.remark)) {
            notePrefix.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
        } else {
            notePrefix.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(note.remarkSimpleFormat);
        }
        applyTheme();
    }


    /**
     * Maps the three highlight colors listed below to theme color resources and any other value to
     * a fallback, passes the result through Util.getNightColor, and paints it as an oval
     * background.
     */
    private void setPointColor(View colorPoint, int colorInt) {
        int pointColor;
        switch (colorInt) {
            case -12408335:
                pointColor = APP.getResources().getColor(R.color.color_FF42a9f1);
                break;
            case -11093194:
                pointColor = APP.getResources().getColor(R.color.color_FF56bb36);
                break;
            case -6004769:
                pointColor = APP.getResources().getColor(R.color.color_FFa45fdf);
                break;
            default:
                pointColor = APP.getResources().getColor(R.color.color_FFE8554D);
                break;
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Util.getNightColor(pointColor));
        colorPoint.setBackgroundDrawable(shape);
    }

    /**
     * Looks up the chapter name for the note's position in the book; an empty name clears the
     * text, and with no book the view is left unchanged.
     */
    private void setBookText(TextView book, String position) {
        if (this.book != null) {
            String chapter = this.book.getChapterName(position);
            if (!TextUtils.isEmpty(chapter)) {
                book.setText(chapter);
            } else {
                book.setText("");
            }
        }
    }

    @Override
    protected void applyTheme() {
        // textColor 0 means no settings were given, so the layout's own colors stay.
        if (textColor != 0) {
            int alpha = textColor >>> 24;
            // 分割线颜色 textColor alpha为 0.1f
            int dividerColor = ((int) (alpha * 0.1f) << 24) + (textColor & 0x00ffffff);
            // Example: textColor 0xFF333333 has alpha 255; 255 * 0.7 = 178.5 truncates to 0xB2,
            // giving 0xB2333333, and the divider's 25 gives 0x19333333. The RGB mask leaves the
            // top byte empty, so adding the shifted alpha cannot carry.
            int midColor = ((int) (alpha * 0.7f) << 24) + (textColor & 0x00ffffff);
            chapterNameText.setTextColor(midColor);
            publishDateText.setTextColor(midColor);
            quotationPrefix.setTextColor(midColor);
            quotationText.setTextColor(textColor);
            notePrefix.setTextColor(midColor);
            noteText.setTextColor(textColor);
            divider.setBackgroundColor(dividerColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing, and no click event is logged either.
        if (listener != null) {
            listener.onIndexChanged(position);
            trackClick();
        }
    }

    /**
     * Logs the click with the book id, the note id and the raw adapter position; block_id comes
     * from the note's circle_id.
     */
    private void trackClick() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "read_note");
        params.put("page_name", "阅读页目录想法");
        // A holder built without settings has no book, so no click is reported for it.
        if (book == null) {
            return;
        }
        params.put("page_key", String.valueOf(book.getBookItem().mBookID));
        params.put("cli_res_type", "note");
        params.put("cli_res_name", "");
        params.put("cli_res_id", note.getId());
        params.put("cli_res_pos", String.valueOf(position));
        params.put("block_type", "note");
        params.put("block_name", "个人想法");
        params.put("block_id", note.circle_id);
        params.put("block_pos", "0");
        BEvent.clickEvent(params, true, null);
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onIndexSelected(position);
            return true;
        }
        return false;
    }
}
