/*
 * FileListAdapter variant that draws every non-label row as an image entry whatever the view mode.
 * Folders show a folder icon and their fileLength count followed by the item string; images show a
 * size, a cover loaded from their path and an apply button wired to ImageCheckListener, with the
 * button's label following the checked flag.
 */
package app.book.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.ui.LocalIconImageView;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

import java.util.ArrayList;

import app.book.LocalFileItem;

public class ImageListAdapter extends FileListAdapter {

    public ImageListAdapter(Context context, Handler handler, ArrayList<LocalFileItem> items, int viewMode) {
        super(context, handler, items, viewMode);

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items != null && items.size() > 0 && position < items.size()) {
            LocalFileItem item = items.get(position);
            if (item.isOpen()) {
                convertView = getLabelView(position, convertView, parent);
            } else {
                View view = convertView;
                // Reinflate when there is no recycled view or it is a label row without the icon
                // view.
                if (view == null || view.findViewById(R.id.icon) == null) {
                    view = inflater.inflate(R.layout.file_browser_item_image, null);
                }

                bindImageItem(view, item);

                view.setTag(item);
                convertView = view;
            }
        }
        return convertView;
    }


    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void bindImageItem(View view, LocalFileItem item) {
        LocalIconImageView ivCover = (LocalIconImageView) view.findViewById(R.id.local_icon);
        CompoundButton_EX ceCheck = (CompoundButton_EX) view.findViewById(R.id.defualt_compoundButton);
        TextView tvDesc = (TextView) view.findViewById(R.id.image_name_t);
        TextView tvSize = (TextView) view.findViewById(R.id.image_type);

        tvDesc.setText(item.baseName);
        // Size in KB from the file length: 512,000 bytes shows 500.00KB, while 3,145,728 bytes is
        // 3072 KB, at least 1024, so it shows 3.00MB.
        double itemSize = item.file.length() / 1024.0;
        if (item.isDirectory()) {
            ivCover.setCoverResource(R.drawable.file_type_folder);
            ceCheck.setVisibility(View.INVISIBLE);
            tvSize.setText(String.format("%d", item.fileLength) + APP.getString(R.string.item));
        } else {
            if (itemSize < 1024) {
                tvSize.setText(String.format("%.2fKB", itemSize));
            } else {
                tvSize.setText(String.format("%.2fMB", itemSize / 1024));
            }

            ceCheck.setVisibility(View.VISIBLE);
            ivCover.setCoverPath(item.getSafePath());
            ceCheck.setChecked(item.checked);
            if (item.checked) {
                ceCheck.setText(APP.getResources().getString(R.string.btn_apply_ed));
            } else {
                ceCheck.setText(APP.getResources().getString(R.string.btn_apply));
            }
            ceCheck.setColorStateList();
            ceCheck.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.default_btn_selector_c));
            // Keeping the button unfocusable leaves focus and clicks on the rest of the row to the
            // list.
            ceCheck.setFocusable(false);

            // A new listener per bind ties the button to this row's item and view even when the
            // view was recycled from another position.
            ceCheck.setOnClickListener(new ImageCheckListener(this, item, ceCheck));
        }
    }

}
