/*
 * Shows a centered prompt with a message, an obtain button, a close button and a never-tip
 * checkbox, and touches outside do not cancel it. Either button dismisses it; obtain first calls
 * the listener and logs a click event. The checkbox writes its state to a stored preference on
 * every change. dismiss logs a close event whenever the box is checked, so obtaining with the box
 * checked logs both events.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

public class IdeaTaskDilaog extends BaseDialog implements View.OnClickListener{

	private CheckBox deleteSourceCheckBox;

	private TextView msgView;

	private TextView obtainView;

	private ImageView closeView;

	private String message;

	private IObtainListener obtainListener;

	public IdeaTaskDilaog(Context context, String message, IObtainListener listener) {
		super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert);
		this.setCanceledOnTouchOutside(false);

		this.message = message;
		this.obtainListener = listener;
	}

	@Override
	protected int getDialogGravity() {
		return Gravity.CENTER;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_idea_task);

		deleteSourceCheckBox = (CheckBox) findViewById(R.id.delete_source_checkbox);
		msgView = (TextView) findViewById(R.id.idea_task_msg);
		obtainView = (TextView) findViewById(R.id.idea_task_obtain);
		closeView = (ImageView) findViewById(R.id.idea_task_close);

		deleteSourceCheckBox.setOnCheckedChangeListener(checkedListener);
		msgView.setText(message);
		obtainView.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the obtain button calls the listener and logs; every click that reaches this method
		// dismisses.
		if (v == obtainView) {
			if (obtainListener != null) {
				obtainListener.onObtain();
			}

			// Click event for the obtain action, tagged with draw as its result type.
			ArrayMap<String, String> keyValues = new ArrayMap<>();
			keyValues.put("page_type", "reading");
			keyValues.put("page_name", "书籍阅读页");
			keyValues.put("cli_res_type", "draw");
			keyValues.put("block_type", "window");
			keyValues.put("block_name", "想法任务弹窗");
			keyValues.put("block_id", "");
			keyValues.put("block_pos", "");
			BEvent.clickEvent(keyValues, true, null);
		}

		dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The close event is sent only when the never-tip box is checked, whichever way the dialog
		// was dismissed.
		if (deleteSourceCheckBox.isChecked()) {
			ArrayMap<String, String> keyValues = new ArrayMap<>();
			keyValues.put("page_type", "reading");
			keyValues.put("page_name", "书籍阅读页");
			keyValues.put("cli_res_type", "close");
			keyValues.put("block_type", "window");
			keyValues.put("block_name", "想法任务弹窗");
			keyValues.put("block_id", "");
			keyValues.put("block_pos", "");
			BEvent.clickEvent(keyValues, true, null);
		}
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Saved on each change rather than on dismiss, so unchecking clears the stored flag
			// again.
			SPHelperTemp.getInstance().setBoolean("key_idea_task_never_tip", isChecked);
		}
	};

	/**
	 * Notified when the obtain button is tapped, before the dialog dismisses.
	 */
	public interface IObtainListener {
		void onObtain();
	}
}
