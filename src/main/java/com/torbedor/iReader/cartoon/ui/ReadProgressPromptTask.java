/*
 * Offers a jump to reading progress saved in the cloud. When nothing else covers the reader, it
 * builds a message with the saved read date, time, device and chapter with page, and shows a
 * confirm dialog whose answer ReadProgressConfirmListener handles. Only annotations whose book
 * path the book cache accepts with isAfterPosition lead to a dialog, the same test
 * BookmarkLoadListener applies before postAnnotations.
 */
package com.torbedor.iReader.cartoon.ui;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;

class ReadProgressPromptTask implements Runnable {

    final ActivityCartoon activity;
    final BookAnnotations annotations;

    ReadProgressPromptTask(ActivityCartoon context, BookAnnotations data) {
        activity = context;
        annotations = data;
    }

    @Override
    public void run() {
        View layoutRoot = (View) activity.rootLayout.getParent();
        boolean s = (layoutRoot != null && layoutRoot instanceof ViewGroup);
        // More than one child under the root layout's parent means another view is stacked on the
        // reader, so there is no prompt; a parent that is not a ViewGroup counts as one child.
        int count = s ? ((ViewGroup) layoutRoot).getChildCount() : 1;
        View decor = activity.getWindow().getDecorView();
        s = (decor != null && decor instanceof ViewGroup);
        if (s) {
            ((ViewGroup) decor).getChildCount();
        }
        if (count > 1) {
            return;
        }
        // An open menu window also suppresses the prompt.
        if (activity.mControl != null) {
            if (activity.mControl.hasShowWindow()) {
                return;
            }
        }
        if (annotations == null) return;

        ConfigMgr cm = ConfigMgr.getInstance();
        // The night-mode setting picks one of two format strings, both filled with the same four
        // values below.
        String format = activity.getString(cm.getGeneralConfig().mEnableNight ? R.string.cloud_load_book_sys_night : R.string.cloud_load_book_sys);

        // A read from today shows the word for today; any other day shows a date from
        // Util.getyyyy_MM_dd.
        String time = Util.compareToday(annotations.readTime, System.currentTimeMillis()) ? activity.getString(R.string.today) : Util.getyyyy_MM_dd(annotations.readTime);

        if (!StringUtil.isEmpty(annotations.bookPath)) {
            int[] position = CartoonUtils.parseOpenPosition(annotations.bookPath);
            boolean curBook = activity.bookCache.isAfterPosition(annotations.bookPath);
            if (curBook) {
                String strPage = String.format(activity.getString(R.string.cartoon_read_bookmark_page), position[1]);
                // position[0] minus 1 is the index passed to getChapterTitle, clamped at 0:
                // chapter 3 gives index 2 and chapter 0 gives index 0.
                int chapter = position[0] - 1;
                if (chapter < 0) {
                    chapter = 0;
                }
                String pos = activity.bookCache.getChapterTitle(chapter) + strPage;
                pos = StringUtil.isEmpty(pos) ? APP.getString(R.string.chap_name_none) : pos;

                // An empty bookKey is shown as the no-device string.
                String t = String.format(format, time, Util.getHH_mm(annotations.readTime), StringUtil.isEmpty(annotations.bookKey) ? activity.getString(R.string.device_none) : annotations.bookKey, pos);
                Spanned spans = Html.fromHtml(t);

                // The listener is set on the shared dialog controller before showDialog, so the
                // answer reaches it with this task's position.
                ReadProgressConfirmListener list = new ReadProgressConfirmListener(this, position);
                activity.getAlertDialogController().setListenerResult(list);
                SpannableStringBuilder msg = new SpannableStringBuilder(spans);

                ViewGroup ll = DefaultView.getDefaultContent("", msg);

                activity.getAlertDialogController().showDialog(activity, ll, APP.getString(R.string.syc_read_progress), false, false);
            }
        }
    }

}
