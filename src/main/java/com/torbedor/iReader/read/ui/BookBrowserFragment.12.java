/*
 * The reading screen's fragment keeps the layout engine, the open book and its config, and nests
 * the helpers for the per-chapter list of ideas (user notes) shown while reading. Loaded pages of
 * ideas reach IdeaLoadCallback, which merges them into IdeaListAdapter through updateIdeas and
 * then sets the footer, the tip text and the ideaListShown flag. The adapter binds each row
 * through IdeaItemViewHolder and sends a click to a personal page, to a like handler, or to
 * showIdeaDetail, which opens a dialog for private ideas and an online detail page for the rest.
 * IdeaCallbackImpl holds the fragment weakly; when the changed chapters include chapterIndex, it
 * has the engine reapply its config and schedules a refresh. Other helpers turn key presses into
 * engine key events, handle progress-dialog cancels and set button brightness through reflection.
 */
package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.xincao.xdxssq.R;
import app.download.ChapTaskManager;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookOrderPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The fragment implements JNIEventCallback and EpubFontSwitchObserver so that engine callbacks and
 * EPUB font-switch notices are delivered to it, and BookOrderPresenter is its presenter type.
 */
public class BookBrowserFragment extends BaseFragment<BookOrderPresenter> implements JNIEventCallback, GlobalObserver.EpubFontSwitchObserver {

    /**
     * The dictionary file name is paired with DICT_DIR, the folder that holds it.
     */
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";
    public static final String DICT_DIR = "dict";
    Time mLastActiveTime = new Time();
    public BookView bookView;
    public LayoutCore mJniEngine;
    public ConfigChanger mEngineConfig;
    public boolean isAutoTurnEnabled;
    public com.torbedor.iReader.read.Book.BaseBook mBook;
    public String mBookPath;
    /**
     * Stays null until a touch event is stored, so readers must check it for null.
     */
    public MotionEvent lastEvent = null;
    public static boolean sFlag;
    public static boolean sDebugFlag = false;
    private boolean isBookOpening = false;
    private boolean isMenuShowing = false;
    private Rect mVisibleRect;
    /** 想法 **/
    com.torbedor.iReader.idea.IdeaDialog ideaDialog;
    /**
     * Set to true after a cached page of ideas is shown or a load fails, and reset to false after
     * a non-cached load succeeds.
     */
    boolean ideaListShown = false;
    /**
     * Holds -1 until a chapter is set; IdeaCallbackImpl checks this value against the chapter
     * indices whose ideas changed.
     */
    int chapterIndex = -1;
    boolean isLoading;
    boolean isRefreshPending = false;

    //////////////////////////////////////////////////////////////////////////////////////
    // b--------------------------- idea list部分 --------------//////////////
    //////////////////////////////////////////////////////////////////////////////////////

    static class IdeaCallbackImpl implements com.torbedor.iReader.idea.IdeaManager.IdeaIdsCallback {
        private WeakReference<BookBrowserFragment> fragmentRef;

        public IdeaCallbackImpl(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDataChanged(boolean isRefresh, ArrayList<Integer> IdeaChapterIndex) {
            // The fragment must still be reachable and its engine must exist. contains() boxes
            // chapterIndex and compares by value: with changed chapters [3, 5], chapterIndex 5
            // triggers a refresh and 4 does nothing.
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().mJniEngine != null && IdeaChapterIndex.contains(fragmentRef.get().chapterIndex)) {
                // The engine reapplies its config first, so the refresh scheduled next draws the
                // updated state.
                fragmentRef.get().mJniEngine.applyConfigChange();
                fragmentRef.get().scheduleRefresh();
            }
        }

    }

    /**
     * An inner, non-static class because rows use the fragment's activity, resources, mBook and
     * mControl.
     */
    public class IdeaListAdapter extends BaseAdapter {
        private ArrayList<BaseIdea> ideas;

        private boolean isDarkTheme;
        private boolean showInteractions;

        private PersonalPageClickListener clickListener;

        /**
         * A null datas leaves ideas null, so getCount reports 0 until updateIdeas gives it data.
         */
        public IdeaListAdapter(ArrayList<BaseIdea> datas, boolean isDarkTheme, boolean showInteractions) {
            clickListener=new PersonalPageClickListener();
            if (datas != null) {
                ideas = datas;
            }
            this.isDarkTheme = isDarkTheme;
            this.showInteractions = showInteractions;
        }

