/*
 * Feeds a horizontal RecyclerView with one tab per emoticon pack. Each tab is a fixed-width
 * RelativeLayout built in code: a centred pack icon plus a small buy tag, which is shown when
 * ZyEditorHelper.isNeedBuy says the pack must be bought. The adapter keeps one selected index and
 * paints that row in the primary colour and every other row in the window background colour. A tap
 * reads the position stored in the row's tag, moves the selection, then forwards the click to the
 * registered EmotItemClickListener. markOwned and updatePackOwnership change the own field of the
 * shared pack list in place and refresh only the matching rows.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.List;

public class EmotAdapter extends RecyclerView.Adapter<EmotAdapter.PackViewHolder> implements View.OnClickListener {

    private Context context;
    private List<EmotPackInfo> packs;
    private EmotItemClickListener itemClickListener;

    private int itemWidth;
    private int iconSize;
    /**
     * Starts at 0, so the first pack is highlighted until another selection is made.
     */
    private int selectedPosition;
    private int normalColor;
    private int selectedColor;
    private Bitmap buyTagBitmap;
    private int tagTopMargin;
    private int tagLeftMargin;

    /**
     * Pixel sizes are computed once here and shared by every row: 60dp-wide tabs and a 23dp square
     * icon. The negative left margin pulls the tag 8dp back toward the icon.
     */
    EmotAdapter(Context context, List<EmotPackInfo> packs) {
        this.context = context;
        this.packs = packs;
        itemWidth = Util.dipToPixel2(context, 60);
        normalColor = APP.getResources().getColor(R.color.windowBackground);
        selectedColor = APP.getResources().getColor(R.color.colorPrimary);
        iconSize = Util.dipToPixel2(context, 23);
        // One bitmap instance is loaded once and set on the buy tag of every row.
        buyTagBitmap = VolleyLoader.getInstance().get(context, R.drawable.zyeditor_pack_buytag);
        tagTopMargin = Util.dipToPixel2(context, 1);
        tagLeftMargin = -Util.dipToPixel2(context, 8);
    }

    /**
     * Stops at the first pack whose id matches, sets own to 1 and redraws only that row. An
     * unknown id or an empty list changes nothing.
     */
    public void markOwned(int packId) {
        if (packs != null && packs.size() > 0) {
            int size = packs.size();
            for (int i = 0; i < size; i++) {
                if (packs.get(i).id == packId) {
                    packs.get(i).own = 1;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * For each server pack, a linear search finds the first local pack with the same id. Its own
     * value is copied as-is, so ownership can be cleared as well as granted. Server packs with no
     * local match are ignored.
     */
    public void updatePackOwnership(List<EmotPackInfo> serverPacks) {
        if (packs != null && packs.size() > 0 && serverPacks != null && serverPacks.size() > 0) {
            for (EmotPackInfo serverPack : serverPacks) {
                int size = packs.size();
                for (int i = 0; i < size; i++) {
                    if (packs.get(i).id == serverPack.id) {
                        packs.get(i).own = serverPack.own;
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Redraws both the old and the new row so the highlight moves; for example, going from 0 to 2
     * rebinds rows 0 and 2. Returns true only when the selection actually changed, which is what
     * callers use to decide whether to react.
     */
    public boolean setSelectedPosition(int packIndex) {
        if (selectedPosition != packIndex) {
            notifyItemChanged(selectedPosition);
            selectedPosition = packIndex;
            notifyItemChanged(selectedPosition);
            return true;
        }
        return false;
    }

    public void setItemClickListener(EmotItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout itemLayout = new RelativeLayout(context);
        itemLayout.setId(R.id.zyeditor_emot_pack_item_layout);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // The adapter itself handles clicks for every row; onClick tells rows apart by the
        // position tag.
        itemLayout.setOnClickListener(this);
        ImageView iconView = new ImageView(context);
        iconView.setId(R.id.zyeditor_emot_pack_item_img);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT);
        iconView.setLayoutParams(iconParams);
        itemLayout.addView(iconView);
        ImageView tagView = new ImageView(context);
        iconView.setId(R.id.zyeditor_emot_pack_item_tag);
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_TOP);
        tagParams.topMargin = tagTopMargin;
        tagParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        tagParams.leftMargin = tagLeftMargin;
        tagView.setLayoutParams(tagParams);
        tagView.setImageBitmap(buyTagBitmap);
        // Hidden at creation; onBindViewHolder decides visibility on every bind, because holders
        // are recycled between packs.
        tagView.setVisibility(View.GONE);
        itemLayout.addView(tagView);

        return new PackViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        ZyEditorHelper.setBitmap(holder.icon, false, packs.get(position).id, packs.get(position).icon);
        if (ZyEditorHelper.isNeedBuy(packs.get(position))) {
            holder.buyTag.setVisibility(View.VISIBLE);
        } else {
            holder.buyTag.setVisibility(View.GONE);
        }
        // Rewritten on each bind because a recycled holder may now show another position; onClick
        // reads it back.
        holder.root.setTag(position);
        if (selectedPosition == position) {
            holder.root.setBackgroundColor(selectedColor);
        } else {
            holder.root.setBackgroundColor(normalColor);
        }
    }

    @Override
    public int getItemCount() {
        // A null pack list is treated as empty.
        return packs == null ? 0 : packs.size();
    }

    @Override
    public void onClick(View v) {
        // Only the row layout reacts, and only when its tag holds an Integer position.
        if (v.getId() == R.id.zyeditor_emot_pack_item_layout && !(v.getTag() == null || !(v.getTag() instanceof Integer))) {
            int position = (Integer) v.getTag();
            setSelectedPosition(position);
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(v, position);
            }
        }
    }

    public List<EmotPackInfo> getPacks() {
        return packs;
    }

    /**
     * Finds its views by child index, so it depends on onCreateViewHolder adding the icon first
     * and the tag second. Changing that order breaks these casts.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup root;
        public ImageView icon;
        public ImageView buyTag;

        public PackViewHolder(View itemView) {
            super(itemView);
            root = (ViewGroup) itemView;
            icon = (ImageView) root.getChildAt(0);
            buyTag = (ImageView) root.getChildAt(1);
        }
    }

    public interface EmotItemClickListener {
        void onItemClick(View v, int position);
    }
}
