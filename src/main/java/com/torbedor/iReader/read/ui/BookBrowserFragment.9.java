/*
 * Runs the reader screen's highlight and idea (note) flows: it opens the idea dialog for a
 * highlighted paragraph or for the whole page, pages idea lists in from the idea manager, and
 * resizes and animates the idea popup as list content arrives. It also copies, reports or
 * annotates the current highlight. These paths share currentHighLight, currentHighLightId,
 * ideaDialog and ideaLoadCount, which grows by one with every page request. Actions that finish
 * with a highlight end in clearHighLightSelection, which dismisses window 900000003, clears the
 * highlighter picture, exits highlight mode in the layout core and schedules a refresh. A nested
 * helper reaches the button-brightness window attribute through reflection.
 */
package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.ListHeightUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowIdea;
import com.torbedor.net.CacheHttpChannel;
import app.cloud.CloudUtil;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Receives native layout events through JNIEventCallback and EPUB font switches through
 * GlobalObserver; the members below cover the highlight and idea side of the reader.
 */
public class BookBrowserFragment extends BaseFragment<BookOrderPresenter>
        implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver
{
    public static boolean ideaDialogVisible;
    public static boolean sDebugFlag = false;
    public BaseBook book;
    public LayoutCore layoutCore;
    public BookView bookView;
    public MotionEvent lastEvent = null;
    public boolean isAutoTurnEnabled;
    HighLighter highLighter;
    IdeaManager ideaManager;
    BookHighLight currentHighLight;
    /**
     * Holds the id returned by book.getOffsetAt when addNote creates a new highlight; saveIdea
     * falls back to a database lookup by this id when currentHighLight is null.
     */
    long currentHighLightId;
    Time mLastActiveTime = new Time();
    IdeaDialog ideaDialog;
    FrameLayout container;
    /**
     * Page number for the next idea request; it starts at 1 and is post-incremented per request,
     * so the first call sends 1 and leaves 2, and the second sends 2 and leaves 3, which is the
     * first time the "load" click event fires.
     */
    int ideaLoadCount = 1;
    GuideManager guideView;
    /**
     * Set by setNoteContent: it becomes false whenever its url argument is non-empty.
     */
    boolean mPageReady = true;
    boolean ideaListLoading = false;
    boolean ideaListShown = false;
    private String mPendingUrl, mPendingTitle;

    private void loadAvatar(final ImageView imageView, final String userName)
    {
        // Shows the default avatar first, so the view never keeps a previous image while the fetch
        // is pending; the tag records the expected avatar path on the view.
        imageView.setImageResource(R.drawable.idea_default_avatar);
        String str = PATH.getUsrHeadPicPath(userName);
        imageView.setTag(R.id.bitmap_str_key, str);
        // The remote fetch depends on whether the signed-in account has an avatar, not on userName
        // itself.
        if (!StringUtil.isEmpty(Account.getInstance().getAvatar()))
            VolleyLoader.getInstance().get(userName, str, new AvatarImageListener(this, imageView));
    }

