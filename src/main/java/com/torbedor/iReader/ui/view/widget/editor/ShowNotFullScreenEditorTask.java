/*
 * Shows the non-full-screen editor in the top cover fragment of the current activity;
 * ZyEditorHelper.handleNotFullScreen posts this task. The ZyEditorView is created once per
 * fragment and kept in fragment.mEditorView. Later runs reuse it and only refresh hints,
 * listeners, visibility and prefilled text, so the limit, image support and warnings from the
 * first build stay in force.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

final class ShowNotFullScreenEditorTask implements Runnable {

    ShowNotFullScreenEditorTask(int maxCount, boolean allowImage, String strMaxLenWarning, String strImageWarning, ZyEditorHelper.IInteractListener iInteractListener,
                     String strParentId, String strHint, ZyEditorHelper.IUIListener iUIListener, String initialContent) {
        this.maxCount = maxCount;
        this.allowImage = allowImage;
        // strMaxLenWarning and strImageWarning become hintText and hintSubText for
        // initControlBarNotFullScreen, while strParentId and strHint become editHint and
        // editSubHint for updateEditTextHint.
        this.hintText = strMaxLenWarning;
        this.hintSubText = strImageWarning;
        this.interactListener = iInteractListener;
        this.editHint = strParentId;
        this.editSubHint = strHint;
        this.uiListener = iUIListener;
        this.initialContent = initialContent;
    }

    @Override
    public void run() {
        try {
            // Nothing happens unless the current activity is an ActivityBase whose cover fragment
            // manager has a top fragment.
            if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                BaseFragment fragment = ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
                if (fragment != null) {
                    if (fragment.mEditorView == null) {
                        fragment.mEditorView = new ZyEditorView(APP.getCurrActivity());
                        fragment.mEditorView.initControlBarNotFullScreen(ZyEditorHelper.ENTRANCE_NOT_FULLSCREEN, maxCount, allowImage,
                                hintText, hintSubText, interactListener);
                        // The view is added invisible and made visible only at the end of the run,
                        // after its hints and listeners are set.
                        fragment.mEditorView.setVisibility(View.INVISIBLE);
                        ((ViewGroup) (fragment.getView())).addView(fragment.mEditorView);
                        // ADJUST_PAN makes the window pan instead of resize when the soft keyboard
                        // opens.
                        APP.getCurrActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                    fragment.mEditorView.updateEditTextHint(editHint, editSubHint);
                    fragment.mEditorView.setUIListener(uiListener);
                    fragment.mEditorView.setInteractListener(interactListener);
                    fragment.mEditorView.setVisibility(View.VISIBLE);
                    // An empty initialContent leaves the editor's current text as it is.
                    if (!StringUtil.isEmpty(initialContent)) {
                        fragment.mEditorView.getViewEditText().setTextFormated(initialContent);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    final int maxCount;
    final boolean allowImage;
    final String hintText;
    final String hintSubText;
    final ZyEditorHelper.IInteractListener interactListener;
    final String editHint;
    final String editSubHint;
    final ZyEditorHelper.IUIListener uiListener;
    final String initialContent;
}