        /**
         * 设置主题
         *
         * @param isDark true，黑暗模式，false，否则
         */
        public void setDarkTheme(boolean isDark) {
            isDarkTheme = isDark;
        }


        /**
         * The merge runs in this order. Null input clears the list. Page 1, or an empty current
         * list, replaces the data with a shallow clone, but only if the new list is non-empty, so
         * an empty page 1 keeps the old rows. Any later page appends only the items
         * Util.getDifferent picks out against the current list. Example: with 15 rows held, page 2
         * adds just what getDifferent returns for its items.
         */
        public synchronized void updateIdeas(ArrayList<BaseIdea> ideas, int page) {
            if (ideas != null) {
                if (this.ideas == null || this.ideas.size() == 0 || page == 1) {
                    if (ideas.size() > 0) {
                        // The clone is a shallow copy, so the caller's list can change afterwards
                        // without changing the adapter's row set.
                        this.ideas = (ArrayList<BaseIdea>) ideas.clone();
                    }
                } else
                    this.ideas.addAll(Util.getDifferent(this.ideas, (ArrayList<BaseIdea>) ideas.clone()));
            } else {
                this.ideas = null;
            }
            // Notifies on every call, even when the list did not change.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ideas == null ? 0 : ideas.size();
        }

        /**
         * Returns the position and not the idea, so callers must read rows from ideas directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final IdeaItemViewHolder holder;
            final BaseIdea idea = ideas.get(position);
            // Rows are recycled; the holder was stored as the view's tag in bindViews.
            if (convertView == null) {
                holder = new IdeaItemViewHolder();
                convertView = View.inflate(getActivity(), R.layout.list_item_idea, null);
                bindViews(holder, convertView);
            } else {
                holder = (IdeaItemViewHolder) convertView.getTag();
            }

            //主题色设置
            if (isDarkTheme) {
                holder.userNameView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_tertiary));
                holder.contentView.setTextColor(APP.getResources().getColor(R.color.color_dark_text_secondary));
            } else {
                holder.userNameView.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
                holder.contentView.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
            }

            // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift
            // between private and public ideas.
            holder.permissionView.setVisibility(idea.isPrivate() ? View.VISIBLE : View.INVISIBLE);
            // Likes, VIP and level widgets appear only for non-private ideas, and only when the
            // adapter was built with showInteractions.
            if (!idea.isPrivate() && showInteractions) {
                holder.vipIconView.setVisibility(View.VISIBLE);
                holder.levelView.setVisibility(idea.level > 0 ? View.VISIBLE : View.INVISIBLE);

                RelativeLayout.LayoutParams vipIconParams = (RelativeLayout.LayoutParams) holder.vipIconView.getLayoutParams();
                // VIP rows get a 5dp right margin after the icon; for other rows the icon is
                // cleared and the margin set to 0, so the level label sits closer.
                if (idea.is_vip) {
                    holder.vipIconView.setImageResource(R.drawable.vip_list);
                    vipIconParams.rightMargin = Util.dipToPixel2(getActivity(), 5);
                } else {
                    holder.vipIconView.setImageDrawable(null);
                    vipIconParams.rightMargin = 0;
                }
                holder.levelView.setText("LV" + idea.level);
                // An idea lacks a cycle id or a topic id cannot be liked, so the up icon and count
                // are hidden and the author badge is aligned to the parent's right edge in their
                // place.
                if (TextUtils.isEmpty(idea.getCycleId()) || TextUtils.isEmpty(idea.getTopicId())) {
                    holder.upIconView.setVisibility(View.INVISIBLE);
                    holder.upCountView.setVisibility(View.INVISIBLE);
                    if (idea.isAuthor) {
                        // 作者标识靠右
                        holder.authorIconView.setVisibility(View.VISIBLE);
                        ((RelativeLayout.LayoutParams) holder.authorIconView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        holder.authorIconView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.upIconView.setVisibility(View.VISIBLE);
                    holder.upCountView.setVisibility(View.VISIBLE);
                    if (idea.isAuthor) {
                        // 显示在赞的左边
                        holder.authorIconView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams authLayoutParams = (RelativeLayout.LayoutParams) holder.authorIconView.getLayoutParams();
                        // addRule with 0 removes ALIGN_PARENT_RIGHT, which this recycled row may
                        // have kept from the no-likes case. The badge then sits left of the up
                        // icon.
                        authLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        authLayoutParams.addRule(RelativeLayout.LEFT_OF, holder.upIconView.getId());
                    } else {
                        holder.authorIconView.setVisibility(View.INVISIBLE);
                    }

                    if (idea.liked) {
                        holder.upIconView.setImageResource(R.drawable.up_press);
                        holder.upCountView.setTextColor(getResources().getColor(R.color.color_common_text_accent));
                    } else {
                        holder.upIconView.setImageResource(R.drawable.up_default);
                        holder.upCountView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
                    }
                    holder.upIconView.setClickable(true);
                    // A new like listener is attached on each bind, carrying this row's idea,
                    // views and position.
                    setLikeClickListener(holder.upIconView, holder.upCountView, holder.countAnimView, idea, position);
                    holder.upCountView.setText(Util.getFormatNum(idea.likeNum));

                    // The idea is tagged onto the level and VIP views so that
                    // PersonalPageClickListener can read it; these two get listeners only when
                    // likes are shown.
                    holder.levelView.setTag(idea);
                    holder.vipIconView.setTag(idea);
                    holder.levelView.setOnClickListener(clickListener);
                    holder.vipIconView.setOnClickListener(clickListener);
                }
            } else {
                holder.upIconView.setVisibility(View.INVISIBLE);
                holder.upCountView.setVisibility(View.INVISIBLE);
                holder.authorIconView.setVisibility(View.INVISIBLE);
                holder.vipIconView.setVisibility(View.INVISIBLE);
                holder.levelView.setVisibility(View.INVISIBLE);
            }


            holder.userNameView.setText(idea.getNickName());
            holder.contentView.setText(idea.getRemarkFormat() == null ? idea.getRemark() : idea.getRemarkFormat());
            // The divider is hidden only under the last row of a short list. With 10 ideas,
            // position 9 hides it; with 15 or more it stays visible, which matches the 15-row
            // limit at which IdeaLoadCallback shows an end-of-list footer.
            holder.dividerView.setVisibility(position == getCount() - 1 && getCount() < 15 ? View.INVISIBLE : View.VISIBLE);

            bindAvatar(holder, idea);

            holder.userNameView.setTag(idea);
            holder.avatarView.setTag(idea);
            holder.userNameView.setOnClickListener(clickListener);
            holder.avatarView.setOnClickListener(clickListener);
            // A fresh row listener is created on each bind, carrying this idea and its list
            // position.
            holder.rootLayout.setOnClickListener(new IdeaRowClickListener(this,idea,position));

            return convertView;
        }

        /**
         * Runs once for each inflated row: it caches the child views in the holder, shows the
         * default avatar drawable, and stores the holder as the view's tag for reuse.
         */
        private void bindViews(IdeaItemViewHolder holder, View contentView) {
            holder.rootLayout = (ViewGroup) contentView.findViewById(R.id.layoutRoot);
            holder.userNameView = (TextView) contentView.findViewById(R.id.tv_user);
            holder.avatarView = (AnimateCircleImageView) contentView.findViewById(R.id.iv_avatar);
            holder.permissionView = (ImageView) contentView.findViewById(R.id.iv_permission);
            holder.upCountView = (TextView) contentView.findViewById(R.id.tv_up);
            holder.upIconView = (ImageView) contentView.findViewById(R.id.iv_up);
            holder.vipIconView = (ImageView) contentView.findViewById(R.id.iv_vip);
            holder.levelView = (TextView) contentView.findViewById(R.id.tv_level);
            holder.authorIconView = (ImageView) contentView.findViewById(R.id.iv_author);
            holder.contentView = (TextView) contentView.findViewById(R.id.tv_content);
            holder.dividerView = contentView.findViewById(R.id.divide_line);
            holder.countAnimView = (TextView) contentView.findViewById(R.id.tv_count_anim);
            Bitmap defaultCover = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_default_avatar);
            DrawableCover drawableCover = new DrawableCover(getActivity(), null, defaultCover, null, -1);
            holder.avatarView.setImageDrawable(drawableCover); // 加载默认封面
            contentView.setTag(holder);
        }