    private void showIdeaWindow(final ArrayList<BaseIdea> modelList, boolean fromHighLight, String paragraph, int _uid, int from)
    {
        int uid = _uid;
        String highlightContent;
        String ideaText;
        boolean isEmptyIdeaText;
        boolean isPrivate;
        if (fromHighLight)
        {
            // With from == 1, _uid is a highlight key id and is resolved to its group id, falling
            // back to the first idea's group id and then to -1. With from == -3, _uid is kept as a
            // group id; any other value becomes -1. Example: from 1, uid 42, stored row with group
            // 7 gives highlightParagraph(7).
            if (from == 1)
            {
                BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(uid);
                if (bookHighLight != null)
                    uid = (int) bookHighLight.getGroupId();
                else if ((modelList != null) && (modelList.size() > 0))
                    uid = (int) modelList.get(0).getGroupId();
                else
                    uid = -1;
            } else if (from != -3)
                uid = -1;
            // highlightParagraph must run first, because getHighlightContent and the chapter index
            // below read the paragraph it has just selected.
            layoutCore.highlightParagraph(uid);
            highlightContent = layoutCore.getHighlightContent(-1, 0);
            // Chapter index is zero-based in the layout core, so +1 gives the one-based chapter id
            // that the idea manager is keyed by.
            ideaText = ideaManager.getIdeaText(layoutCore.getHighlightParagraphChapterIndex() + 1, (double) uid);
            isEmptyIdeaText = TextUtils.isEmpty(ideaText);
            isPrivate = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("way", "1");
            BEvent.event("ps_note", arrayMap);
        } else
        {
            // Page-level ideas quote the whole page, start with no existing text and use uid -1,
            // so no paragraph group is bound to the dialog.
            highlightContent = layoutCore.getPageContent();
            isPrivate = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ideaText = "";
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("way", "1");
            BEvent.event("bkmu_idea", arrayMap);
            isEmptyIdeaText = true;
            uid = -1;
        }
        // The last argument is true only when the book, its book item and a positive mBookID all
        // exist.
        Bundle arguments = IdeaDialog.createArgumentsWithHint(highlightContent, paragraph, ideaText, isPrivate, book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0 ? true : false);
        saveIdeaState(arguments);
        // The listener captures the resolved uid and the privacy and empty-text flags as they were
        // when the dialog opened, so it can compare them after editing.
        ideaDialog = new IdeaDialog(getActivity(), new IdeaDialogListener(this, fromHighLight, uid, isPrivate, isEmptyIdeaText), arguments);
        ideaDialog.show();
        // Window 900000002 is dismissed once the dialog is up; resizeIdeaList treats that id as
        // the idea window.
        mControl.dissmiss(900000002);
        // Click analytics for opening the note dialog, keyed by the current book id.
        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
        arrayMap.put("page_type", "reading");
        arrayMap.put("page_name", "书籍阅读页");
        arrayMap.put("page_key", String.valueOf(this.book.getBookItem().mBookID));
        arrayMap.put("cli_res_type", "take_note");
        arrayMap.put("cli_res_name", "写想法");
        arrayMap.put("block_type", "window");
        arrayMap.put("block_name", "想法弹窗");
        BEvent.clickEvent(arrayMap, true, null);
    }

    public void loadIdeaList(final ListView listView, final TextView titleText, final boolean fromHighLight, final int gid, final int groupId, final int uid, final String cloudPara, final boolean isNight, final View footerView)
    {
        // Marks that an idea list has been shown; the callback is built before the first request
        // and the listener is handed the same parameters so it can ask for further pages.
        ideaListShown = true;
        IdeaLoadCallback callback = new IdeaLoadCallback(listView, titleText, getResources(), footerView, fromHighLight);
        loadIdeaPage(fromHighLight, gid, groupId, uid, cloudPara, callback);
        callback.setListener(new IdeaListListener(this, isNight, footerView, fromHighLight, gid, groupId, uid, cloudPara, callback));

    }

    private void loadIdeaPage(final boolean fromHighLight, final int gid, final int groupId, final int uid, final String cloudPara, IdeaLoadCallback callback)
    {
        // For highlight ideas, uid picks how gid is read: 1 means a highlight key id looked up for
        // its group, -3 means gid already is the group id, and anything else leaves groupid at
        // -1.0. Highlight pages hold 15 ideas.
        if (fromHighLight)
        {
            double groupid = -1.0D;
            BookHighLight originSelectedHighLight = null;
            if (uid == 1)
            {
                originSelectedHighLight = DBAdapter.getInstance().queryHighLightByKeyID(gid);
                if (originSelectedHighLight != null)
                    groupid = originSelectedHighLight.getGroupId();
            } else if (uid == -3)
                groupid = gid;
            ideaManager.loadIdeaPage(groupId, groupid, originSelectedHighLight, ideaLoadCount++, 15, cloudPara, callback);
        } else
        {
            // Page-level ideas use one-based chapter ids and the page's start and end percent
            // within the chapter.
            int curMinChapterId = layoutCore.getPageMinChapterIndex() + 1;
            int curMaxChapterId = layoutCore.getPageMaxChapterIndex() + 1;
            float curMinPercent = layoutCore.getPageMinPercentInChapter();
            float curMaxPercent = layoutCore.getPageMaxPercentInChapter();

            // When the page crosses a chapter boundary, only the starting chapter is queried, up
            // to its end. Example: page from index 4 at 0.9 to index 5 at 0.1 queries chapter 5
            // from 0.9 to 1.0, three ideas per page.
            if (curMaxChapterId != curMinChapterId)
                curMaxPercent = 1.0F;
            ideaManager.loadIdeaPage(curMinChapterId, curMinPercent, curMaxPercent, ideaLoadCount++, 3, cloudPara, callback);
        }
        if (ideaLoadCount > 2)
        {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("page_type", "reading");
            arrayMap.put("page_name", "书籍阅读页");
            arrayMap.put("page_key", String.valueOf(this.book.getBookItem().mBookID));
            arrayMap.put("cli_res_type", "load");
            arrayMap.put("cli_res_name", "加载");
            arrayMap.put("block_type", "window");
            arrayMap.put("block_name", "想法弹窗");
            BEvent.clickEvent(arrayMap, true, null);
        }
    }

