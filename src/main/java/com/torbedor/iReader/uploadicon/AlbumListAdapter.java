/*
 * Backs the album list, where each row shows an album's cover, name and image count, and a tap
 * reaches AlbumClickListener through the Album stored in the row's tag. Covers load asynchronously
 * through VolleyLoader. CoverImageListener drops any answer whose cache key no longer matches the
 * tag stamped on the image view, so a recycled row does not show another album's cover. The static
 * size helpers read AlbumClickListener.displayMode, which this constructor sets to 0 and
 * AvatarGridAdapter sets to 1, so sizing follows whichever adapter was created last.
 */
package com.torbedor.iReader.uploadicon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {
    /**
     * Static and computed in the constructor; bindTexts compares each album name against it.
     */
    private static String sdcardRootName;
    private ArrayList<Album> albums;
    private Context context;
    private Bitmap defaultBitmap;
    private LayoutInflater inflater;

    public AlbumListAdapter(Context context2, ArrayList<Album> arrayList) {
        this.context = context2;
        this.albums = arrayList;
        this.inflater = (LayoutInflater) context2.getSystemService("layout_inflater");
        this.defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.upload_icon_default);
        // Switches the shared sizing mode to the list layout before any item is measured.
        AlbumClickListener.displayMode = 0;
        // last path segment of the external storage root, shown with a localized label
        String file = Environment.getExternalStorageDirectory().toString();
        // If character 47 does not occur, lastIndexOf gives -1, so the substring starts at 0 and
        // the whole path is kept.
        sdcardRootName = file.substring(file.lastIndexOf(47) + 1, file.length());
    }

    private void bindCover(ViewHolder viewHolder, Album album) {
        // The URL is stamped on the view under bitmap_str_key; CoverImageListener sets the bitmap
        // only if the response's cache key still equals this tag.
        viewHolder.imageView.setTag(R.id.bitmap_str_key, album.mCoverUrl);
        VolleyLoader.getInstance().get("", album.mCoverUrl, new CoverImageListener(this, viewHolder), 160, 120);
    }

    private void bindItem(ViewHolder viewHolder, Album album, int position) {
        // The position is written back into the Album so the click handler can copy it into
        // JsBridgeConfig.position.
        album.mPosition = position;
        viewHolder.container.setTag(album);
        // A fresh listener is attached on each bind; the state its click path uses is static, so
        // every instance acts the same.
        viewHolder.container.setOnClickListener(new AlbumClickListener());
        bindTexts(viewHolder, album);
        bindCover(viewHolder, album);
    }

    @SuppressLint({"SetTextI18n"})
    private void bindTexts(ViewHolder viewHolder, Album album) {
        // An album whose name equals the storage root's last segment gets a localized label
        // instead of its folder name.
        if (album.mAlbumName.equals(sdcardRootName)) {
            viewHolder.nameText.setText(APP.getString(R.string.upload_icon_album_rootdirectory));
        } else {
            viewHolder.nameText.setText(album.mAlbumName);
        }
        // The count and the unit string are joined with no separator between them.
        viewHolder.countText.setText(album.mNum + APP.getString(R.string.upload_icon_album_sheet));
    }

    /**
     * Sized by the current displayMode; AvatarGridAdapter uses it for its image views.
     */
    public static RelativeLayout.LayoutParams createItemLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getItemWidth(), getItemHeight());
        layoutParams.addRule(14, -1);
        return layoutParams;
    }

    public static int getItemHeight() {
        // With a 1080 px wide display, mode 0 gives 1080/4 + 5 = 275, and mode 1 gives 1080*6/26 =
        // 6480/26, truncated to 249.
        return AlbumClickListener.displayMode == 0 ? (DeviceInfor.DisplayWidth() / 4) + 5 : (DeviceInfor.DisplayWidth() * 6) / 26;
    }

    /**
     * Mode 0 gives half of the display width minus a 20 dip margin: if 20 dip is 60 px, (1080 -
     * 60)/2 = 510. Mode 1 gives 1080*6/26 = 249, the same as the height, so grid cells are square.
     */
    public static int getItemWidth() {
        int DisplayWidth;
        if (AlbumClickListener.displayMode == 0) {
            DisplayWidth = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 20);
        } else {
            DisplayWidth = DeviceInfor.DisplayWidth() * 6;
        }
        return AlbumClickListener.displayMode == 0 ? DisplayWidth / 2 : DisplayWidth / 26;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        if (this.albums != null) {
            return this.albums.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new view is inflated and sized; a recycled view keeps its size and holder, so a
        // later displayMode change does not resize views that already exist.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.inflater.inflate(R.layout.upload_icon_item, parent, false);
            viewHolder.container = (RelativeLayout) view.findViewById(R.id.upload_icon_item_rl);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.upload_icon_item_image);
            viewHolder.nameText = (TextView) view.findViewById(R.id.upload_icon_item_text);
            viewHolder.countText = (TextView) view.findViewById(R.id.upload_icon_item_text2);
            view.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(), getItemHeight()));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Binding runs on every call, for new and recycled views alike, so the tag, listener,
        // texts and cover always match the current position.
        bindItem(viewHolder, this.albums.get(position), position);
        return view;
    }

    static class ViewHolder {
        RelativeLayout container;
        ImageView imageView;
        TextView countText;
        TextView nameText;

        ViewHolder() {
        }
    }
}