        /**
         * For the user's own ideas the avatar and frame come from the account and
         * AvatarFrameManager; for others' ideas they come from the idea.
         */
        private void bindAvatar(final IdeaItemViewHolder holder, final BaseIdea idea) {
            String userIconUrl;
            if (!idea.isOrthersIdea()) {
                userIconUrl = Account.getInstance().getAvatar();
            } else {
                userIconUrl = idea.getUserIcon();
            }

            //头像框设置
            String avatarFrame;
            if (idea.isOrthersIdea()) {
                avatarFrame = idea.getUserAvatarUrl();
            } else {
                avatarFrame = AvatarFrameManager.getInstance().getFrameInfo().frameUrl;
            }


            // The local cache path is kept on the holder before the request starts, and the load
            // listener receives the same holder.
            holder.avatarPath = PATH.getUsrHeadPicPath(userIconUrl); // 存下头像的路径
            // The image is reset to the default first, so a recycled row does not show the
            // previous user's avatar while the new one loads.
            holder.avatarView.setImageResource(R.drawable.idea_default_avatar);
            holder.avatarView.setFrame(avatarFrame);
            //获取头像
            if (!StringUtil.isEmpty(userIconUrl) && (idea.isOrthersIdea() || Account.getInstance().hasSession())) {
                VolleyLoader.getInstance().get(userIconUrl, holder.avatarPath, new AvatarLoadListener(this,holder));
            }
        }


