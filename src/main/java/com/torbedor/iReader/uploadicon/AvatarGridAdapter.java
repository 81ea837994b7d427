/*
 * Backs the image grid, where each cell shows one image. As in the album list, each cell stores
 * its Album in its tag, so a tap goes through AlbumClickListener. Creating this adapter sets the
 * shared displayMode to 1, so AlbumListAdapter.createItemLayoutParams gives square cells.
 * Thumbnails load asynchronously through VolleyLoader, and GridCoverImageListener applies a result
 * only if its cache key still matches the key stamped on the image view.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.VolleyLoader;

import java.util.ArrayList;

public class AvatarGridAdapter extends BaseAdapter {
    private ArrayList<Album> albums;
    private Context context;
    private GridView gridView;
    private LayoutInflater inflater;
    private Bitmap placeholderBitmap;

    public AvatarGridAdapter(Context context2, ArrayList<Album> arrayList, GridView gridView2) {
        this.context = context2;
        this.albums = arrayList;
        this.gridView = gridView2;
        this.inflater = (LayoutInflater) context2.getSystemService("layout_inflater");
        // Must run before getView so that cell sizing uses grid mode.
        AlbumClickListener.displayMode = 1;
        this.placeholderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.upload_icon_default);
    }

    private void bindCover(ViewHolder viewHolder, Album album) {
        String str = album.mCoverUrl;
        viewHolder.imageView.setTag(str);
        // Clears the recycled view's previous image, so the cell stays blank until the new bitmap
        // arrives.
        viewHolder.imageView.setImageBitmap(null);
        // GridCoverImageListener compares the response's cache key with this keyed tag, not with
        // the plain tag set above.
        viewHolder.imageView.setTag(R.id.bitmap_str_key, str);
        VolleyLoader.getInstance().get("", str, new GridCoverImageListener(this, viewHolder), 160, 120);
    }

    private void bindItem(ViewHolder viewHolder, Album album) {
        viewHolder.container.setTag(album);
        // No position is stored here, so JsBridgeConfig.position gets whatever mPosition the Album
        // already carries.
        viewHolder.container.setOnClickListener(new AlbumClickListener());
        bindCover(viewHolder, album);
    }

    @Override
    public int getCount() {
        if (this.albums != null) {
            return this.albums.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return this.albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.inflater.inflate(R.layout.upload_icon_item2, viewGroup, false);
            viewHolder.container = (RelativeLayout) view.findViewById(R.id.upload_icon_item_rl);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.upload_icon_item_image);
            // Sized from displayMode when the cell is inflated; recycled cells keep this size.
            viewHolder.imageView.setLayoutParams(AlbumListAdapter.createItemLayoutParams());
            // Fills the square cell and crops the overflow.
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rebinds on every call, so recycled cells pick up the current album.
        bindItem(viewHolder, this.albums.get(i));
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
