/*
 * List adapter that draws CHM chapter items as an indented tree, with icons for collapsed and
 * expanded folders. Items must be ChmChapterItem objects, since getView and collapseAll cast to
 * that type. It passes 0 as the base colour, so row styling comes from the fixed values here.
 */
package reader.notes;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import chm.ChmChapterItem;

import java.util.ArrayList;

public class TreeAdapter extends BaseListAdapter {
    private ChapterItem chapter;

    public TreeAdapter(ArrayList list, ChapterItem chapter) {
        super(list, 0);
        this.chapter = chapter;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Only changes the items' flags, and rows show the change when getView next runs for them.
     */
    public void collapseAll() {
        int count = this.getCount();

        for(int i = 0; i < count; ++i) {
            ChmChapterItem item;
            if ((item = (ChmChapterItem)this.getItem(i)).isExpanded()) {
                item.setExpanded(false);
            }
        }

    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeAdapter.TreeViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.tree_line, null);
            holder = new TreeAdapter.TreeViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.group_title_id);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.divider = (ImageView)convertView.findViewById(R.id.item_div);
            // Set once, when the row is inflated: 255 times 0.1 is 25.5, which is truncated to an
            // alpha of 25 and added above a fixed RGB value.
            holder.divider.setBackgroundColor(((int)((float)255 * 0.1F) << 24) + 5789784);
            convertView.setTag(holder);
        } else {
            holder = (TreeAdapter.TreeViewHolder)convertView.getTag();
        }

        ChmChapterItem item;
        int level = (item = (ChmChapterItem)this.getItem(position)).mLevel;
        // The indent is the level times the width of the tree_less bitmap, so level 2 with a 20 px
        // wide bitmap pads 40 px.
        int width = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.tree_less).getWidth();
        holder.icon.setPadding(level * width, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
        holder.title.setText(item.mName);
        if (item.isFolder() && !item.isExpanded()) {
            holder.icon.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.tree_less));
            holder.icon.setVisibility(View.VISIBLE);
        } else if (item.isFolder() && item.isExpanded()) {
            holder.icon.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.tree_open));
            holder.icon.setVisibility(View.VISIBLE);
        } else if (!item.isFolder()) {
            holder.icon.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.tree_less));
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }

        // In night mode, a shadow colour filter is applied to visible icons only.
        if (holder.icon.getVisibility() == View.VISIBLE && ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            holder.icon.setColorFilter(Util.getNightShadowColor());
        }

        return convertView;
    }

    class TreeViewHolder {
        TextView title;
        ImageView icon;
        ImageView divider;
    }
}