    /**
     * Grows or shrinks the idea popup so that it fits the measured list; synchronized so that two
     * resizes cannot interleave their layout-param updates.
     */
    private synchronized void resizeIdeaList(ListView ideaList, boolean responseUpdate)
    {
        // Both values are pixel sizes; the first offsets the content image in the upward
        // animation, the second is the popup's side margin.
        final int lrMarginDP = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int lrMarginPX = getResources().getDimensionPixelSize(R.dimen.dialog_idea_lr_margin);

        // Once footers are added, ListView wraps the adapter in a HeaderViewListAdapter, so the
        // real IdeaListAdapter is unwrapped here.
        IdeaListAdapter ideaAdapter = null;
        if (ideaList.getAdapter() instanceof IdeaListAdapter)
            ideaAdapter = (IdeaListAdapter) ideaList.getAdapter();
        else if (ideaList.getAdapter() instanceof HeaderViewListAdapter)
        {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) ideaList.getAdapter();
            ListAdapter listAdapter = headerAdapter.getWrappedAdapter();
            ideaAdapter = (IdeaListAdapter) listAdapter;
        }

        // 54 dp is the baseline height, used for an empty list; heightDiff below is measured
        // against it.
        int appropriateHeight = Util.dipToPixel(getActivity(), 54);
        int listContentHeight = 0;

        if (ideaAdapter == null || ideaAdapter.getCount() == 0)
            listContentHeight = appropriateHeight;
        else
            listContentHeight = ListHeightUtil.measureListHeight(ideaList, ideaAdapter, 3, bookView.getMeasuredWidth() - (lrMarginPX << 1));

