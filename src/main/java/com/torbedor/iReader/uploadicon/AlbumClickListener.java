/*
 * Handles taps on album and image cells. A tap on a RelativeLayout whose tag is an Album opens a
 * progress dialog, records the album's position in JsBridgeConfig and then acts on the image type:
 * it either posts a LoadAlbumTask to the current handler or sends the album in a message.
 * displayMode is static and shared by both adapters, which set it in their constructors and read
 * it when sizing items.
 */
package com.torbedor.iReader.uploadicon;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

public class AlbumClickListener implements View.OnClickListener {
    @SuppressLint("StaticFieldLeak")
    public static ProgressDialogHelper progressDialog;
    /**
     * 0 for the album list layout and 1 for the image grid; AlbumListAdapter.getItemWidth and
     * getItemHeight branch on it.
     */
    public static int displayMode = 0;
    private OnItemClickListener itemClickListener;

    public void setDisplayMode(int i) {
        displayMode = i;
    }

    @Override
    public void onClick(View view) {
        Message message;
        // Clicks on any other view, or on a cell whose tag is not an Album, do nothing.
        if ((view instanceof RelativeLayout) && (((RelativeLayout) view).getTag() instanceof Album)) {
            RelativeLayout layout = (RelativeLayout) view;
            progressDialog = new ProgressDialogHelper(APP.getCurrActivity());
            progressDialog.buildDialog("", false, null);
            // The dialog is always built, but it is shown only when JsBridgeConfig.showProgress is
            // set.
            if (JsBridgeConfig.showProgress) {
                progressDialog.show(APP.getString(R.string.dealing_tip));
            }
            Album album = (Album) layout.getTag();
            JsBridgeConfig.position = album.mPosition;
            switch (album.mImageType) {
                case 0:
                    // local album: load its images off the click
                    APP.getCurrHandler().post(new LoadAlbumTask(this, album));
                    return;
                case 1:
                    message = new Message();
                    message.what = 8102;
                    message.obj = album;
                    APP.sendMessage(message);
                    return;
                // Any other image type stops after the dialog step.
                default:
                    return;
            }
        }
    }

    public void setListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ImageView imageView, int i, Album album);
    }
}
