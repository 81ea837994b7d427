/*
 * Puts an HTML page inside a dialog, shown in a WebFragment that is driven by hand rather than
 * through a FragmentManager. Construction inflates the layout and runs the fragment's lifecycle
 * calls. The caller then takes the root view and the click, show, key and dismiss listeners and
 * attaches them to a ZYDialog. Just before the dialog shows, it loads either the HTML passed in or
 * the current download session's response. If there is nothing to show, pressing the close button,
 * or pressing back with no web history reports cancelData to the cancel listener and dismisses the
 * dialog. Dismissing it destroys the fragment.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentHostCallback;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserCacheCleaner;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentViewWrapper;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYShowListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.lang.ref.WeakReference;

import app.fee.AssetSaveManager;
import app.fee.FeeDownloadTask;

public class FeeDialogHelper {

    /**
     * Called with cancelData, not a page URL, on every cancel path: the close button, back with no
     * history, and the case where there is no content to show.
     */
    public interface OnFeeCancelListener {
        void onCancel(String url);
    }

    OnFeeCancelListener cancelListener;
    WebFragment webFragment;
    TextView titleView;
    CustomWebView webView;

    /**
     * Held weakly so the helper does not keep the activity alive. If the activity has been
     * collected before initView runs, no views are built and getRootView returns null.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup rootView;
    String cancelData;
    String htmlData;
    String url;

    private FeeDialogHelper(final Activity activity, final String cancelData, String htmlData,
                            String url, final OnFeeCancelListener listener) {
        activityRef = new WeakReference<>(activity);
        this.cancelListener = listener;
        this.htmlData = htmlData;
        this.cancelData = cancelData;
        this.url = url;

        initView();
    }

    /**
     * Leaves cancelData empty, so onBeforeShow skips the explicit-HTML branch and uses the current
     * download session, if there is one.
     */
    private FeeDialogHelper(final Activity activity, final OnFeeCancelListener listener) {
        activityRef = new WeakReference<>(activity);
        this.cancelListener = listener;
        this.htmlData = "";
        this.cancelData = "";
        this.url = "";

        initView();
    }

    public static FeeDialogHelper newInstance(Activity activity, String cancelData,
                                              String htmlData, String url, OnFeeCancelListener listener) {
        return new FeeDialogHelper(activity, cancelData, htmlData, url, listener);
    }

    public static FeeDialogHelper newInstance(Activity activity, OnFeeCancelListener listener) {
        return new FeeDialogHelper(activity, listener);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }


        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        rootView = (ViewGroup) inflater.inflate(R.layout.online, null);
        rootView.findViewById(R.id.online_title).setVisibility(View.VISIBLE);
        webFragment = new WebFragment();
        // The fragment is never added through a FragmentManager, so its host field is set by
        // reflection. The host is backed by the activity and a main-looper handler, and onGetHost
        // returns null.
        Util.setField(webFragment, "mHost", new FragmentHostCallback(activityRef.get(), new android.os.Handler(android.os.Looper.getMainLooper()), 0) {
            @Override
            public Object onGetHost() {
                return null;
            }
        });
        // These calls repeat the order a FragmentManager would use: attach, create, create view,
        // view created, activity created. The wrapped view is stored in mView by reflection
        // between the view steps.
        webFragment.onAttach(activityRef.get());
        webFragment.onCreate(null);

        ViewGroup view = FragmentViewWrapper.wrap(webFragment.onCreateView(inflater, rootView, null));
        Util.setField(webFragment, "mView", view);

        webFragment.onViewCreated(view, null);
        webFragment.onActivityCreated(null);


        titleView = (TextView) rootView.findViewById(R.id.tv_order_title);
        // Marks the close button for ZYDialog click handling; its id is matched again in
        // getZYClickListener.
        ZYDialog.setTagOnZYClick(rootView.findViewById(R.id.online_fee_x));

        // webViewListener is a field initializer, so it is already set when the constructor calls
        // initView.
        webFragment.getWebView().init(webViewListener);
        webFragment.getToolbar().setVisibility(View.GONE);
        webFragment.getProgressWebView().init();
        webView = webFragment.getWebView();
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.online_layout);
        container.addView(view);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public OnZYClickListener getZYClickListener() {
        return new OnZYClickListener() {
            @Override
            public void onClick(ZYDialog dialog, View v) {
                switch (v.getId()) {
                    case R.id.online_fee_x:
                        if (cancelListener != null) {
                            cancelListener.onCancel(cancelData);
                        }
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public OnZYShowListener getZYShowListener() {
        return new OnZYShowListener() {
            @Override
            public void onBeforeShow(ZYDialog dialog) {
                // Picks one of three cases. Non-empty cancelData means content was supplied
                // explicitly. Otherwise a live download session's body is used. With neither, the
                // dialog cancels itself.
                FeeDownloadTask downloadTask = AssetSaveManager.getInstance().getCurrentSession();
                if (!StringUtil.isEmpty(cancelData)) {
                    // The base URL comes from url with the app's parameters appended, while the
                    // raw url is passed as the history URL.
                    String baseUrl =
                            UserCacheCleaner.toBaseUrl(URL.appendURLParam(url));
                    webView.loadDataWithBaseURL(baseUrl, htmlData, "text/html", "utf-8", url);
                } else if (downloadTask != null) {
                    String baseUrl =
                            UserCacheCleaner.toBaseUrl(URL.appendURLParam(downloadTask.getRequestUrl()));
                    webView.loadDataWithBaseURL(baseUrl, downloadTask.getResponseBody(), "text/html", "utf-8",
                            downloadTask.getRequestUrl());
                } else {
                    // With nothing to load, this is treated like a user cancel, and the dialog is
                    // dismissed from inside onBeforeShow.
                    if (cancelListener != null) {
                        cancelListener.onCancel(cancelData);
                    }
                    dialog.dismiss();
                }
            }

            @Override
            public void onAfterShow(ZYDialog dialog) {
            }
        };
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check makes a second dismiss do nothing. webView is cleared before the
                // fragment is destroyed.
                if (webFragment != null) {
                    webView = null;
                    webFragment.onDestroy();
                    webFragment = null;
                }
            }
        };
    }

    /**
     * Handles only event 4, where data is expected to be a String, and shows it in the title view.
     */
    private OnWebViewEventListener webViewListener = new OnWebViewEventListener() {
        @Override
        public void onWebViewEvent(CustomWebView view, int event, Object data) {
            switch (event) {
                // page title event
                case 4:
                    String title = (String) data;
                    titleView.setText(title);
                    break;
            }
        }
    };

    public OnZYKeyListener getZYKeyDownListener() {
        return new OnZYKeyListener() {
            @Override
            public boolean onKeyCallback(ZYDialog dialogInterface, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Only key-down is handled; key-up events and other keys return false so the
                // dialog's default handling runs.
                if (action == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Returning true consumes the volume keys while the dialog is open.
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            // Back first walks the web page history. Only when there is no history
                            // does it report a cancel and close the dialog.
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                if (cancelListener != null) {
                                    cancelListener.onCancel(cancelData);
                                }
                                dialogInterface.dismiss();
                                return true;
                            }
                            return true;
                    }
                }
                return false;
            }
        };
    }
}
