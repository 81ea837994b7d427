/*
 * Shows theme entries from a list of FileProperty in a RecyclerView, binding a title, a size, a
 * selected mark and a cover image for each row. The cover comes from a bundled drawable for the
 * default theme, from VolleyLoader's cache, or from an async download whose ThemeImageListener
 * checks the holder's filePath before drawing. Clicks go through ItemClickListener to the
 * OnItemClickListener set here, and on a grid CategorySpanSizeLookup sizes rows by
 * getItemViewType.
 */
package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.SkinItemView;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_ITEM = 1;

    private Context context;

    /**
     * Kept as passed to setItems and read directly by getItemCount and onBindViewHolder; a null
     * list shows no rows.
     */
    private List<FileProperty> items;

    private int selectedIndex;
    /**
     * Package-private so ItemClickListener can read it when a click happens; while it is null,
     * binding attaches no click handler.
     */
    OnItemClickListener itemClickListener;

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FileProperty> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType other than the two constants leaves the holder null.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_CATEGORY) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_theme_category, parent, false);
            holder = new CategoryViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_theme_item, parent, false);
            holder = new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final FileProperty item = items.get(position);

        if (holder.getItemViewType() == TYPE_CATEGORY) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;

            categoryHolder.categoryView.setText(item.category);
        } else if (holder.getItemViewType() == TYPE_ITEM) {

            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.titleView.setText(item.pluginName);

            // A row is marked selected when its plugin name equals the reader skin in the general
            // config; INVISIBLE keeps the icon's space for the other rows.
            String mReaderSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
            boolean isSelected = (item.pluginName.equals(mReaderSkin));
            itemHolder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

            itemHolder.sizeView.setText(item.showSize);

            // The default theme is recognised by its localized title and uses the bundled
            // skin_default image with the fixed key "jingdianbai".
            if (item.pluginName.equals(APP.getString(R.string.theme_default_title))) {
                itemHolder.filePath = "jingdianbai";
                itemHolder.themeImage.setCoverBitmap(VolleyLoader.getInstance().get(context, R.drawable.skin_default));
            } else {
                // The key is derived from the icon URL; keeping it on the holder lets
                // ThemeImageListener tell whether the holder still shows this item when the
                // download ends.
                itemHolder.filePath = FileDownloadConfig.getDownloadFullIconPathHashCode(item.iconUrl);
                Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(itemHolder.filePath);
                LOG.I("onBindViewHolder", "onBindViewHolder item.mIConURL:" + item.iconUrl + " filePath:" + itemHolder.filePath + " mShowName" + item.pluginName + " isRecycle:" + BitmapUtil.isRecycled(bitmap));
                if (!BitmapUtil.isRecycled(bitmap)) {
                    itemHolder.themeImage.setCoverBitmap(bitmap);
                } else {
                    // Cleared first so a reused holder does not show the previous row's image
                    // while loading; with no icon URL the cover stays empty.
                    itemHolder.themeImage.setCoverBitmap(null);
                    if (!TextUtils.isEmpty(item.iconUrl)) {
                        VolleyLoader.getInstance().get(item.iconUrl, itemHolder.filePath, new ThemeImageListener(this, holder, item), 0, 0, Bitmap.Config.ARGB_8888);
                    }
                }
            }

            if (itemClickListener != null) {
                // A listener set after binding takes effect only when the row is bound again,
                // since the handler is attached here.
                itemHolder.themeImage.setOnClickListener(new ItemClickListener(this, position, item));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_ITEM, and that value chooses both the layout in
        // onCreateViewHolder and the span from CategorySpanSizeLookup.
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // Only a GridLayoutManager already set when the adapter attaches gets the lookup; other
        // managers keep their own sizing.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager lm = (GridLayoutManager) manager;

            lm.setSpanSizeLookup(new CategorySpanSizeLookup(this, lm));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * 分类标题
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryView;

        public CategoryViewHolder(View view) {
            super(view);

            categoryView = (TextView) view.findViewById(R.id.tv_category);
        }
    }

    /**
     * 主题item
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SkinItemView themeImage;
        private ImageView selectedIcon;
        private TextView titleView;
        private TextView sizeView;
        /**
         * Cache key of the image this holder currently expects; ThemeImageListener compares it
         * against the reply.
         */
        String filePath;

        public ItemViewHolder(View view) {
            super(view);

            themeImage = (SkinItemView) view.findViewById(R.id.iv_theme);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_select);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            sizeView = (TextView) view.findViewById(R.id.tv_size);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, FileProperty item);
    }
}
