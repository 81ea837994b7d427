/*
 * A list preference whose row shows a title, a summary and an optional divider, and whose choice
 * dialog is built with the support library AlertDialog. Each constructor passes through
 * readAttributes, which reads the values into fields; onBindView then writes them to the row.
 * showDialog builds a single-choice dialog from the entries with the current value marked. It
 * registers for activity destruction, so onActivityDestroy can dismiss the dialog, and it keeps
 * the dialog in the field that getDialog returns. setValue adds a notifyChanged below platform
 * version 19 when the value differs.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import res.AppAttrs;

import java.lang.reflect.Method;

public class PreferenceListRightIcon extends ListPreference {

	private String title, summary;
	private boolean showLine;

	private TextView titleView, summaryView;
	private View contentView;
	Context context;
	private View lineView;

	/**
	 * PreferenceListRightIcon Constructor.
	 *
	 * @param context
	 */
	public PreferenceListRightIcon(Context context) {
		// Each constructor calls the matching super and then readAttributes with the same style
		// arguments, so all four read the attributes the same way.
		super(context, null);
		readAttributes(context, null, 0, 0);
	}

	/**
	 * PreferenceListRightIcon Constructor.
	 *
	 * @param context
	 * @param attrs
	 */
	public PreferenceListRightIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0, 0);
	}

	public PreferenceListRightIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr, 0);
	}

	public PreferenceListRightIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs, defStyleAttr, defStyleRes);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				AppAttrs.PointStyleable.PREFERENCE_ATTRS, defStyleAttr, defStyleRes);

		final int N = ta.getIndexCount();
		for (int i = 0; i < N; i++) {
			final int attr = ta.getIndex(i);
			switch (attr) {
				case 0: {
					title = ta.getString(0);
					break;
				}
				case 1: {
					summary = ta.getString(1);
					break;
				}
				case 3: {
					showLine = ta.getBoolean(attr, false);
					break;
				}
			}
		}
		ta.recycle();

		initLayout(context);
	}

	private void initLayout(Context context) {
		this.context = context;

		setLayoutResource(R.layout.preference_list_item);
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);

	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		contentView = view.findViewById(R.id.item_content);
		titleView = (TextView) view.findViewById(R.id.item_title);
		summaryView = (TextView) view.findViewById(R.id.item_summary);
		lineView = view.findViewById(R.id.item_line);

		setTitleText(title);
		setSummaryText(summary);
		setLineVisible(showLine);
	}

	/**
	 * Besides updating the row, the first non-empty title also becomes the dialog title when none
	 * has been set, so the dialog is headed by the row's title.
	 */
	public void setTitleText(String text) {
		if (!TextUtils.isEmpty(text)) {
			title = text;
			if (titleView != null) {
				titleView.setText(title);
			}
			if (getDialogTitle() == null) {
				setDialogTitle(title);
			}
		}
	}

	public void setSummaryText(String text) {
		if (!TextUtils.isEmpty(text)) {
			summary = text;
			if (summaryView != null) {
				summaryView.setText(summary);
			}
			// The text is also passed to the base class, so the base summary matches this field.
			super.setSummary(summary);
		}
	}

	public void setLineVisible(boolean showLine) {
		this.showLine = showLine;
		if (lineView != null) {
			if (this.showLine) {
				lineView.setVisibility(View.VISIBLE);
			} else {
				lineView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the last non-empty summary kept here, not the base value, so an empty setSummary
	 * leaves the shown summary unchanged.
	 */
	@Override
	public CharSequence getSummary() {
		return summary;
	}

	@Override
	public void setTitle(CharSequence text) {
		super.setTitle(text);
		// Empty or null text reaches only the base class; the row and the dialog title keep their
		// earlier values.
		if (!TextUtils.isEmpty(text)) {
			setTitleText(text.toString());
		}
	}

	@Override
	public void setSummary(CharSequence text) {
		super.setSummary(text);
		if (!TextUtils.isEmpty(text)) {
			setSummaryText(text.toString());
		}
	}

	AlertDialog dialog;

	@Override
	public Dialog getDialog() {
		return dialog;
	}

	@Override
	protected void showDialog(Bundle state) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();
		// Both arrays are needed: entries are the labels shown, and entryValues map the chosen
		// index back to a stored value.
		if (entries == null || entryValues == null) {
			throw new IllegalStateException(
					"ListPreferenceCompat requires an entries array and an entryValues array.");
		}
		// findIndexOfValue gives -1 when the current value is not in entryValues, and the list
		// then opens with nothing checked.
		int mClickedDialogEntryIndex = findIndexOfValue(getValue());

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(getDialogTitle())
				.setMessage(getDialogMessage())
				.setIcon(getDialogIcon())
				.setNegativeButton(getNegativeButtonText(), null)
				.setSingleChoiceItems(entries, mClickedDialogEntryIndex, new ListItemClickListener(this));

		// onCreateDialogView returns a view only when a dialog layout is set; without one, the
		// message is set on the builder again.
		View contentView = onCreateDialogView();
		if (contentView != null) {
			onBindDialogView(contentView);
			builder.setView(contentView);
		} else {
			builder.setMessage(getDialogMessage());
		}

		PreferenceManager preferenceManager = getPreferenceManager();
		// registerOnActivityDestroyListener is hidden, so it is called through reflection
		try {
			Class<?> clazzPreferenceManager = preferenceManager.getClass();
			Method method = clazzPreferenceManager.getDeclaredMethod("registerOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
			method.setAccessible(true);
			method.invoke(preferenceManager, this);
		} catch (Exception e) {
			// If the lookup fails, the trace is printed and the dialog still opens, but this call
			// registers no destroy callback for it.
			e.printStackTrace();
		}

		// The dialog is kept in the field, so getDialog and onActivityDestroy reach the one that
		// is showing; a saved state is restored into it before it is shown.
		dialog = builder.create();
		dialog.setOnShowListener(new DialogShowListener(this));
		if (state != null) {
			dialog.onRestoreInstanceState(state);
		}
		dialog.show();
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void setValue(String value) {
		// On version 19 and up the base setValue is used as is. Below 19 the old and new values
		// are compared, and notifyChanged runs only when they differ, for example from "a" to "b"
		// but not from "a" to "a".
		if (Build.VERSION.SDK_INT >= 19) {

			super.setValue(value);

		} else {
			String oldValue = getValue();
			super.setValue(value);
			if (!TextUtils.equals(value, oldValue)) {
				notifyChanged();
			}
		}
	}

    /** Opened to the package, so ListItemClickListener can ask the change listener. */
    @Override
    protected boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }
}