        // Measuring happens first, but nothing is changed unless the idea window is on screen.
        if (!mControl.isShowing(900000002))
            return;
        AbsWindow wIdea = mControl.getWindow(900000002);
        if (wIdea != null && wIdea instanceof WindowIdea)
        {
            View contentView = ((WindowIdea) wIdea).getChildAt(0);
            View contentImgView = contentView.findViewById(R.id.idea_dialog_bg_context_view);
            View clickLayoutUp = contentImgView.findViewById(R.id.idea_dialog_out_list_control);
            int heightDiff = listContentHeight - appropriateHeight;

            // When responding to an update, the popup grows downward and is clamped so that its
            // bottom stays within the book view. Example: top 600, height 300, diff 200, screen
            // 1000 gives 1100 ≥ 1000, so diff becomes 100.
            if (responseUpdate)
            {
                int screenHeight = bookView.getMeasuredHeight();
                int contentCurrY = ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin;
                if (contentCurrY + ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).height + heightDiff >= screenHeight)
                    heightDiff = screenHeight - (contentCurrY + ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).height);
            } else if (heightDiff > ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin)
                heightDiff = ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin;

            int tempY;
            tempY = responseUpdate ? ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin : ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).topMargin - heightDiff;
            // A fresh LayoutParams replaces the old one; only the width, the new height,
            // leftMargin and topMargin are carried over, so any rules on the old params are
            // dropped.
            RelativeLayout.LayoutParams Lp_contentView = new RelativeLayout.LayoutParams(contentView.getWidth(), contentView.getHeight() + heightDiff);
            Lp_contentView.leftMargin = ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).leftMargin;
            Lp_contentView.topMargin = tempY;
            contentView.setLayoutParams(Lp_contentView);

            RelativeLayout.LayoutParams Lp_contentImgView = new RelativeLayout.LayoutParams(contentImgView.getWidth(), contentImgView.getHeight() + heightDiff);
            contentImgView.setLayoutParams(Lp_contentImgView);

            // The upper click area is stretched only when growing upward.
            if (!responseUpdate && clickLayoutUp != null)
            {
                RelativeLayout.LayoutParams Lp_clickLayoutUp = new RelativeLayout.LayoutParams(clickLayoutUp.getWidth(), clickLayoutUp.getHeight() + heightDiff);
                clickLayoutUp.setLayoutParams(Lp_clickLayoutUp);
            }

            // The list itself grows by the same clamped diff, keeping it in step with its
            // container.
            ViewGroup.LayoutParams ideaListParams = ideaList.getLayoutParams();
            ideaListParams.height = ideaList.getHeight() + heightDiff;
            ideaList.setLayoutParams(ideaListParams);

            // animateViews takes parallel arrays indexed like the view array: start heights, end
            // heights, start y and end y.
            if (responseUpdate)
            {
                View clickUp = contentImgView.findViewById(R.id.idea_dialog_bottom_click_layout_up);
                // Downward growth: the content image animates from its old height to the new one,
                // while the lower click area slides down by heightDiff.
                if (contentImgView != null && clickUp != null)
                    animateViews(new View[]{contentImgView, clickUp}, new int[]{contentImgView.getHeight(), 0}, new int[]{contentImgView.getHeight() + heightDiff, 0}, new int[]{0, ((RelativeLayout.LayoutParams) clickUp.getLayoutParams()).topMargin}, new int[]{0, ((RelativeLayout.LayoutParams) clickUp.getLayoutParams()).topMargin + heightDiff}, 300);
            } else
            {
                View clickDown = contentImgView.findViewById(R.id.idea_dialog_bottom_click_layout_down);
                // Upward growth: the content image slides from heightDiff below its final top to
                // that top, the lower click area moves down by heightDiff, and the upper click
                // area grows by heightDiff.
                if (contentImgView != null && clickDown != null && clickLayoutUp != null)
                    animateViews(new View[]{contentImgView, clickDown, clickLayoutUp}, new int[]{contentImgView.getHeight(), 0, clickLayoutUp.getHeight()}, new int[]{contentImgView.getHeight() + heightDiff, 0, clickLayoutUp.getHeight() + heightDiff}, new int[]{((RelativeLayout.LayoutParams) contentImgView.getLayoutParams()).topMargin + heightDiff + lrMarginDP, ((RelativeLayout.LayoutParams) clickDown.getLayoutParams()).topMargin, 0}, new int[]{((RelativeLayout.LayoutParams) contentImgView.getLayoutParams()).topMargin + lrMarginDP, ((RelativeLayout.LayoutParams) clickDown.getLayoutParams()).topMargin + heightDiff, 0}, 300);
            }
        }
    }

    /**
     * Drives one 0→1 ValueAnimator; the listener interpolates each view between its start and end
     * values for the given duration in milliseconds.
     */
    private void animateViews(final View[] viewArray, final int[] heightStart, int[] heightEnd, int[] yStart, int[] yEnd, int duration)
    {
        if (viewArray == null)
            return;

        // View.setFrame is not public, so it is looked up by reflection and handed to the
        // listener.
        final Method setFrame = Util.getMethod(View.class, "setFrame", int.class, int.class, int.class, int.class);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        alphaAnimator.addUpdateListener(new ViewAnimatorListener(this, viewArray, yStart, yEnd, heightStart, heightEnd, setFrame));
        alphaAnimator.setDuration(duration).start();
    }

    /**
     * Returns the list's adapter, unwrapping a header wrapper; when the list has neither kind, a
     * new empty adapter is returned without being attached.
     */
    private IdeaListAdapter getIdeaAdapter(ListView ideaList, boolean isNight)
    {
        IdeaListAdapter ideaAdapter = new IdeaListAdapter(null, false, isNight);
        if (ideaList.getAdapter() instanceof IdeaListAdapter)
            ideaAdapter = ((IdeaListAdapter) ideaList.getAdapter());
        else if (ideaList.getAdapter() instanceof HeaderViewListAdapter)
        {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) ideaList.getAdapter();
            ListAdapter listAdapter = headerAdapter.getWrappedAdapter();
            ideaAdapter = (IdeaListAdapter) listAdapter;
        }
        return ideaAdapter;
    }

    private void showFooterLoading(ListView ideaList, View footer)
    {
        // Acts only when exactly one footer is attached; if the loading image is not a frame
        // animation, the footer is removed instead of showing a static image.
        if (ideaList.getFooterViewsCount() == 1)
        {
            footer.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
            ((TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt)).setVisibility(View.INVISIBLE);
            ImageView loadingImg = ((ImageView) footer.findViewById(R.id.idea_list_view_foot_loading_img));
            loadingImg.setVisibility(View.VISIBLE);

            Drawable frameDrawable = loadingImg.getDrawable();
            if (frameDrawable != null && (frameDrawable) instanceof AnimationDrawable)
                ((AnimationDrawable) frameDrawable).start();
            else
                ideaList.removeFooterView(footer);
        }
    }

    private void showFooterError(ListView ideaList, View footer, String info)
    {
        if (ideaList.getFooterViewsCount() > 0)
        {
            // GONE frees the image's space so the error text takes its place.
            footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.GONE);
            TextView result = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            result.setVisibility(View.VISIBLE);
            result.setText(info);
        }
    }

    private void showFooterRetry(final ListView ideaList, final View footer, final IdeaLoadCallback2 dcb)
    {
        if (ideaList.getFooterViewsCount() > 0)
        {
            // INVISIBLE keeps the image's space, unlike the error footer; tapping the message
            // retries through the given callback.
            footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.INVISIBLE);
            TextView result = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            result.setVisibility(View.VISIBLE);
            result.setOnClickListener(new FooterRetryListener(this, dcb, footer));
        }
    }

    /**
     * The highlight reference is dropped before the menu closes, so later copy or note actions
     * start from the live selection.
     */
    final void clearHighLightSelection()
    {
        currentHighLight = null;
        closeHighLightMenu(true);
    }

    /**
     * Order matters: the window closes first, then the drawn highlight picture is cleared, and
     * then the layout core leaves highlight mode.
     */
    private void closeHighLightMenu(boolean needRefresh)
    {
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        if (needRefresh)
            scheduleRefresh();
    }

    /**
     * Posts an error report as form-style key=value pairs joined by & and sent as UTF-8 bytes;
     * chap is always 0.
     */
    private void reportError(int type, String info)
    {
        String errBookName = book.getBookItem().mName;
        StringBuffer sb = new StringBuffer();
        sb.append("time=" + System.currentTimeMillis());
        sb.append("&user=" + Account.getInstance().getUserName());
        sb.append("&book=" + errBookName);
        sb.append("&bookid=" + book.getBookItem().mBookID);
        sb.append("&chap=0");
        sb.append("&type=" + type);
        sb.append("&message=" + info);
        CacheHttpChannel errHttpChannel = new CacheHttpChannel();
        errHttpChannel.setListener(new FindErrorChannelListener(this));
        try
        {
            errHttpChannel.post(URL.appendURLParam(URL.URL_FIND_ERROR), sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always available on Java, so this branch only logs.
            LOG.E("ireader2", "findErrHttpChannel getBytes error");
        }
        // The selection is cleared once the post is issued, including after an encoding error.
        clearHighLightSelection();
    }

    final void copyContent()
    {
        String content;
        // A saved highlight supplies its stored summary; otherwise the text comes from the live
        // selection in the layout core.
        if (currentHighLight != null)
        {
            content = currentHighLight.summary;
        } else
        {
            content = layoutCore.getHighlightContent(-1, 0);
        }
        // When mLanguage is set, the text is passed through core.convertStrFanJian with mode 1
        // before copying.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage)
            content = core.convertStrFanJian(content, 1);
        // Any failure while reaching the clipboard is only printed, and the selection is cleared
        // either way.
        try
        {
            ClipboardManager clipboard;
            clipboard = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
            APP.showToast(getResources().getString(R.string.content_copy));
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        clearHighLightSelection();
    }

    final void addNote()
    {
        long highLightGroupId;
        // With no saved highlight, one is created at the selection using the stored HighlightColor
        // (-36352 if unset), and its returned id serves as the group id.
        if (currentHighLight == null)
        {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            this.currentHighLightId = book.getOffsetAt((String) null, color);
            highLightGroupId = this.currentHighLightId;
        } else
        {
            highLightGroupId = currentHighLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        // The highlight is re-read from the database, so the dialog works on the stored row; the
        // menu closes before the dialog opens.
        currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(highLightGroupId);
        closeHighLightMenu(true);
        if (currentHighLight == null)
        {
            // A missing row stops here; with a non-positive id it first shows the "note exists" toast.
            if (this.currentHighLightId <= 0)
            {
                APP.showToast(R.string.add_bookNote_isExist);
            }
            return;
        }
        String ideaText = currentHighLight.remark;
        String highlightText = currentHighLight.summary;
        boolean isDialogSend = TextUtils.isEmpty(ideaText);
        // Precedence is (!isDialogSend && currentHighLight != null) ? … : …, so an existing remark
        // keeps the highlight's own privacy, while an empty one uses the configured default.
        boolean isPrivate = !isDialogSend && currentHighLight != null ? currentHighLight.isPrivate() : ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;

        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(highlightText))
            highlightText = core.convertStrFanJian(highlightText, 1);
        Bundle arguments = IdeaDialog.createArguments(highlightText, ideaText, isPrivate, book != null && book.getBookItem() != null && book.getBookItem().mBookID > 0 ? true : false);
        saveIdeaState(arguments);

        // The listener keeps the original text and privacy so that saveIdea can tell what changed.
        ideaDialog = new IdeaDialog(getActivity(), new NoteDialogListener(this, ideaText, isPrivate, isDialogSend), arguments);
        ideaDialog.show();
    }

    private void setNoteContent(String url, String chapterName, boolean hasRemark)
    {
        this.mPendingUrl = chapterName;
        this.mPendingTitle = url;
        // mPageReady becomes true only when the url argument is empty.
        mPageReady = TextUtils.isEmpty(mPendingTitle);
    }

    private void saveIdea(String remark, boolean isPrivateNow, String ideaText, boolean isPrivateWhenPopUp, boolean isNewlySent)
    {
        boolean isDialogSend = TextUtils.isEmpty(remark);
        // Returns early when both texts are empty, or when the remark is unchanged and privacy is
        // unchanged. Example: ideaText "abc", remark "abc", same privacy returns here.
        if ((TextUtils.isEmpty(remark) && TextUtils.isEmpty(ideaText)) || (!TextUtils.isEmpty(remark) && remark.equals(ideaText) && isPrivateWhenPopUp == isPrivateNow))
            return;
        if (!TextUtils.isEmpty(remark))
            BEvent.event("ps_note01");
        // The fallback covers highlights that addNote created by id, where no object was kept.
        if (currentHighLight == null)
            currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(currentHighLightId);

        if (currentHighLight != null && currentHighLight.mIdea != null)
        {
            // Privacy is stored as 1 for private and 2 for public.
            currentHighLight.mIdea.privacy = isPrivateNow ? 1 : 2;
            String bookKey = CloudUtil.getBookKey(this.book.getBookItem());
            // The unique key combines the book's cloud key with the highlight's start and end
            // positions.
            currentHighLight.unique = CloudUtil.buildKeyWithSuffix(bookKey, currentHighLight.positionS, currentHighLight.positionE);
            // A chapterId of 0 means the idea's location has not been filled yet; it is taken from
            // the highlighted paragraph, with the chapter name falling back to a formatted
            // one-based chapter number.
            if (currentHighLight.mIdea.chapterId == 0)
            {
                currentHighLight.mIdea.chapterId = layoutCore.getHighlightParagraphChapterIndex() + 1;
                currentHighLight.mIdea.paragraphId = layoutCore.getHighlightParagraphID();
                currentHighLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
                currentHighLight.mIdea.highlightId = currentHighLight.id;
                currentHighLight.mIdea.chapterName = (TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), layoutCore.getChapIndexCur() + 1) : layoutCore.getChapterNameCur());
                ideaManager.saveHighLight(currentHighLight);
            }
        }

        // The remark is written to the book's local highlight before any idea-manager call.
        book.updateHighLightNote(currentHighLight, remark);
        // save highlight note
        if (!isPrivateWhenPopUp && !TextUtils.isEmpty(remark) && !isNewlySent || !isPrivateNow)
        {
            // An empty remark that was not newly sent is added, and also updated when it was
            // public at popup.
            if (TextUtils.isEmpty(remark))
            {
                if (!isNewlySent)
                {
                    ideaManager.addHighLight(currentHighLight);
                    if (!isPrivateWhenPopUp)
                        ideaManager.updateHighLight(currentHighLight, false);
                }
            } else if (!isPrivateNow)
                ideaManager.sendIdea(currentHighLight, !(isNewlySent && !isDialogSend || isPrivateWhenPopUp), null);
            else
            {
                // Private now with a remark: isDialogSend is false here, so the flag is
                // !isNewlySent, and the update call always runs.
                ideaManager.sendIdea(currentHighLight, isDialogSend == isNewlySent, null);
                if (!isDialogSend)
                    ideaManager.updateHighLight(currentHighLight, false);
            }
        } else
            ideaManager.saveHighLight(currentHighLight);
        // Cleanup runs after every save that passes the early return: clear the selection,
        // refresh, close the idea window, and then maybe show the circle guide.
        clearHighLightSelection();
        scheduleRefresh();
        mControl.dissmiss(900000002);
        showCircleGuide(isPrivateNow);
    }

    private void showCircleGuide(boolean isPrivateNow)
    {
        // Only public saves count toward the per-book counter and can trigger the guide.
        if (isPrivateNow)
            return;
        int ideaNum = SPHelper.getInstance().getInt("circle_recent_count" + this.book.getBookItem().mBookID, 0);
        SPHelper.getInstance().setInt("circle_recent_count" + this.book.getBookItem().mBookID, ideaNum + 1);
        // With the menu already shown, the guide appears at once; otherwise the menu is toggled
        // first and the guide is posted 300 ms later, and only when GuideConfig allows it.
        if (mControl.hasShowMenu())
        {//show now
            if (guideView == null)
                guideView = new GuideManager();
            guideView.showGuideAt(getActivity(), this.container, "guide_idea_circel_communication");
        } else if (GuideConfig.shouldShowGuide("guide_idea_circel_communication", 1001))
        {//show later
            toggleMenu();
            getHandler().postDelayed(new CircleGuideRunnable(this), 300L);
        }
    }

    /**
     * onLoadStarted is called before a request and onIdeasLoaded when ideas arrive for the list;
     * the retry footer re-drives loading through it.
     */
    public static interface IdeaLoadCallback2
    {
        public void onLoadStarted();

        public void onIdeasLoaded(ListView ideaList, ArrayList<BaseIdea> list);
    }

    static class ButtonBrightnessHelper
    {
        /**
         * Caches the reflected field; it stays null after a failed lookup, so each later call
         * looks again.
         */
        private static Field buttonBrightnessField = null;

        /**
         * Returns true once the field has been found, whether now or on an earlier call, and false
         * when the class or field lookup fails.
         */
        static boolean isBrightnessSupported()
        {
            if (buttonBrightnessField == null)
            {
                try
                {
                    Class<?> layoutParamsClass = Class.forName("android.view.WindowManager$LayoutParams");
                    buttonBrightnessField = layoutParamsClass.getField("buttonBrightness");
                    return true;
                } catch (ClassNotFoundException e)
                {
                    e.printStackTrace();
                } catch (NoSuchFieldException e)
                {
                    e.printStackTrace();
                }

                return false;
            } else
            {
                return true;
            }
        }

        /**
         * Does nothing until isBrightnessSupported has found the field; reflection errors are
         * printed and the value is left unchanged.
         */
        static void setButtonBrightness(WindowManager.LayoutParams layoutParams, float brightness)
        {
            if (buttonBrightnessField != null)
            {
                try
                {
                    buttonBrightnessField.setFloat(layoutParams, brightness);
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

}
