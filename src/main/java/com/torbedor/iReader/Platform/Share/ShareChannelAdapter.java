/*
 * List adapter that shows each ShareTypeInfo as an icon and a title. getView reuses row views
 * through a ViewHolder kept in the view tag. bindItem picks a bundled icon by comparing the type
 * with ShareUtil constants. When an icon URL is given, it also starts a VolleyLoader download, and
 * ShareImageListener replaces the icon once the image arrives.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;

import java.util.List;

public class ShareChannelAdapter extends BaseAdapter {

	private List<ShareTypeInfo> items;
    private Context context;
	
	public ShareChannelAdapter(List<ShareTypeInfo> item_lists, Context context)
	{
		super();
		this.items = item_lists;
		// Only the application context is kept, so the adapter never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		// Ids follow positions, so an item's id changes whenever the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShareTypeInfo channel = (ShareTypeInfo) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so layout params on the row's root element are not
			// applied.
			LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.share_item, null);
			holder.icon = (ImageView) contentView.findViewById(R.id.share_icon_image);
			holder.title = (TextView) contentView.findViewById(R.id.share_tv);
			convertView = contentView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindItem(holder, channel);
		convertView.setTag(holder);
		return convertView;
	}

	private void bindItem(ViewHolder holder, ShareTypeInfo info) {
		if (info == null)
			return;
		// type must be non-null, since equals is called on it; this chain sets one bundled icon
		// for each known type before any remote icon is requested.
		if(info.type.equals(ShareUtil.TYPE_SINA)){
			holder.icon.setImageResource(R.drawable.share_icon_sina);
		}else if(info.type.equals(ShareUtil.TYPE_WX)){
			holder.icon.setImageResource(R.drawable.share_icon_wx);
		}else if(info.type.equals(ShareUtil.TYPE_WXP)){
			holder.icon.setImageResource(R.drawable.share_icon_wxf);
		}else if(info.type.equals(ShareUtil.TYPE_QQ)){
			holder.icon.setImageResource(R.drawable.share_icon_qq);
		}else if(info.type.equals(ShareUtil.TYPE_QQZONE)){
			holder.icon.setImageResource(R.drawable.share_icon_qqzone);
		}else if(info.type.equals(ShareUtil.TYPE_SMS)){
			holder.icon.setImageResource(R.drawable.share_icon_sms);
		}else if(info.type.equals(ShareUtil.TYPE_AP)){
			holder.icon.setImageResource(R.drawable.share_icon_ap);
		}else if(info.type.equals(ShareUtil.TYPE_OTHER)){
			holder.icon.setImageResource(R.drawable.share_icon_other);
		}
		if (!StringUtil.isEmpty(info.iconUrl))
		{
			// The file is named by the MD5 of the URL, and the path is stored under bitmap_str_key
			// on the icon. ShareImageListener applies only a response whose cache key matches that
			// tag, which protects recycled rows.
			String filePath = PATH.getCacheDir() + MD5.getMD5(info.iconUrl);
			holder.icon.setTag(R.id.bitmap_str_key, filePath);
			VolleyLoader.getInstance().get(info.iconUrl, filePath, new ShareImageListener(this, holder));
		}
		holder.title.setText(info.name);
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