        private void setLikeClickListener(ImageView upView, TextView upNumView, TextView numDifferView, BaseIdea idea, int position) {
            upView.setOnClickListener(new LikeClickListener(this,upView, idea, upNumView, numDifferView, position));
        }



        /**
         * Repeated quick clicks are ignored. Private ideas open an IdeaDialog in place; other
         * ideas open ActivityOnline with request code 4099. Both paths then log the same analytics
         * events, and both dereference mBook's book item, so a book must be open.
         */
        private void showIdeaDetail(final BaseIdea idea, int index) {
            if (!Util.inQuickClick()) {
                Intent target;
                if (idea.isPrivate()) {
                    // Always true here, because this branch runs only for private ideas.
                    boolean isPrivate = idea.isPrivate();
                    boolean remarkEmpty = TextUtils.isEmpty(idea.getRemark());
                    // An idea counts as from online only when the book item has a positive book
                    // id.
                    boolean fromOnline = mBook != null && mBook.getBookItem() != null && mBook.getBookItem().mBookID > 0;
                    Bundle args = IdeaDialog.createArguments(idea.getSummary(), idea.getRemark(), true, fromOnline);

                    // onDialogShow receives the arguments before the dialog is built and shown.
                    onDialogShow(args);
                    ideaDialog = new IdeaDialog(getActivity(), new IdeaDialogCallback(this,idea, isPrivate, remarkEmpty), args);
                    ideaDialog.show();
                    mControl.dissmiss(900000002);
                } else {
                    String url;
                    target = new Intent(getActivity(), ActivityOnline.class);
                    if (idea.isOrthersIdea()) {
                        try {
                            String ideaId = idea.getId();
                            // The arguments fill the placeholders of URL_IDEA_OTHER_DETAIL in this
                            // order: idea id, cycle id, book id, then the URL-encoded unique
                            // value. The key parameter is "BIDEA" followed by the idea id.
                            url = String.format(URL.URL_IDEA_OTHER_DETAIL + "&key=" + "BIDEA" + ideaId, ideaId, idea.getCycleId(), mBook.getBookItem().mBookID + "", URLEncoder.encode(idea.getUnique(), "utf-8"));
                            url = URL.appendURLParam(url);
                            target.putExtra("url", url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String bookId = mBook.getBookItem().mBookID + "";
                            // The owner detail URL takes only the book id and the encoded unique
                            // value, and its key is "BIDEA" followed by the book id.
                            url = String.format(URL.URL_IDEA_OWNER_DETAIL + "&key=" + "BIDEA" + bookId, bookId, URLEncoder.encode(idea.getUnique(), "utf-8"));
                            url = URL.appendURLParam(url);
                            target.putExtra("url", url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivityForResult(target, 4099);
                    Util.overridePendingTransition(BookBrowserFragment.this.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                }
                //埋点
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("idear id", idea.getId());
                params.put("pca", "readingMenu");
                BEvent.event("contEntra_user", params);
                ArrayMap<String, String> param = new ArrayMap<>();
                param.put("page_type", "reading");
                param.put("page_name", "书籍阅读页");
                param.put("page_key", mBook.getBookItem().mBookID + "");
                param.put("cli_res_type", "note");
                param.put("cli_res_name", "想法");
                param.put("block_type", "window");
                param.put("block_name", "想法弹窗");
                param.put("cli_res_pos", String.valueOf(index));
                param.put("cli_res_id", idea.getId());
                BEvent.clickEvent(param, true, null);
            }
        }

        /**
         * Reads the idea from the clicked view's tag, set in getView, and opens the personal page
         * plugin with request code -1. The "userName" key carries the user id.
         */
        class PersonalPageClickListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                BaseIdea idea = (BaseIdea) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("userName", idea.getUserId());
                bundle.putString("userIcon", idea.isOrthersIdea() ? idea.getUserIcon() : Account.getInstance().getAvatar() );
                bundle.putString("avatarFrame", idea.isOrthersIdea() ? idea.getUserAvatarUrl() : AvatarFrameManager.getInstance().getFrameInfo().frameUrl );
                PageRouter.openUrlForResult(getActivity(),
                        PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/PersonalFragment",
                        bundle,-1,true);
            }
        }
    }

    /**
     * Holds one row's views after bindViews so getView does not search for them again. avatarPath
     * records the cache file of the avatar being loaded.
     */
    static class IdeaItemViewHolder {
        public ViewGroup rootLayout;
        public TextView userNameView;
        public AnimateCircleImageView avatarView;
        public ImageView permissionView;
        public TextView upCountView;
        public ImageView upIconView;
        public ImageView vipIconView;
        public TextView levelView;
        public ImageView authorIconView;
        public TextView contentView;
        public View dividerView;
        public TextView countAnimView;
        public String avatarPath;

        private IdeaItemViewHolder() {
        }
    }

    /**
     * Adds a title view to the row holder, for a header row.
     */
    private static class HeaderViewHolder extends IdeaItemViewHolder {
        public TextView titleView;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // e--------------------------- idea list部分 --------------//////////////
    //////////////////////////////////////////////////////////////////////////////////////

    class ExitCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object o) {
            exit(2);
            getActivity().finish();
        }
    }

    /**
     * The cancel payload is the chapter task key. The task is cancelled, auto-scroll stops, and
     * the engine is told the chapter download did not finish, which is the false flag.
     */
    class ChapterDownloadCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object o) {
            String taskKey = (String) o;
            ChapTaskManager.getInstance().cancelTask(taskKey);
            BookBrowserFragment.this.mJniEngine.onStopAutoScroll();
            BookBrowserFragment.this.mJniEngine.notifyDownLoadChapFinish(false);

        }
    }

    /**
     * 有弹窗时音量键不交给排版引擎，其余按键转成引擎的按键事件处理。
     */
    class KeyEventListener implements View.OnKeyListener {

        /**
         * Returning false for volume keys while a window is showing leaves them to the system. Any
         * other key is turned into the engine's code and action values, and the engine's result
         * decides whether the key is consumed.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //显示提示框的时候按屏蔽音量键的操作
            if (BookBrowserFragment.this.mControl.hasShowWindow()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                }
            }
            int code = Util.getJNIKeyEventCode(event);
            int action = Util.getJNIKeyEventAction(event);

            return BookBrowserFragment.this.mJniEngine.onKey(code, action);
        }
    }

    /**
     * isBrightnessSupported must run before setButtonBrightness, because the setter does nothing
     * while the cached Field is still null.
     */
    static class ButtonBrightnessHelper {
        private static Field buttonBrightnessField;

        static boolean isBrightnessSupported() {
            if (buttonBrightnessField == null) {
                try {
                    // Class.forName needs the binary name with '$' for the nested LayoutParams
                    // class.
                    Class clazz = Class.forName("android.view.WindowManager$LayoutParams");
                    buttonBrightnessField = clazz.getField("buttonBrightness");
                    return true;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                // A failed lookup leaves the field null, so the next call tries the lookup again.
                return false;
            }
            return true;
        }

        static void setButtonBrightness(WindowManager.LayoutParams lp, float brightness) {
            if (buttonBrightnessField != null) {

                try {
                    buttonBrightnessField.setFloat(lp, brightness);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Views and resources are held weakly so a late load result cannot keep a closed screen alive.
     * isOwnerView chooses which adapter getIdeaAdapter returns. setListener must be called before
     * the first page fills an empty adapter, because the listener is then called without a null
     * check.
     */
    class IdeaLoadCallback implements com.torbedor.iReader.idea.IdeaManager.IdeaListCallback {
        private WeakReference<ListView> listViewRef;
        private WeakReference<TextView> tipViewRef;
        private WeakReference<Resources> resourcesRef;
        private WeakReference<View> footerRef;

        private boolean isOwnerView;
        private IdeaLoadListener listener;

        public void setListener(IdeaLoadListener listener) {
            this.listener = listener;
        }

        public IdeaLoadCallback(ListView listView, TextView tipView, Resources res, View footer, boolean isOwnerView) {
            listViewRef = new WeakReference<>(listView);
            tipViewRef = new WeakReference<>(tipView);
            resourcesRef = new WeakReference<>(res);
            footerRef = new WeakReference<>(footer);

            this.isOwnerView = isOwnerView;
        }

        @Override
        public void onLoadResult(boolean isSuccess, ArrayList<BaseIdea> ideas, final int page, int pageSize, boolean isCached) {
            // A result is dropped once the list, the tip view or the resources are gone; the
            // footer is not part of this check.
            if (listViewRef != null && listViewRef.get() != null && tipViewRef != null && tipViewRef.get() != null && resourcesRef != null && resourcesRef.get() != null) {
                if (isSuccess) {
                    IdeaListAdapter adapter = getIdeaAdapter(listViewRef.get(), isOwnerView);
                    if (adapter != null && (ideas != null && ideas.size() > 0)) {
                        // Emptiness is read before the update, so onIdeasLoaded fires only when
                        // page 1 fills an adapter that was empty.
                        boolean isAdapterEmpty = adapter.getCount() == 0;
                        adapter.updateIdeas(ideas, page);

                        //首次加载完第一页时通知监听者
                        if (isAdapterEmpty && page == 1) {
                            listener.onIdeasLoaded(listViewRef.get(), ideas);
                        }
                    }
                    // A non-cached first page puts a loading footer under the list.
                    if (!isCached && page == 1) {
                        showFooterLoading(listViewRef.get(), footerRef.get());
                    }
                    // A cached result ends paging: the scroll listener is removed. With 15 or more
                    // rows the footer shows the end message; with fewer, for example 8, the footer
                    // is removed, or only hidden if removal throws.
                    if (isCached) {
                        ideaListShown = true;
                        listViewRef.get().setOnScrollListener(null);
                        if (adapter.getCount() >= 15) {
                            showFooterMessage(listViewRef.get(), footerRef.get(), APP.getResources().getString(R.string.idea_loading_end));
                        } else {
                            if (listViewRef.get().getFooterViewsCount() > 0) {
                                try {
                                    listViewRef.get().removeFooterView(footerRef.get());
                                } catch (Throwable e) {
                                    if (footerRef.get() != null) {
                                        footerRef.get().setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        ideaListShown = false;
                    }
                    // When nothing was loaded on the first page and the adapter is empty, the list
                    // is hidden and the tip shows the all-deleted message.
                    if ((ideas == null || ideas.size() == 0) && page <= 1 && adapter.getCount() == 0) {
                        listViewRef.get().setVisibility(View.INVISIBLE);
                        tipViewRef.get().setText(resourcesRef.get().getString(R.string.idea_delete_all));
                    } else {
                        tipViewRef.get().setText("");
                    }
                    // After a successful load the tip is always disabled; it is enabled only on a
                    // failed first page with no rows.
                    tipViewRef.get().setEnabled(false);
                } else {
                    ideaListShown = true;
                    if (listViewRef.get().getFooterViewsCount() > 0) {
                        // A retry footer is shown only if a footer is still attached; the listener
                        // goes with it so a retry can report back.
                        showFooterRetry(listViewRef.get(), footerRef.get(), listener);
                    }
                    if (page <= 1) {
                        // On a failed first page, rows already present keep the tip blank;
                        // otherwise the tip shows the loading-error message.
                        if (listViewRef.get().getAdapter().getCount() > 0) {
                            tipViewRef.get().setEnabled(false);
                            tipViewRef.get().setText("");
                        } else {
                            tipViewRef.get().setEnabled(true);
                            tipViewRef.get().setText(resourcesRef.get().getString(R.string.idea_loading_error));
                        }
                    }
                }
            }
        }

    }

    /**
     * Only onIdeasLoaded is called here, once, when the first page fills an empty list.
     */
    public interface IdeaLoadListener {
        void onLoadStarted();

        void onIdeasLoaded(ListView listView, ArrayList<BaseIdea> ideas);
    }

    /**
     * String keys for values passed in bundles.
     */
    class BundleKeys {
        static final String CALLBACK = "callback";
        static final String DATA = "data";
        static final String BEFORE_CLOSE = "before_close";
        static final String LOCATION = "location";
    }

}
