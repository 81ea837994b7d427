/*
 * Wraps an inflated EditText with a clear button that is shown only while the widget is clearable,
 * the field has focus and the field is not empty. Clearable comes from styled attribute index 0
 * and defaults to true. An internal text watcher and focus listener keep the button in step, and
 * focus changes are then passed to any listener set through setEditFocusListener. When the input
 * type is exactly TYPE_CLASS_PHONE, each change reformats the text into 3-4-4 digit groups and
 * moves the cursor. getText strips every space, while getTextLength reports the length of the last
 * reformatted text.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import res.AppAttrs;

import com.vellelor.xincao.xdxssq.R;

public class DeleteEditText extends RelativeLayout {

	EditText editText;
	/**
	 * Set only when formatGroups rewrites the text, so it stays null for fields that are never
	 * reformatted.
	 */
	private String formattedText;
	private boolean clearable;
	private View clearButton;
	private OnFocusChangeListener focusListener;

	public DeleteEditText(Context context) {
		super(context);
		initView();
	}

	public DeleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.PointStyleable.attrs, 0, 0);
		// Index 0 of the attribute array is read as the clearable flag, true when absent.
		clearable = typedArray.getBoolean(0, true);
		typedArray.recycle();
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, this);
		clearButton = findViewById(R.id.clear);
		// Runs before editText is assigned, which holds only because updateClearButton uses
		// nothing but clearButton.
		updateClearButton();
		editText = (EditText) findViewById(R.id.editText);
		editText.addTextChangedListener(new InnerTextWatcher());
		editText.setOnFocusChangeListener(new InnerFocusListener());
	}

	private void updateClearButton() {
		// Turning clearable back on attaches the click listener but does not show the button;
		// focus and text changes do that.
		if (!clearable) {
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			clearButton.setOnClickListener(new ClearTextClickListener(this));
		}
	}


	public void setEditFocusListener(OnFocusChangeListener focusListener) {
		this.focusListener = focusListener;
	}

	public void setInputType(int inputType) {
		try {
			// Exceptions from setting the input type are printed and swallowed.
			editText.setInputType(inputType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMaxLength(int length) {
		// Replaces every filter already on the field with a single length limit.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}

	public String getText() {
		String text = editText.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			// All spaces are removed, so formatted input "123 4567 8901" comes back as
			// "12345678901".
			text = text.replaceAll(" ", "");
		}
		return text;
	}

	public void setSingleLine(boolean b) {
		editText.setSingleLine(b);
	}

	public void addTextWatcher(TextWatcher textWatcher) {
		editText.addTextChangedListener(textWatcher);
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void setCursor(int end) {
		try {
			// A position outside the text is printed and ignored.
			editText.setSelection(end);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setHint(CharSequence text) {
		editText.setHint(text);
	}

	public EditText getEditText() {
		return editText;
	}

	/**
	 * Formats phone number input as "xxx xxxx xxxx" and keeps the cursor in place.
	 */
	private void formatGroups(CharSequence s, int start, int before) {
		// Spaces are kept only at indices 3 and 8, and a space is inserted whenever the builder
		// reaches length 4 or 9. Typing "1234" therefore builds "123 4".
		if (s != null && s.length() != 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				if (!(i == 3 || i == 8) && s.charAt(i) == ' ') {
					continue;
				} else {
					builder.append(s.charAt(i));
					if (builder.length() == 4 || builder.length() == 9) {
						if (builder.charAt(builder.length() - 1) != ' ') {
							builder.insert(builder.length() - 1, ' ');
						}
					}
				}
			}
			// start is where the change happened, so by default the cursor goes just after the
			// changed character.
			int end = start + 1;
			if (!builder.toString().equals(s.toString())) {
				if (builder.length() != 0) {
					formattedText = builder.toString();
					// setText calls onTextChanged again from inside this method; on that pass the
					// text is already formatted, so the equality branch ends the recursion.
					editText.setText(formattedText);

					try {
						if (builder.length() > start) {
							// Typing the fourth digit gives start 3, before 0 and a space at 3, so
							// end goes from 4 to 5, just after the new digit; deleting (before 1)
							// moves it back instead.
							if (builder.charAt(start) == ' ') {
								if (before == 0) {
									end++;
								} else {
									end--;
								}
							} else {
								if (before == 1) {
									end--;
								}
							}
							editText.setSelection(end);
						} else {
							// When the change lies past the new text, the cursor is placed one
							// before its end.
							end = builder.length() - 1;
							editText.setSelection(end);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			} else {
				// Already formatted: cut off anything beyond the 13 formatted characters
				if (builder.length() > 13) {
					// 13 is 11 digits plus the two group spaces.
					formattedText = builder.substring(0, 13);
					editText.setText(formattedText);
					editText.setSelection(13);
				}
			}

		}
	}

	/**
	 * Length of the last formatted text, including the separating spaces.
	 */
	public int getTextLength() {
		// Returns 0 until a reformat has happened, and is not updated by plain edits that need no
		// reformatting.
		return TextUtils.isEmpty(formattedText) ? 0 : formattedText.length();
	}

	public void setClearable(boolean clearable) {
		this.clearable = clearable;
		updateClearButton();

	}

	private class InnerFocusListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Leaving the field always hides the button; gaining focus shows it only if there is
			// text.
			if (clearable && clearButton != null) {
				if (hasFocus) {
					clearButton.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
			// The outside listener is called after the button is updated.
			if (focusListener != null) {
				focusListener.onFocusChange(view, hasFocus);
			}
		}
	}

	private class InnerTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (clearable && editText.isFocused() && clearButton != null) {
				// Button visibility follows the text only while the field has focus.
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
			// Exact equality, so a phone input type combined with other flags is not formatted.
			if (editText.getInputType() == InputType.TYPE_CLASS_PHONE) {
				formatGroups(s, start, before);
			}
		}
	}
}
