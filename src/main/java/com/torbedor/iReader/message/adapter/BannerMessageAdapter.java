/*
 * Binds single-banner message entries from a list of maps into list rows. initViews finds or
 * reuses the row's BannerViewHolder, stores it in a field and resets its widgets. bindContent,
 * which MessageBaseAdapter calls right after it for the same row, fills in title, time, banner
 * image and read state from that field. Banner bitmaps come from VolleyLoader's cache when usable;
 * otherwise a request is started and its reply goes to BannerImageListener.
 */
package com.torbedor.iReader.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;

import java.util.List;
import java.util.Map;

/**
 * 消息中心，单张大图片通知 adapter
 */

public class BannerMessageAdapter extends MessageBaseAdapter {
    /**
     * Holds the holder of the row last passed to initViews. It is only meaningful for the
     * bindContent call that follows on that same row.
     */
    private BannerViewHolder holder;

    public BannerMessageAdapter(Context context, List<? extends Map<String, ?>> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void initViews(View view) {
        // A reused row already carries its holder as the view tag, so findViewById runs once per
        // inflated view.
        holder = (BannerViewHolder) view.getTag();
        if (holder == null) {
            holder = new BannerViewHolder();
            holder.bannerImage = (ImageView) view.findViewById(R.id.message_banner);
            holder.title = (TextView) view.findViewById(R.id.common_title);
            holder.time = (TextView) view.findViewById(R.id.common_time);
            holder.redPoint = (ImageView) view.findViewById(R.id.remind_red_point);
            view.setTag(holder);
        }
        // Visibility, colour and red point are reset because a reused row may have been hidden by
        // hideIfEmpty or marked unread while it showed another item.
        holder.title.setVisibility(View.VISIBLE);
        holder.time.setVisibility(View.VISIBLE);
        holder.title.setTextColor(0xff333333);
        holder.redPoint.setVisibility(View.GONE);
    }


    @Override
    public void bindContent(int position, View convertView) {
        Map<String, ?> map = getData().get(position);

        String title = (String) map.get("title");
        String publish_time = (String) map.get("publish_time");
        // is_read must be present as an Integer, because a null here throws on unboxing.
        // banner_url, by contrast, falls back to an empty string.
        int is_read = (Integer) map.get("is_read");
        String banner_url = "";
        if (map.get("banner_url") != null) {
            banner_url = (String) map.get("banner_url");
        }


        BannerViewHolder holder = this.holder;
        holder.title.setText(title);
        holder.time.setText(publish_time);

        holder.bannerImage.setTag(banner_url);
        // The cache key is the cache directory path followed by the decimal hashCode of the URL,
        // so the same URL always maps to the same key.
        String cacheKey = PATH.getCacheDir() + banner_url.hashCode();

        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
        // A network fetch starts only when the cached bitmap is unusable; otherwise the cached one
        // is shown immediately.
        if (BitmapUtil.isRecycle(bitmap)) {
            VolleyLoader.getInstance().get(banner_url, cacheKey, new BannerImageListener(this, holder));
        } else {
            holder.bannerImage.setImageBitmap(bitmap);
        }

        // An is_read of 1 gives a tertiary title colour and an INVISIBLE red point that still
        // keeps its space. Any other value counts as unread.
        if (is_read == 1) {
            this.holder.redPoint.setVisibility(View.INVISIBLE);
            this.holder.title.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
        } else {
            this.holder.redPoint.setVisibility(View.VISIBLE);
            this.holder.title.setTextColor(APP.getResources().getColor(R.color.color_common_text_primary));
        }

        // This runs after setText, so a title or time that is empty or made only of spaces
        // collapses to GONE.
        hideIfEmpty(holder.title);
        hideIfEmpty(holder.time);

    }

    class BannerViewHolder {
        private TextView title;
        private TextView time;
        private ImageView redPoint;

        ImageView bannerImage;

        private BannerViewHolder() {}
    }

}
