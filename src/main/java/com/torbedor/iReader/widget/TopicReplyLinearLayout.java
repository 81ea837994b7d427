/*
 * Builds, entirely in code, one vertical row that shows a note. The row holds a note text block,
 * then a shadowed card with a tag, a chapter name and quoted text. Below the card is a time line
 * whose right end is overlaid by share, edit and delete icons, and a divider ends the row. Every
 * view is created once from the constructor through initViews, which adds the divider last through
 * initDivider. The text views and icons are public fields that outside code can fill and change;
 * the containers and drawables stay private.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class TopicReplyLinearLayout extends LinearLayout {

    public TextView chapterNameView;

    // 书摘内容文字
    public TextView summaryView;

    public TextView contentView;

    public TextView timeView;

    public ImageView deleteIcon;
    public ImageView editIcon;
    public ImageView shareIcon;

    private Drawable tagDrawable;
    private Drawable shadowBackground;

    public TextView originLabel;

    private View dividerView;

    /**
     * Frame layouts that each wrap one text view and its hint icon; their setMaxLines values (2
     * and 3) match the max lines of the wrapped text view.
     */
    private BookNoteFrameLayout originContainer;
    private BookNoteFrameLayout remarkContainer;

    public ImageView noteDescIcon;
    public ImageView originDescIcon;
    /**
     * One Drawable object is set on both hint icons, so changing it, for example its alpha,
     * affects both.
     */
    private Drawable textShadowDrawable;
    private Drawable deleteDrawable;
    private Drawable shareDrawable;
    private Drawable editDrawable;

    public TopicReplyLinearLayout(Context context) {
        this(context, null);
    }

    public TopicReplyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs once whichever constructor is used.
     */
    public TopicReplyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        // Drawables come from the context returned by PluginRely.getAppContext, not from the
        // constructor's context; the size conversions below use the constructor's context.
        tagDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_icon_tag);
        shadowBackground = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_shadow_bg);
        textShadowDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.note_list_fragment_text_shadow);
        deleteDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_icon_delete);
        shareDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_icon_share);
        editDrawable = PluginRely.getAppContext().getResources().getDrawable(R.drawable.mine_icon_edit);
        // Sizes are converted once up front; each variable name carries the value passed to
        // Util.dipToPixel.
        int width24 = Util.dipToPixel(context, 24);
        int width20 = Util.dipToPixel(context, 20);
        int width17 = Util.dipToPixel(context, 17);
        int width16 = Util.dipToPixel(context, 16);
        int width9 = Util.dipToPixel(context, 9);
        int width6 = Util.dipToPixel(context, 6);
        int width13 = Util.dipToPixel(context, 13);
        int width15 = Util.dipToPixel(context, 15);
        int width60 = Util.dipToPixel(context, 60);
        int width5 = Util.dipToPixel(context, 5);
        int width3 = Util.dipToPixel(context, 3);
        this.setOrientation(VERTICAL);
        // Only top padding, which sets the gap above each row; horizontal spacing comes from the
        // children's margins.
        this.setPadding(0, width20, 0, 0);
        // AbsListView.LayoutParams is the type list and grid views expect for their rows: full
        // width, height from content.
        this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        remarkContainer = new BookNoteFrameLayout(context);
        remarkContainer.setMaxLines(3);
        remarkContainer.setId(R.id.id_card_note_remark_container);
        remarkContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        noteDescIcon = new ImageView(context);
        // Hidden by default; nothing in this class shows it.
        noteDescIcon.setVisibility(View.GONE);
        noteDescIcon.setId(R.id.id_card_note_desc_iv);
        // A 60x20dp overlay for the bottom-right corner of the text, raised 3dp. The casts below
        // work because getLayoutParams returns the object just set, so edits apply in place.
        noteDescIcon.setLayoutParams(new FrameLayout.LayoutParams(width60, width20));
        noteDescIcon.setImageDrawable(textShadowDrawable);
        ((FrameLayout.LayoutParams)noteDescIcon.getLayoutParams()).gravity = Gravity.RIGHT|Gravity.BOTTOM;
        ((FrameLayout.LayoutParams)noteDescIcon.getLayoutParams()).bottomMargin = width3;

        contentView = new TextView(context);
        contentView.setIncludeFontPadding(false);
        contentView.setId(R.id.id_card_note_content);
        // Opaque dark text. The gray texts below use 0x59222222, the same color at alpha 0x59,
        // about 35%.
        contentView.setTextColor(0xff222222);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setMaxLines(3);
        // setTextSize without a unit uses sp, so this size follows the user's font scale, unlike
        // originLabel, which is fixed in dip.
        contentView.setTextSize(13);
        // Adds 5dp between lines and keeps the multiplier at 1.
        contentView.setLineSpacing(width5, 1);
        contentView.setText("本专辑邀请旅法作曲家依据所选诗歌进行音乐创作，旅美小提琴家唐韵担任首席小提琴。音乐作品涉及钢琴、小提琴、大提琴、单簧管、双簧管、竖琴、小提琴、大提琴、单簧管、双簧管、竖琴本专辑邀请旅法作曲家依据所选诗歌进行音乐创作，旅美小提琴家唐韵担任首席小提琴。音乐作品涉及钢琴、小提琴、大提琴、单簧管、双簧管、竖琴、小提琴、大提琴、单簧管、双簧管、竖琴...");

        ((LinearLayout.LayoutParams)remarkContainer.getLayoutParams()).leftMargin = width20;
        ((LinearLayout.LayoutParams)remarkContainer.getLayoutParams()).rightMargin = width20;

        // The icon is added second, so it draws on top of the text.
        remarkContainer.addView(contentView);
        remarkContainer.addView(noteDescIcon);
        this.addView(remarkContainer);

        // A FrameLayout lets the icon strip be laid over the card-and-time column instead of
        // taking a line of its own.
        FrameLayout operationsContainer = new FrameLayout(context);
        operationsContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout contentLLOP = new LinearLayout(context);
        contentLLOP.setOrientation(VERTICAL);
        contentLLOP.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout backRL = new RelativeLayout(context);
        // Any padding the shadow drawable carries also pads the card's contents.
        backRL.setBackgroundDrawable(shadowBackground);
        backRL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)backRL.getLayoutParams()).leftMargin = width16;
        ((LinearLayout.LayoutParams)backRL.getLayoutParams()).rightMargin = width16;

        // Tag label pinned to the card's top-left corner; it has no id because no rule refers to
        // it.
        originLabel = new TextView(context);
        originLabel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        originLabel.setBackgroundDrawable(tagDrawable);
        originLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        originLabel.setText("原文");
        originLabel.setTextColor(0xffffffff);
        // Fixed at 10dp, so it does not scale with the font setting.
        originLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        ((RelativeLayout.LayoutParams)originLabel.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams)originLabel.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        backRL.addView(originLabel);

        chapterNameView = new TextView(context);
        // The id is set before originContainer's BELOW rule reads it; without it getId would
        // return View.NO_ID and the rule would find no anchor.
        chapterNameView.setId(R.id.id_card_chapter_name);
        // Full width, one line, cut with an ellipsis at the end, and offset 13dp and 17dp from the
        // card's top-left corner.
        chapterNameView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chapterNameView.setMaxLines(1);
        chapterNameView.setEllipsize(TextUtils.TruncateAt.END);
        chapterNameView.setTextColor(0x59222222);
        chapterNameView.setTextSize(13);
        chapterNameView.setIncludeFontPadding(false);
        chapterNameView.setVisibility(View.VISIBLE);
        chapterNameView.setText("第二章：百年孤独百年孤独...");
        ((RelativeLayout.LayoutParams)chapterNameView.getLayoutParams()).leftMargin = width13;
        ((RelativeLayout.LayoutParams)chapterNameView.getLayoutParams()).topMargin = width17;
        backRL.addView(chapterNameView);

        // Quoted-text block placed below the chapter name, with 13dp side and bottom margins and a
        // 6dp gap above.
        originContainer = new BookNoteFrameLayout(context);
        originContainer.setMaxLines(2);
        originContainer.setId(R.id.id_card_note_origin_container);
        originContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams)originContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, chapterNameView.getId());
        ((RelativeLayout.LayoutParams)originContainer.getLayoutParams()).leftMargin = width13;
        ((RelativeLayout.LayoutParams)originContainer.getLayoutParams()).rightMargin = width13;
        ((RelativeLayout.LayoutParams)originContainer.getLayoutParams()).topMargin = width6;
        ((RelativeLayout.LayoutParams)originContainer.getLayoutParams()).bottomMargin = width13;

        // Styled like contentView, but gray and limited to 2 lines.
        summaryView = new TextView(context);
        summaryView.setIncludeFontPadding(false);
        summaryView.setId(R.id.id_card_note_summary);
        summaryView.setTextColor(0x59222222);
        summaryView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        summaryView.setMaxLines(2);
        summaryView.setTextSize(13);
        summaryView.setLineSpacing(width5, 1);
        summaryView.setText("《百年孤独》，是哥伦比亚作家加西亚·马尔克斯创作的长篇小说，是其代表作，也是拉丁美洲…作品描写了布恩迪亚家族七代人的传奇故事，以及加勒比海沿岸小镇马孔多的百年兴衰，反映了拉丁美洲一个世纪以来风云变幻的历史。作品融入神话传说、民间故事、宗教典故等神秘因素，巧妙地糅合了现实与虚幻，展现出一个瑰丽的想象世界，成为20世纪重要的经典文学巨著之一书山独家发行很值得期待！");

        // Matches noteDescIcon for the quoted text and is also hidden by default.
        originDescIcon = new ImageView(context);
        originDescIcon.setVisibility(View.GONE);
        originDescIcon.setId(R.id.id_card_note_origin_desc_iv);
        originDescIcon.setLayoutParams(new FrameLayout.LayoutParams(width60, width20));
        originDescIcon.setImageDrawable(textShadowDrawable);
        ((FrameLayout.LayoutParams)originDescIcon.getLayoutParams()).bottomMargin = width3;
        ((FrameLayout.LayoutParams)originDescIcon.getLayoutParams()).gravity = Gravity.RIGHT|Gravity.BOTTOM;

        // Same order as the remark block: text first, hint icon on top.
        originContainer.addView(summaryView);
        originContainer.addView(originDescIcon);
        backRL.addView(originContainer);

        // contentLLOP stacks the card and then the time line vertically.
        contentLLOP.addView(backRL);

        RelativeLayout infoRL = new RelativeLayout(context);
        // 24dp side margins set the time line further in than the card's 16dp margins.
        infoRL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)infoRL.getLayoutParams()).leftMargin = width24;
        ((LinearLayout.LayoutParams)infoRL.getLayoutParams()).rightMargin = width24;

        timeView = new TextView(context);
        timeView.setId(R.id.id_card_note_time);
        // Full width with left gravity: the time starts at the left, while the icon strip covers
        // the right end of the same line.
        timeView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeView.setText("刚刚");
        timeView.setTextSize(10);
        timeView.setTextColor(0x59222222);
        timeView.setMaxLines(1);
        timeView.setIncludeFontPadding(false);
        timeView.setGravity(Gravity.LEFT);
        infoRL.addView(timeView);

        contentLLOP.addView(infoRL);

        operationsContainer.addView(contentLLOP);

        // Icon strip 16dp tall, laid over the bottom-right of contentLLOP so the icons share the
        // last line with timeView. Its right margin is only 9dp; each icon also has 15dp of side
        // padding.
        RelativeLayout iconRL = new RelativeLayout(context);
        iconRL.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width16));
        ((FrameLayout.LayoutParams)iconRL.getLayoutParams()).leftMargin = width24;
        ((FrameLayout.LayoutParams)iconRL.getLayoutParams()).rightMargin = width9;
        ((FrameLayout.LayoutParams)iconRL.getLayoutParams()).gravity = Gravity.RIGHT|Gravity.BOTTOM;

        // Share is anchored to the right edge, edit sits left of it and delete left of edit, so
        // the icons read delete, edit, share from left to right.
        shareIcon = new ImageView(context);
        // Ids are set before the LEFT_OF rules read them; an icon without an id would give
        // View.NO_ID, and its neighbour would lose its anchor.
        shareIcon.setId(R.id.id_card_topic_share);
        shareIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width16));
        // 15dp of padding on each side widens the icon's bounds and puts 30dp between neighbouring
        // icon images.
        shareIcon.setPadding(width15, 0, width15, 0);
        shareIcon.setImageDrawable(shareDrawable);
        ((RelativeLayout.LayoutParams)shareIcon.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        editIcon = new ImageView(context);
        editIcon.setId(R.id.id_card_topic_edit);
        editIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width16));
        editIcon.setPadding(width15, 0, width15, 0);
        editIcon.setImageDrawable(editDrawable);
        ((RelativeLayout.LayoutParams)editIcon.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, shareIcon.getId());

        deleteIcon = new ImageView(context);
        deleteIcon.setId(R.id.id_card_topic_del);
        deleteIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width16));
        deleteIcon.setPadding(width15, 0, width15, 0);
        deleteIcon.setImageDrawable(deleteDrawable);
        ((RelativeLayout.LayoutParams)deleteIcon.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, editIcon.getId());

        // RelativeLayout resolves the LEFT_OF rules by id, so the order of these calls does not
        // change the positions.
        iconRL.addView(shareIcon);
        iconRL.addView(editIcon);
        iconRL.addView(deleteIcon);
        operationsContainer.addView(iconRL);

        // Second child of the row, after remarkContainer; the divider becomes the third.
        this.addView(operationsContainer);
        initDivider(context);
    }

    /**
     * Protected, so subclasses can override it; it runs after every other child is added, so what
     * it adds comes last.
     */
    protected void initDivider(Context context) {
        dividerView = new View(context);
        // Full-width band 8dp tall, 16dp below the block above, filled with opaque light gray
        // #F5F5F5.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 8));
        params.topMargin = Util.dipToPixel(context, 16);
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(Color.parseColor("#FFF5F5F5"));
        addView(dividerView);
    }
}
