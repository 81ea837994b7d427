/*
 * Guide dialog for the bookshelf fragment, run by BaseFragmentWindow: markPending arms it, canShow
 * allows it only while KEY_CLOUD_SYNC_GUIDE is unset and the fragment exists, and show builds a
 * ZYDialog from cloud_window on first use. Button taps and any dismissal call complete, which
 * resumes a pending restore first; a dismissal while pending also stores KEY_CLOUD_SYNC_GUIDE.
 * dismiss releases the dialog and its views, so the next show rebuilds them.
 */
package com.torbedor.iReader.cloud3.ui;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import app.bookshelf.sync.CloudSyncManager;
import window.BaseFragmentWindow;

/**
 * 首次同步备份书籍的弹窗引导类
 */
public class CloudGuideWindow extends BaseFragmentWindow<BookShelfFragment> {
    private ZYDialog dialog;
    private View contentView;
    private ImageView imageView;
    private TextView knowButton;
    private ImageView closeButton;
    private ViewGroup rootLayout;
    private TextView hintView;

    /**
     * Armed by markPending and disarmed by clearPending; it gates canShow, the restore resume in
     * complete and the flag stored on dismissal.
     */
    boolean pending;
    /**
     * markNewUser only ever writes true under this key.
     */
    private static final String NEW_USER_TAG_KEY = "cloud_new_user_tag";

    public static boolean guideShown = false;
    public static boolean guideDismissed = false;
    /**
     * True from openSync until the next dismiss.
     */
    private boolean syncing;
    public CloudGuideWindow(BookShelfFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean canShow() {
        // GuideDismissListener writes this flag after a dismissal while pending; from then on
        // canShow always refuses.
        boolean userSeen = SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false);
        if (userSeen) {
            return false;
        }
        if (pending && getFragment() != null) {
            return true;
        }
        return false;
    }

    /**
     * Goes through the base window's request path instead of calling show directly.
     */
    public void showGuide() {
        requestShow();
    }

    /**
     * 尝试标记为新用户
     */
    public static void markNewUser(boolean b) {
        // A false argument writes nothing, so an existing flag is never cleared here.
        if (b) {
            SPHelper.getInstance().setBoolean(NEW_USER_TAG_KEY, true); // 新用户
        }
    }

    public void markPending() {
        this.pending = true;
    }

    public void clearPending() {
        this.pending = false;
        dismiss();
    }

    @Override
    public void show() {
        BaseFragment activity = getFragment();
        if (activity == null) {
            return;
        }

        // dismiss nulls dialog, so the views are inflated again on the first show after each
        // dismiss.
        if (dialog == null) {
            contentView = View.inflate(activity.getActivity(), R.layout.cloud_window, null);
            imageView = (ImageView) contentView.findViewById(R.id.cloud_image);
            knowButton = (TextView) contentView.findViewById(R.id.cloud_btn_know);
            closeButton = (ImageView) contentView.findViewById(R.id.cloud_close);
            rootLayout = (ViewGroup) contentView.findViewById(R.id.cloud_book_root);
            hintView = (TextView) contentView.findViewById(R.id.cloud_hint_backup);

            // One listener serves both the close area and the know button; GuideClickListener
            // tells them apart by view id.
            android.view.View.OnClickListener clickListener = new GuideClickListener(this);
            contentView.findViewById(R.id.cloud_close_layout).setOnClickListener(clickListener);
            knowButton.setOnClickListener(clickListener);
            dialog = ZYDialog
                    .newDialog(activity.getActivity())
                    .setTheme(R.style.search_Dialog)
                    .setWindowFormat(PixelFormat.TRANSLUCENT)
                    .setGravity(Gravity.CENTER)
                    .setTransparent(true)
                    .setRootView(contentView)
                    .create();
            dialog.setOnDismissListener(new GuideDismissListener(this));
        }
        // A second show while the dialog is already up does nothing.
        if (!isShowing()) {
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            }
            dialog.show();
        }
    }

    /** Whether the shelf sync this guide leads to was started from it and the guide is still up. */
    public boolean isSyncing() {
        return syncing;
    }

    /** Starts the shelf sync the guide points to. */
    public void openSync() {
        syncing = true;
        CloudSyncManager.getInstance().startSync(false);
    }

    @Override
    public void dismiss() {
        // Views are released even when nothing was showing, so a second call only repeats the
        // nulling.
        syncing = false;
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        contentView = null;
        imageView = null;
        knowButton = null;
        closeButton = null;
    }

    @Override
    public int getPriority() {
        // Priority reported to the window base class.
        return 2;
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void requestShow() {
        super.requestShow();
    }

    @Override
    public void complete() {
        // The restore resume runs before the base completion, and only while armed.
        if (pending) {
            CloudSyncManager.getInstance().resumePendingRestore();
        }
        super.complete();
    }

}
