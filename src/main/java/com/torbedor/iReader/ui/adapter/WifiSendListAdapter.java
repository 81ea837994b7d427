/*
 * Lists LocalFileItem entries in a RecyclerView, each row showing a status view, the file name, a
 * progress line and a menu icon. bindItemView tags both the row and its icon with the item. A tap
 * on the icon goes through the shared MenuClickListener to showPopupMenu, whose delete entry reads
 * that tag back and hands the item to the presenter's deleteSendFile. The item's position field
 * drives both the status view and the progress text.
 */
package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.fileindex.LocalFileItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.WifiSendListPresenter;

import java.util.List;

public class WifiSendListAdapter extends RecyclerView.Adapter {

    private List<LocalFileItem> items;

    private Context context;

    WifiSendListPresenter presenter;

    /**
     * One instance serves every row and needs no per-row state, because the clicked icon carries
     * its own item in its tag.
     */
    private View.OnClickListener menuClickListener = new MenuClickListener(this);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public WifiSendListAdapter(Context context, WifiSendListPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * Keeps a reference to the given list rather than a copy; notifyDataSetChanged then rebinds
     * every row.
     */
    public void setItems(List<LocalFileItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ItemViewHolder inflateItemView(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wifi_sendlist_item, null);
        return new ItemViewHolder(view);
    }

    public void bindItemView(ItemViewHolder holder, int position) {
        LocalFileItem item = items.get(position);
        holder.itemView.setTag(item);
        holder.menuView.setTag(item);
        holder.uploadStatusView.setStatus(item.position);
        holder.nameView.setText(item.fileName);
        holder.menuView.setOnClickListener(menuClickListener);

        // Here position holds a status code: 5 shows the success text, 4 the failure text, 1 the
        // two formatted sizes, and any other value the waiting text.
        switch (item.position) {
            case 5:
                holder.progressView.setText("传输成功");
                break;
            case 4:
                holder.progressView.setText("传输失败");
                break;
            case 1:
                // Prints extraSize before extra, each passed through Util.getFileSizeFormatStr and
                // separated by a slash.
                holder.progressView.setText(String.format("%s/%s", Util.getFileSizeFormatStr(item.extraSize), Util.getFileSizeFormatStr(item.extra)));
                break;
            default:
                holder.progressView.setText("等待传输");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The clicked icon is passed to PopupDeleteListener as the anchor, so the delete can read the
     * item from its tag.
     */
    void showPopupMenu(View view) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View popview = inflater.inflate(R.layout.download_op_menu, null);
        TextView deleteView = (TextView) popview.findViewById(R.id.menu_delete);

        // The delete entry's background follows the night-mode setting in force when the popup
        // opens.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            deleteView.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            deleteView.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }

        // 创建PopupWindow对象
        final PopupWindow popwindow = new PopupWindow(popview,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popwindow.setOutsideTouchable(true);
        popwindow.setBackgroundDrawable(new BitmapDrawable());

        // Both offsets are converted from dp: 5dp to the right of the icon's bottom-left corner
        // and 45dp above it.
        popwindow.showAsDropDown(view, Util.dipToPixel(context, 5), Util.dipToPixel(context, -45));

        deleteView.setOnClickListener(new PopupDeleteListener(this, popwindow, view));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public UploadStatusView uploadStatusView;
        public TextView nameView;
        public ImageView menuView;
        public TextView progressView;

        public ItemViewHolder(View view) {
            super(view);
            uploadStatusView = (UploadStatusView) view.findViewById(R.id.status);
            nameView = (TextView) view.findViewById(R.id.name);
            menuView = (ImageView) view.findViewById(R.id.menu);
            progressView = (TextView) view.findViewById(R.id.progress);

        }

    }

}
