/*
 * Builds and shows the popup of ideas (reader notes) attached to a highlight or to the text
 * visible on the current page. showIdeaDialog first gets a count and a list from IdeaManager,
 * using one of three lookups chosen by isHightLight and chapId. If the count is not zero, it
 * builds a ListView with a footer and a bottom bar, measures the list, and places the window above
 * or below the tapped rect, whichever side has more room. It then shows the window through
 * mControl, attaches scroll and click listeners that carry the same positions on to later loads,
 * and logs a click event. ButtonBrightnessHelper separately caches a reflected LayoutParams field,
 * and its setBrightness only writes once isAvailable has found that field.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.ListHeightUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.view.widget.IdeaListView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowIdea;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.color.ThemeColors;

public class BookBrowserFragment extends BaseFragment<BookOrderPresenter> implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver
{
    /**
     * Static, so one value is shared by every instance of this fragment; it is not assigned in
     * showIdeaDialog.
     */
    public static boolean sIdeaDialogShowing;
    /**
     * Replaced by each showIdeaDialog call with the window it has just built.
     */
    AbsWindow mIdeaDialog;
    /**
     * Set by showIdeaDialog to the inverse of isHightLight, so it is true when the popup covers
     * the page range rather than a highlight.
     */
    boolean isBottomIdea;
    IdeaManager mIdeaManager;
    public LayoutCore mLayout;
    public BookView mBookView;
    public BaseBook mBook;
    /**
     * Reset to 1 at the start of every showIdeaDialog call, before loadIdeaList is invoked for the
     * new popup.
     */
    int mIdeaLoadCount = 1;

    // Reflective access to WindowManager.LayoutParams#buttonBrightness
    static class ButtonBrightnessHelper
    {
        /**
         * Stays null until isAvailable succeeds; setBrightness does nothing while it is null.
         */
        private static Field sButtonBrightnessField;

        /**
         * On first success the field is cached and true is returned; later calls return true
         * without another lookup. If the class or field is missing, the exception is printed and
         * false is returned, and the field stays null, so the next call repeats the lookup.
         */
        static boolean isAvailable()
        {
            boolean available = true;
            if (sButtonBrightnessField == null)
            {
                try
                {
                    // getField only finds public fields, inherited ones included.
                    sButtonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams")
                            .getField("buttonBrightness");
                    return available;
                } catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                } catch (NoSuchFieldException e)
                {
                    e.printStackTrace();
                }
                // Reached only after one of the caught exceptions, because the success path
                // returns from inside the try.
                available = false;
            }
            return available;
        }

        /**
         * Call isAvailable first, because the write is skipped silently while no field is cached.
         * Reflection errors are printed rather than thrown, so params then keep their previous
         * value.
         */
        static void setBrightness(WindowManager.LayoutParams params, float brightness)
        {
            if (sButtonBrightnessField != null)
            {
                try
                {
                    sButtonBrightnessField.setFloat(params, brightness);
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    // Shows the idea list popup below or above the given rect, whichever side has more room
    private final void showIdeaDialog(Rect r, boolean isHightLight, int startPos, int endPos, int chapId)
    {
        // size and listHightLightIdea are filled by one of the three cases below; if size stays 0,
        // nothing is built or shown.
        mIdeaLoadCount = 1;
        ArrayList<BaseIdea> listHightLightIdea = null;
        int size = 0;
        // With isHightLight true, only chapId 1 and chapId -3 do a lookup; with isHightLight
        // false, the visible page range is queried.
        if (isHightLight)
        {
            if (chapId == 1)
            {
                // Here startPos serves as the highlight's key ID, not as a text position. A
                // missing row leaves hl null and gid -1, and both are still passed on to the
                // manager.
                BookHighLight hl = DBAdapter.getInstance().queryHighLightByKeyID(startPos);
                double gid = -1;
                if (hl != null)
                    gid = hl.getGroupId();

                // The count and the list are fetched separately with the same arguments, so size
                // (the count) and the later listCount (the list length) can differ; each drives
                // different decisions below.
                size = mIdeaManager.getIdeaCount(endPos, gid, hl);
                listHightLightIdea = mIdeaManager.getIdeaList(endPos, gid, hl);

            } else
            {
                // For chapId -3, counts are loaded only when hasIdea returns true for (endPos,
                // startPos). Any other chapId leaves size 0, so no popup is built.
                if (chapId == -3)
                {
                    if (mIdeaManager.hasIdea(endPos, startPos))
                    {
                        size = mIdeaManager.getIdeaCount(endPos, startPos, null);
                        listHightLightIdea = mIdeaManager.getIdeaList(endPos, startPos,
                                null);
                    }
                }
            }

        } else
        {
            // With a null manager, size stays 0 and the method builds nothing.
            if (mIdeaManager != null)
            {
                // The layout's chapter indexes become 1-based IDs by adding 1, so a page inside
                // index 4 gives ID 5.
                int startChapId = mLayout.getPageMinChapterIndex() + 1;
                int endChapId = mLayout.getPageMaxChapterIndex() + 1;
                float startChapOffset = mLayout.getPageMinPercentInChapter();
                float endChapOffset = mLayout.getPageMaxPercentInChapter();

                // When the page spans two chapters, the query covers startChapOffset to the end of
                // the start chapter only. For example, min 0.8 in chapter 5 and max 0.1 in chapter
                // 6 give chapter 5, from 0.8 to 1.
                if (endChapId != startChapId)
                    endChapOffset = 1;

                // A count is taken only when the bottom info bar is enabled or the book is a fine
                // book; otherwise size is 0 and no popup appears, even though the list is still
                // fetched.
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar || mBook.isFineBook())
                    size = mIdeaManager.getPercentIdeaCount(startChapId, startChapOffset, endChapOffset);
                else
                    size = 0;
                listHightLightIdea = mIdeaManager.getPercentIdeaList(startChapId, startChapOffset,
                        endChapOffset);
            }

        }

        if (size != 0)
        {
            // A null list counts as empty here; later it is only indexed inside the loop bounded
            // by this value.
            int listCount = listHightLightIdea == null ? 0 : listHightLightIdea.size();

            int bookViewHeight = mBookView.getMeasuredHeight();
            int startLeft = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
            // The popup leaves startLeft on both sides of the book view, and the same startLeft
            // later becomes the window's x position.
            int width = mBookView.getMeasuredWidth() - startLeft * 2;
            // This 54dp default is kept only when the list is empty; otherwise it is replaced by
            // the measured list height.
            int height = Util.dipToPixel(getActivity(), 54);

            int minHigh = Util.dipToPixel(getActivity(), 50);

            int bottomTextMinHigh = Util.dipToPixel(getActivity(), 24);

            boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;

            IdeaListView lv = new IdeaListView(getActivity());
            View layout = View
                    .inflate(getActivity(), R.layout.dialog_idea_list_view_foot_layout, null);
            lv.setId(R.id.idea_dialog_listView);
            // Zero divider height, a transparent cache hint and selector, and no overscroll let
            // the popup's own background show through.
            lv.setDividerHeight(0);
            lv.setCacheColorHint(0);
            lv.setSelector(new ColorDrawable(0));
            lv.setVerticalScrollBarEnabled(false);
            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The footer is attached before setAdapter, because older ListView versions reject
            // addFooterView once an adapter is set.
            lv.addFooterView(layout);
            IdeaListAdapter adapter = new IdeaListAdapter(listHightLightIdea, isNight, isHightLight);
            lv.setAdapter(adapter);

            boolean isDownWindow = false;

            // The footer switches to its loading state only when the list already has items.
            if (listCount > 0)
                showFooterLoading(lv, layout);

            // Both bitmaps are used only for their sizes; the arrow image actually displayed is
            // set later with setImageResource.
            Bitmap iconOn = VolleyLoader.getInstance().get(getActivity(),
                    R.drawable.idea_triangle_on);
            Bitmap iconDown = VolleyLoader.getInstance().get(getActivity(),
                    R.drawable.idea_triangle_down);

            // Integer math gives 10/23 of the up-arrow height; a 46 px bitmap gives 20.
            int arrow = iconOn.getHeight() * 10 / 23;

            StringBuilder sb = new StringBuilder();
            // For entries where isOrthersIdea is false, private ones lower size by one, and the
            // rest add getUnique plus a comma to sb. Other entries change neither.
            for (int i = 0; i < listCount; i++)
            {
                BaseIdea ideaEntity = listHightLightIdea.get(i);
                if (!ideaEntity.isOrthersIdea())
                {
                    if (ideaEntity.isPrivate())
                    {
                        size--;
                    } else
                    {
                        sb.append(ideaEntity.getUnique());
                        sb.append(",");
                    }
                }
            }
            // Drops the trailing comma, so uniques a and b give "a,b"; an empty builder is left
            // unchanged.
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);

            boolean hasIdea = listCount > 0;
            // With items present, height becomes what ListHeightUtil measures for this adapter at
            // the popup width, with 3 passed through as given.
            if (hasIdea)
                height = ListHeightUtil.measureListHeight(lv, adapter, 3, width);

            // Integer 3/23 of the up-arrow height, so 46 px gives 6; used as the list's top margin
            // in the upward layout.
            int juhaoFooterAndMarginTop = iconOn.getHeight() * 3 / 23;
            // For example, padding 30, iconDown height 46, margin 6 and minHigh 150 give 232; with
            // a list height of 300, maxUpHeight is 532.
            int bottomLayoutHeightSpace = padding + iconDown.getHeight() + juhaoFooterAndMarginTop
                    + minHigh;

            int maxUpHeight = height + bottomLayoutHeightSpace;
            // Starts as the down-arrow width and switches to the up-arrow width in the downward
            // branch. It is used both to center the arrow and to compute the window pivot.
            int dimenWidth = iconDown.getWidth();

            // Status text centered over the list area; it shows the loading tip when the list is
            // empty and starts disabled.
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13.5f);
            tv.setTextColor(isNight ? APP.getResources().getColor(
                    R.color.color_dark_text_primary) : APP.getResources().getColor(
                    R.color.color_common_text_primary));

            final RelativeLayout windowControl = new RelativeLayout(getActivity());
            RelativeLayout outLayout = new RelativeLayout(getActivity());
            // These ids let RelativeLayout rules and later lookups find these views.
            outLayout.setId(R.id.idea_dialog_bg_context_view);

            final ImageView iconImages = new ImageView(getActivity());
            iconImages.setId(R.id.idea_dialog_arrow_icon);

            // Holds a 1 px top rule, the write link on the left and, for highlight popups, the
            // all-ideas link on the right.
            final RelativeLayout bottomLayout = new RelativeLayout(getActivity());
            View line = new View(getActivity());
            line.setBackgroundColor(getResources().getColor(R.color.color_common_text_tertiary));
            RelativeLayout.LayoutParams lineParm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            bottomLayout.addView(line, lineParm);
            final TextView bottomText = new TextView(getActivity());
            bottomText.setTextSize(14);
            bottomText.setSingleLine();
            bottomText.setGravity(Gravity.CENTER_VERTICAL);
            final String bottomStr = getResources().getString(R.string.idea_list_bottom_tip);
            bottomText.setText(bottomStr);
            bottomText.setTextColor(isNight ? APP.getResources().getColor(
                    R.color.bookshelf_idea_night_click_color) : APP.getResources().getColor(
                    R.color.color_common_text_tertiary));
            RelativeLayout.LayoutParams bottomlineParm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, minHigh);
            bottomlineParm.addRule(RelativeLayout.CENTER_VERTICAL);
            bottomlineParm.leftMargin = Util.dipToPixel(getActivity(), 12);
            bottomlineParm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Despite the name, this 20dp value sets the write icon's square bounds, not a
            // padding.
            int drawablePadding = Util.dipToPixel(getContext(), 20);
            Drawable ideaDrawable = getResources().getDrawable(
                    R.drawable.icon_idea_bottom_write);
            ideaDrawable.setBounds(0, 0, drawablePadding, drawablePadding);
            bottomText.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 5));
            bottomText.setCompoundDrawables(ideaDrawable, null, null, null);
            bottomLayout.addView(bottomText, bottomlineParm);
            bottomText.setOnClickListener(new WriteIdeaClickListener(this, listHightLightIdea, isHightLight,
                    bottomStr, startPos, chapId)
            );
            // The all-ideas link appears only for highlight popups whose size is still positive
            // after private entries were subtracted.
            if (size > 0 && isHightLight)
            {
                LinearLayout allIdeaLayout = new LinearLayout(getActivity());
                int leftPadding = Util.dipToPixel2(getActivity(), 15);
                allIdeaLayout.setPadding(leftPadding, 0, leftPadding, 0);
                allIdeaLayout.setId(R.id.idea_dialog_bottom_all_idea);
                allIdeaLayout.setGravity(Gravity.CENTER);
                ImageView ideaImg = new ImageView(getActivity());
                ideaImg.setImageResource(R.drawable.icon_for_all_idea);
                ideaImg.setPadding(0, Util.dipToPixel2(getActivity(), 1), 0, 0);
                allIdeaLayout.addView(ideaImg);
                TextView ideaText = new TextView(getActivity());
                ideaText.setTextSize(14);
                ideaText.setSingleLine();
                ideaText.setGravity(Gravity.CENTER_VERTICAL);
                ideaText.setPadding(Util.dipToPixel(getActivity(), 6), 0, 0, 0);
                ideaText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                // Up to 15 shows fixed text; above that, the count formatted by Util.getFormatNum
                // is inserted into the format string.
                if (size <= 15)
                    ideaText.setText(getResources().getString(R.string.idea_list_bottom_all_text));
                else
                    ideaText.setText(String.format(
                            getResources().getString(R.string.idea_list_bottom_text),
                            Util.getFormatNum(size)));

                allIdeaLayout.addView(ideaText);
                RelativeLayout.LayoutParams ideaImgParm = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, minHigh);
                ideaImgParm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bottomLayout.addView(allIdeaLayout, ideaImgParm);
                allIdeaLayout.setOnClickListener(
                        new AllIdeasClickListener(this, isHightLight, chapId,
                                startPos, listHightLightIdea, endPos));
                View verticalLine = new View(getActivity());
                verticalLine.setBackgroundColor(ThemeColors.withAlpha(
                        getResources().getColor(R.color.colorPrimaryDark), 0.15f));
                // The divider is 1dp converted to pixels, capped at 2 px.
                RelativeLayout.LayoutParams vParam = new RelativeLayout.LayoutParams(Math.min(2, Util.dipToPixel(getActivity(), 1)),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                vParam.topMargin = Util.dipToPixel(getActivity(), 8);
                vParam.bottomMargin = vParam.topMargin;
                // LEFT_OF resolves through the id given to allIdeaLayout above.
                vParam.addRule(RelativeLayout.LEFT_OF, allIdeaLayout.getId());
                bottomLayout.addView(verticalLine, vParam);
            }

            // windowHeight starts as the space above the rect. For example, view height 2000,
            // r.top 400, r.bottom 460 and padding 30 give 370 above and 1510 below.
            int windowHeight = r.top - padding;
            int spaceBelow = bookViewHeight - r.bottom - padding;
            int downW;
            RelativeLayout.LayoutParams layParm;
            RelativeLayout.LayoutParams iconParm;
            // The downward layout wins only with strictly more room below; a tie goes above.
            if (windowHeight < spaceBelow)
            {
                isDownWindow = true;
                // The wanted height is the list plus padding, arrow, arrow offset and bar, then
                // clamped to spaceBelow. For example, 300 + 30 + 46 + 20 + 150 = 546 fits within
                // 1510.
                windowHeight = height + padding + iconOn.getHeight() + arrow + minHigh;
                dimenWidth = iconOn.getWidth();
                // The window's top edge sits at the rect's bottom.
                downW = r.bottom + 0;
                if (spaceBelow <= windowHeight)
                    windowHeight = spaceBelow;

                if (isNight)
                    iconImages.setImageResource(R.drawable.idea_triangle_night_on);
                else
                    iconImages.setImageResource(R.drawable.idea_triangle_on);
                iconParm = new RelativeLayout.LayoutParams(iconOn.getWidth(), iconOn.getHeight());
                iconParm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // Centers the arrow on the rect's middle in popup coordinates, then keeps it at
                // least 4dp from each edge. For example, r.left 500, r.right 700, arrow width 46
                // and startLeft 45 give 532. The min is applied last, so it wins when the popup is
                // very narrow.
                int iconOnLeft = Math.max(Util.dipToPixel(getActivity(), 4), r.left
                        + (r.right - r.left) / 2 - dimenWidth / 2 - startLeft);
                iconParm.leftMargin = Math.min(iconOnLeft, width - dimenWidth - Util.dipToPixel(getActivity(), 4));
                iconParm.topMargin = 0;
                outLayout.addView(iconImages, iconParm);

                // The list gets what remains after padding, bar, arrow offset and arrow height,
                // and sits just below the arrow. With 546 this gives 300, the measured height.
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding - minHigh - arrow - iconOn.getHeight());
                layParm.setMargins(0, iconOn.getHeight() + 0 + 0, 0, 0);
                outLayout.addView(lv, layParm);

                final RelativeLayout upClick = new RelativeLayout(getActivity());
                upClick.setId(R.id.idea_dialog_bottom_click_layout_up);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        minHigh);
                layParm.leftMargin = Util.dipToPixel(getActivity(), 3);
                layParm.rightMargin = Util.dipToPixel(getActivity(), 3);
                // Lifts the bottom bar by the arrow offset inside its click container.
                layParm.bottomMargin = arrow - 0;
                layParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                upClick.addView(bottomLayout, layParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin)
                                + minHigh + 0);
                // Pushes the click container down to the bar's slot near the bottom of the content
                // area.
                layParm.topMargin = windowHeight - minHigh
                        - getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin)
                        - padding - 0;
                layParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                outLayout.addView(upClick, layParm);

                View outlineBorder = new View(getActivity());
                outlineBorder.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer
                        : R.drawable.idea_day_top_layer);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
                layParm.topMargin = iconOn.getHeight() + 0 + 0;
                layParm.leftMargin = getResources().getDimensionPixelSize(
                        R.dimen.item_idea_content_padding);
                layParm.rightMargin = getResources().getDimensionPixelSize(
                        R.dimen.item_idea_content_padding);
                outLayout.addView(outlineBorder, layParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        bottomTextMinHigh);
                // Centers the status text vertically: half the arrow height, plus half the content
                // area above the bar, minus half the text view's height.
                layParm.topMargin = iconOn.getHeight() / 2 + (windowHeight - padding - minHigh - 0) / 2
                        - layParm.height / 2;
                layParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
                outLayout.addView(tv, layParm);

                outLayout.setBackgroundResource(isNight ? R.drawable.idea_content_night_on
                        : R.drawable.idea_content_on);

                // The frame plus its bottom margin fill exactly windowHeight, leaving the padding
                // gap on the side away from the rect.
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding + 0);
                layParm.bottomMargin = padding;
                windowControl.addView(outLayout, layParm);
                // With no items in the downward layout, the bar gets its own background.
                if (listCount == 0)
                    bottomLayout
                            .setBackgroundResource(isNight ? R.drawable.shape_bookshelf_idealist_bottom_bg_night
                                    : R.drawable.shape_bookshelf_idealist_bottom_bg);
            } else
            {
                // Upward height is capped at maxUpHeight; the window then ends at the rect's top.
                // For example, 370 against 532 stays 370, so downW is 30.
                if (windowHeight > maxUpHeight)
                    windowHeight = maxUpHeight;
                downW = r.top - windowHeight;
                RelativeLayout outlineBorder = new RelativeLayout(getActivity());
                outlineBorder.setId(R.id.idea_dialog_out_list_control);
                // The list is placed in its own container, with the down arrow and the bar taking
                // the bottom part of the frame.
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding - minHigh - iconDown.getHeight() - 0);
                layParm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layParm.topMargin = juhaoFooterAndMarginTop + 0;
                outlineBorder.addView(lv, layParm);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding - minHigh - iconDown.getHeight());
                outLayout.addView(outlineBorder, layParm);

                final RelativeLayout downClick = new RelativeLayout(getActivity());
                downClick.setId(R.id.idea_dialog_bottom_click_layout_down);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        minHigh);
                layParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Leaves room for the down arrow beneath the bar inside downClick.
                layParm.bottomMargin = iconDown.getHeight() - 0;
                layParm.leftMargin = Util.dipToPixel(getActivity(), 3);
                if (isNight)
                    layParm.rightMargin = Util.dipToPixel(getActivity(), 3) - 0;
                else
                    layParm.rightMargin = Util.dipToPixel(getActivity(), 3);
                downClick.addView(bottomLayout, layParm);
                if (isNight)
                    iconImages.setImageResource(R.drawable.idea_triangle_night_down);
                else
                    iconImages.setImageResource(R.drawable.idea_triangle_down);
                iconParm = new RelativeLayout.LayoutParams(iconDown.getWidth(),
                        iconDown.getHeight());
                iconParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Same centering and 4dp clamp as the downward layout, but measured with the
                // down-arrow width.
                int iconLeft = Math.max(Util.dipToPixel(getActivity(), 4), r.left
                        + (r.right - r.left) / 2 - dimenWidth / 2 - startLeft);
                iconParm.leftMargin = Math.min(iconLeft, width - dimenWidth - Util.dipToPixel(getActivity(), 4));

                downClick.addView(iconImages, iconParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin)
                                + minHigh + iconDown.getHeight() + 0);
                RelativeLayout.LayoutParams lp = layParm;
                // lp is the same object as layParm, so this reads the height just set:
                // windowHeight - height - padding.
                layParm.topMargin = windowHeight - lp.height - padding;
                layParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                outLayout.addView(downClick, layParm);

                View outlineBorder2 = new View(getActivity());
                outlineBorder2.setBackgroundResource(isNight ? R.drawable.idea_night_top_layer
                        : R.drawable.idea_day_top_layer);
                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
                layParm.addRule(RelativeLayout.ALIGN_TOP, R.id.idea_dialog_listView);
                layParm.topMargin = juhaoFooterAndMarginTop + 0;
                layParm.leftMargin = getResources().getDimensionPixelSize(
                        R.dimen.item_idea_content_padding);
                layParm.rightMargin = getResources().getDimensionPixelSize(
                        R.dimen.item_idea_content_padding);
                outLayout.addView(outlineBorder2, layParm);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        bottomTextMinHigh);
                // Centers the status text in the content area above the bar and the arrow.
                layParm.topMargin = 0 + (windowHeight - padding - minHigh - iconDown.getHeight()) / 2
                        - layParm.height / 2;
                layParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
                outLayout.addView(tv, layParm);

                outLayout.setBackgroundResource(isNight ? R.drawable.idea_content_night_down
                        : R.drawable.idea_content_down);

                layParm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        windowHeight - padding + 0);
                // Mirrors the downward layout: the padding gap sits at the top, away from the
                // rect.
                layParm.topMargin = padding;
                windowControl.addView(outLayout, layParm);
            }

            // The tip listener gets the same positions, the unique list, the direction and the
            // footer, so it can request more loads.
            tv.setOnClickListener(new IdeaTipClickListener(this, tv, lv, isHightLight, startPos,
                    endPos, chapId, sb, isDownWindow, layout));
            tv.setEnabled(false);

            if (listCount == 0)
                tv.setText(getResources().getString(R.string.idea_loading_tip));

            // Loading starts before the window is built and shown, using the comma-joined uniques
            // from sb.
            loadIdeaList(lv, tv, isHightLight, startPos, endPos, chapId, sb.toString(),
                    isDownWindow, layout);

            WindowIdea win;
            // The window sits at (startLeft, downW) with size width by windowHeight; the extra
            // false argument is passed only when the list is empty.
            if (!hasIdea)
                win = new WindowIdea(getActivity().getApplicationContext(), startLeft, downW,
                        width,
                        windowHeight, false);
            else
                win = new WindowIdea(getActivity().getApplicationContext(), startLeft, downW,
                        width,
                        windowHeight);
            mIdeaDialog = win;
            isBottomIdea = !isHightLight;
            win.noPaddingTop = true;
            // The pivot's y is 0 (top) for a downward window and 1 for an upward one; its x is the
            // arrow center as a fraction of the width. For example, (532 + 23) / 990 gives about
            // 0.56.
            win.setWindowPivotY(isDownWindow ? 0 : 1,
                    (iconParm.leftMargin + dimenWidth / 2) * 1.0f / width);
            win.setBodyView(windowControl);

            win.setListenerWindowStatus(new IdeaWindowStatusListener(this, isHightLight)
            );

            // The window is handed to mControl under the given numeric id.
            mControl.show(900000002, win);

            // Registered after show, with the same arguments as the tip listener.
            lv.setOnScrollListener(new IdeaScrollListener(this, lv, layout, tv, isHightLight,
                    startPos, endPos, chapId, sb, isDownWindow)
            );

            // Both events carry the same keys, with page_key set to the book ID; only note_type
            // and the event name differ between highlight popups and page-range popups.
            if (isHightLight)
            {
                ArrayMap<String, String> valueStr = new ArrayMap<String, String>();
                valueStr.put("page_type", "reading");
                valueStr.put("page_name", "书籍阅读页");
                valueStr.put("page_key", String.valueOf(mBook.getBookItem().mBookID));
                valueStr.put("cli_res_type", "entre_note");
                valueStr.put("cli_res_name", "想法入口");
                valueStr.put("note_type", "number");
                BEvent.clickEvent(valueStr, true, null);

                BEvent.event("visitCtt_d");
            } else
            {
                ArrayMap<String, String> valueStr = new ArrayMap<String, String>();
                valueStr.put("page_type", "reading");
                valueStr.put("page_name", "书籍阅读页");
                valueStr.put("page_key", String.valueOf(mBook.getBookItem().mBookID));
                valueStr.put("cli_res_type", "entre_note");
                valueStr.put("cli_res_name", "想法入口");
                valueStr.put("note_type", "bottom");
                BEvent.clickEvent(valueStr, true, null);
                BEvent.event("visitCtt_b");
            }
        }
    }
}
