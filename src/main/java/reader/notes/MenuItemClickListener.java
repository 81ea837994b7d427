/*
 * Acts on a choice from an item's menu dialog in the chapter list panel: delete the target item,
 * ask before clearing all notes, or open the note editor. Delete and edit also log a behaviour
 * event.
 */
package reader.notes;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.HashMap;

class MenuItemClickListener implements OnZYItemClickListener {
    final Activity activity;
    final Object target;
    final boolean canEdit;
    final ChapListPanel panel;

    MenuItemClickListener(ChapListPanel panel, boolean canEdit, Activity activity, Object target) {
        this.panel = panel;
        this.canEdit = canEdit;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // The dialog's view is updated for the clicked position before the action runs.
        this.panel.dialogHelper.updateView(position);
        // The action is chosen by the item's id, not its position, and ids other than 1, 2 and 3
        // do nothing.
        switch((int)id) {
            case 1: {
                this.panel.deleteItem(this.target, position);
                HashMap<String, String> map = new HashMap<>();
                map.put("set", "2");
                BEvent.event("uc0102", map);
                break;
            }
            case 2:
                this.panel.showConfirmDialog(APP.getString(R.string.notes_clear), this.target, APP.getString(R.string.tanks_tip_all_delete_note));
                break;
            case 3:
                // Editing happens, and is logged, only when the listener was built with canEdit
                // set.
                if (this.canEdit) {
                    this.panel.showNoteEditor(this.activity, this.target);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("set", "1");
                    BEvent.event("uc0102", map);
                }
                break;
            default:
                break;
        }
    }
}
