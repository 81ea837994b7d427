/*
 * Shows a list of strings as a multi-choice dialog and reports which entries the user flipped. The
 * constructor keeps the caller's initial flags and makes a working copy; the adapter's checkboxes
 * write into that copy as they toggle. buildDialog hands the list to the activity's
 * AlertDialogController. When footer event 11 arrives, the copy is turned into per-item "changed"
 * flags and passed to the listener.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class MutiChoiceDialogHelper {
	private ListView listView;
	private String[] items;
	/**
	 * Kept as the caller's array, not copied, and used as the baseline for the change comparison.
	 */
	boolean[] originalChecked;
	/**
	 * Working state edited by the checkbox listeners; it must be at least as long as items, since
	 * getView indexes it by list position.
	 */
	boolean[] currentChecked;
	public interface IMutiChangeListener {
		public void mutiChangeData(boolean[] checked);
	}

	public MutiChoiceDialogHelper(String[] items, boolean[] checked) {
		this.items = items;
		this.originalChecked = checked;
		this.currentChecked = new boolean[originalChecked.length];
		// Copying means toggles never touch originalChecked until the comparison runs.
		System.arraycopy(originalChecked, 0, currentChecked, 0, originalChecked.length);
		init();

	}

	public void init() {
		// Built with the application context, so the list does not depend on the dialog's
		// activity.
		listView = new ListView(APP.getAppContext());
		listView.setAdapter(new MutiChoiceAdapter());
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		listView.setBackgroundResource(R.color.transparent);
		listView.setVerticalScrollBarEnabled(false);

	}

	public void buildDialog(Context context, String title, final IMutiChangeListener listener) {
		// For any other kind of context the method returns without showing anything.
		if (context instanceof ActivityBase) {
			AlertDialogController controller = ((ActivityBase) context).getAlertDialogController();
			controller.setListenerResult(new IDefaultFooterListener() {

				@Override
				public void onEvent(int eventCode, Object Obj) {
					// Only code 11 triggers a report; every other event is ignored.
					switch (eventCode) {
					case 11:
						if (listener != null) {
							// Report which items differ from their initial state
							for(int i = 0;i<originalChecked.length;i++){
								// After this loop the array holds difference flags, not check
								// states: original {true,false,true} and current
								// {false,false,true} become {true,false,false}.
								currentChecked[i] = (currentChecked[i] != originalChecked[i]); 
							}
							listener.mutiChangeData(currentChecked);
						}
						break;
					default:
						break;
					}
				}
			});
			controller.showDialog(context, listView, title);
		}
	}

	class MutiChoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// No convertView reuse: every call inflates a fresh row and attaches new listeners.
			LayoutInflater flater = LayoutInflater.from(APP.getAppContext());
			View view = flater.inflate(R.layout.dialog_muti_list_item, parent, false);
			RelativeLayout itemRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
			TextView tv_item = (TextView) view.findViewById(R.id.tv_content);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.sc_check);
			// The position tag lets the shared listener code find which slot of currentChecked to
			// update.
			itemRoot.setTag(position);
			checkBox.setTag(position);
			itemRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row toggles the box, which then fires the change
					// listener below.
					checkBox.toggle();
				}
			});
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int index = (Integer) buttonView.getTag();
					currentChecked[index] = isChecked;
				}
			});

			Drawable back = null;
			// Picks a rounded background by position: a single row gets the full rectangle; with
			// three rows, position 0 gets the top shape, 2 the bottom shape and 1 the plain one.
			if (getCount() == 1) {
				back = APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle);
			} else if (getCount() > 1) {
				if (position == 0) {
					back = APP.getResources().getDrawable(R.drawable.dialog_list_item_top_rectangle);
				} else if (position == getCount() - 1) {
					back = APP.getResources().getDrawable(R.drawable.dialog_list_item_bottom_rectangle);
				} else {
					back = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg);
				}
			}
			itemRoot.setBackgroundDrawable(back);
			tv_item.setText(items[position]);
			// The listener is already attached, so this writes the same value back into
			// currentChecked[position].
			checkBox.setChecked(currentChecked[position]);
			return view;
		}
	}

}
