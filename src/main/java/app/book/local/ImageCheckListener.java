/*
 * Click handler for an image row's apply button. It flips the item's checked flag, updates the
 * button's checked state and label, asks the adapter to uncheck one other checked image, then
 * posts what = 808 with the button id in arg2 and the item's path, or "" when unchecked, in obj.
 */
package app.book.local;

import android.os.Message;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;

import app.book.LocalFileItem;

class ImageCheckListener implements View.OnClickListener {

    final ImageListAdapter adapter;
    final LocalFileItem item;
    final CompoundButton_EX button;

    ImageCheckListener(ImageListAdapter adapter, LocalFileItem item, CompoundButton_EX button) {
        this.adapter = adapter;
        this.item = item;
        this.button = button;
    }

    @Override
    public void onClick(View relatedView) {
        item.checked = !item.checked;
        button.setChecked(item.checked);
        if (item.checked) {
            button.setText(APP.getResources().getString(R.string.btn_apply_ed));
        } else {
            button.setText(APP.getResources().getString(R.string.btn_apply));
        }

        adapter.clearSelectionExcept(item.getSafePath());

        if (adapter.handler != null) {
            Message msg = new Message();
            msg.what = 808;
            msg.arg2 = R.id.defualt_compoundButton;
            msg.obj = item.checked ? item.getSafePath() : "";
            adapter.handler.sendMessage(msg);
        }
    }
}
