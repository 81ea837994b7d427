/*
 * Header row of the notes list that switches featured-note mode. bind takes the mode from the
 * panel and shows the open or close icon, and a tap on the button flips the local state, notifies
 * the IndexListener with this position and logs the click. The title and shadow colors follow the
 * panel's font color.
 */
package note.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.idea.bean.HeaderIdea;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Book.BaseBook;

import reader.notes.ChapNotesPanel;

/**
 * 阅读页，切换想法列表精选想法模式的viewHolder
 */
public class WonderfulSwitchViewHolder extends BaseViewHolder<IdeaItem> implements View.OnClickListener {
    private ChapNotesPanel settings;
    private TextView titleText;
    private ImageView switchButton;
    private View topShadow;

    private BaseBook book;
    private boolean expanded = false;
    private HeaderIdea note;
    private int textColor;

    public WonderfulSwitchViewHolder(Context context, View root) {
        super(context, root);
    }

    /**
     * settings is kept so each bind can re-read the current mode; with null settings, book stays
     * null and no click is logged.
     */
    public WonderfulSwitchViewHolder(Context context, ChapNotesPanel settings) {
        this(context, View.inflate(context, R.layout.wonderful_note_switch_layout, null));
        this.settings = settings;
        if (settings != null) {
            book = settings.getBook();
            textColor = settings.getFontColor();
        }
    }

    @Override
    protected void initViews(View root) {
        switchButton = (ImageView) root.findViewById(R.id.switch_button);
        switchButton.setOnClickListener(this);
        // The title id comes from the design support library's R class, so the layout must use
        // that id.
        titleText = (TextView) root.findViewById(android.support.design.R.id.title);
        topShadow = root.findViewById(R.id.top_shadow);
    }

    @Override
    public void bind(IdeaItem data, int position) {
        super.bind(data, position);
        if (data == null) {
            return;
        }
        // The cast assumes every non-null item bound here is a HeaderIdea.
        note = (HeaderIdea) data;
        if (settings != null) {
            // The panel's mode overrides any local toggle on each bind.
            expanded = settings.isWonderfulMode();
        }
        updateSwitchIcon();
        applyTheme();
    }

    private void updateSwitchIcon() {
        if (expanded) {
            switchButton.setImageResource(R.drawable.icon_wonderful_note_close);
        } else {
            switchButton.setImageResource(R.drawable.icon_wonderful_note_open);
        }
    }

    @Override
    protected void applyTheme() {
        if (textColor != 0) {
            // For example, textColor 0xFF333333 gives alpha 25 and a shadow color of 0x19333333.
            int alpha = textColor >>> 24;
            // 分割线颜色 textColor alpha为 0.1f
            int dividerColor = ((int) (alpha * 0.1f) << 24) + (textColor & 0x00ffffff);
            titleText.setTextColor(textColor);
            topShadow.setBackgroundColor(dividerColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored and the icon stays as it is.
        if (v == switchButton && listener != null) {
            expanded = !expanded;
            updateSwitchIcon();
            listener.onIndexChanged(position);
            reportSwitchClick(expanded);
        }
    }

    /**
     * cli_res_type is close when the new state is expanded, matching the close icon now shown;
     * block_id is the header text and block_pos is the holder position.
     */
    private void reportSwitchClick(boolean fold) {
        // A holder built without settings has no book, so no click is reported for it.
        if (book == null) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "read_note");
        params.put("page_name", "阅读页目录想法");
        params.put("page_key", String.valueOf(book.getBookItem().mBookID));
        params.put("cli_res_type", fold ? "close" : "open");
        params.put("cli_res_name", "");
        params.put("cli_res_id", "");
        params.put("cli_res_pos", "");
        params.put("block_type", "note");
        params.put("block_name", "精彩想法");
        params.put("block_id", note.getText());
        params.put("block_pos", String.valueOf(position));
        BEvent.clickEvent(params, true, null);
    }

}
