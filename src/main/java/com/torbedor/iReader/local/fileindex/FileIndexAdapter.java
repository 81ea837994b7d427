/*
 * Feeds a list of local files that mixes file rows (kind 0) and group label rows (kind 1), and
 * tracks which file rows are marked for adding. Each item's toAdd flag holds the selection, and
 * selectedCount is a running total. The click listeners and the select, clear and recount methods
 * keep that total, and notifySelectionChanged posts each change to the handler. The presenter
 * decides which rows can be selected: rows with position 0 or 4 in the wifi flow, otherwise rows
 * not on the shelf. sortItems strips the labels, sorts the list in place and, for modes 1 and 2,
 * passes it to FileIndexManager's grouping methods.
 */
package com.torbedor.iReader.local.fileindex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.local.filelocal.LocalFileUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.LocalBookPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileIndexAdapter extends BaseAdapter {

	/**
	 * Tag type of label rows; FileIndexListView finds label children by checking for this tag
	 * type.
	 */
	public static class LabelViewHolder {
		public TextView letterView;
		public LocalFileItem item;
		public CheckBox checkBox;
	}

	static public class ItemViewHolder {
		public TextView titleView;
		public TextView nameView;
		public TextView pathView;
		public TextView dateView;
		public TextView typeView;
		public TextView sizeView;
		public AppCompatCheckBox checkBox;
		public TextView includeView;
		public LocalFileItem item;
		public View serverView;
	}

	private Activity activity;
	private LayoutInflater inflater = null;
	/**
	 * Shared by reference: getItems returns this list, and sortItems, removeLabels and
	 * removeItemAndLabel edit it in place.
	 */
	private ArrayList<LocalFileItem> items;
	private int mode;

	private String filterText;
	private Handler handler;
	/**
	 * Regex built from filterText by setFilterText, with '.' and '*' escaped.
	 */
	private String highlightPattern;
	private String[] specialChars = { ".", "*" };
	/**
	 * Package-private so the click listeners can update it directly; it is a running total and is
	 * not recomputed on each change.
	 */
	int selectedCount;
	private LocalBookPresenter presenter;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public FileIndexAdapter(Activity context, ArrayList<LocalFileItem> items, Handler handler, int mode,
			LocalBookPresenter presenter) {
		this.activity = context;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.handler = handler;
		this.mode = mode;
		selectedCount = 0;
		this.presenter = presenter;
	}

	public void setItems(ArrayList<LocalFileItem> arrayList) {
		// A new list starts with a count of zero even if its items already carry toAdd flags;
		// recountSelected brings the count back in line.
		this.selectedCount = 0;
		this.items = arrayList;
		notifyDataSetChanged();
	}

	public void setItemPath(LocalFileItem item, String filePath) {
		if (item != null && !TextUtils.isEmpty(filePath)) {
			item.setFromFile(new File(filePath));
			notifyDataSetChanged();
		}
	}

	public void removeItem(LocalFileItem item) {
		if (item == null)
			return;

		removeItemAndLabel(item);
		// This is checked after removal using the item's own flag, so only a marked row lowers the
		// count by one.
		if (item.toAdd) {
			selectedCount--;
			notifySelectionChanged();
		}
		notifyDataSetChanged();
	}

	public void decreaseSelectedCount(int count) {
		this.selectedCount -= count;
		// Clamped at zero, e.g. a count of 2 minus 5 gives 0, not -3.
		this.selectedCount = selectedCount <= 0 ? 0 : selectedCount;
		notifySelectionChanged();
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	/**
	 * 计算列表中可选的文件项数（不含标题项）
	 * 
	 * @return
	 */
	public int countSelectable() {
		int count = 0;
		if (null != items) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LocalFileItem item = items.get(i);
				// Uses the same selectable rule as selectAll, so after a full selection
				// selectedCount equals this count.
				if (!item.isHeader()) {
					if (presenter.isFromWifi()) {
						if (item.position == 0 || item.position == 4) {
							count++;
						}
					} else {
						if (!item.isOnShelf()) {
							count++;
						}
					}
				}

			}
		}

		return count;
	}

	public LocalFileItem getItemAt(int position) {
		// Positions past the end yield null, e.g. size 3 and position 3 give null.
		if (items != null && items.size() >= position + 1)
			return items.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (null == items)
			return 1;

		return items.get(position).itemKind;
	}

	public void setFilterText(String filterText) {
		if (!TextUtils.isEmpty(filterText)) {
			StringBuilder sb = new StringBuilder();

			// Builds the regex one character at a time, escaping only '.' and '*', e.g. "a.b"
			// becomes a\.b; the pattern is only replaced when the text is non-empty.
			for (int i = 0; i < filterText.length(); i++) {
				String s = filterText.substring(i, i + 1);
				for (int j = 0; j < specialChars.length; j++) {
					if (specialChars[j].equals(s)) {
						s = "\\" + s;
						break;
					}
				}
				sb.append(s);
			}
			highlightPattern = sb.toString();
		}
		// The text is stored even when empty, and an empty text turns highlighting off in getView.
		this.filterText = filterText;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View view, ViewGroup parent) {
		LabelViewHolder labelHolder = null;
		ItemViewHolder itemHolder = null;
		LocalFileItem mItem = null;
		// Kind 0 binds a file row and kind 1 a label row; any other kind returns the given view
		// untouched.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (view == null) {
				itemHolder = new ItemViewHolder();
				view = inflater.inflate(R.layout.file_browser_edititem_index, null);
				itemHolder.nameView = (TextView) view.findViewById(R.id.text);
				itemHolder.titleView = (TextView) view.findViewById(R.id.icon_title);
				itemHolder.typeView = (TextView) view.findViewById(R.id.item_type);
				itemHolder.sizeView = (TextView) view.findViewById(R.id.item_size);
				itemHolder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.selectBox);
				itemHolder.includeView = (TextView) view.findViewById(R.id.tvinclude);
				itemHolder.serverView = view.findViewById(R.id.item_in_server);
			} else {
				// A recycled view carries its holder as its tag, and convertView is only handed
				// back for the same view type.
				itemHolder = (ItemViewHolder) view.getTag();
			}
			mItem = getItemAt(position);
			itemHolder.item = mItem;

			// The first row has no row above it, so its divider line is hidden.
			if (position == 0) {
				view.findViewById(R.id.file_list_label_line).setVisibility(View.INVISIBLE);
			} else {
				view.findViewById(R.id.file_list_label_line).setVisibility(View.VISIBLE);
			}
			view.setTag(itemHolder);
			
			// 显示 文件类型
			bindBookType( itemHolder.titleView,mItem);

			// check whether is filtered
			if (!TextUtils.isEmpty(filterText) && mItem.fileName.contains(filterText)) {
				try {
					String filterName = mItem.fileName.replaceAll(highlightPattern,
							"<font color='#E8554D'>" + filterText + "</font>");
					itemHolder.nameView.setText(Html.fromHtml(filterName));
				} catch (Exception e) {
					itemHolder.nameView.setText(mItem.fileName);
				}
			} else {
				itemHolder.nameView.setText(mItem.fileName);
			}
			
			String filesize = Util.getFileSizeFormatStr(mItem.size);
			if (filesize.equals("")) {
				filesize = "0B";
			}
			itemHolder.typeView.setText(filesize);
			itemHolder.sizeView.setText(LocalFileUtil.formatDate(mItem.modifiedTime));

			// In the wifi flow only rows with position 0 or 4 get a check box, the selectable
			// background and a row listener that toggles them; the other rows show the sent label
			// and clear any row listener left over from recycling.
			if (null != presenter && presenter.isFromWifi()) {
				itemHolder.includeView.setText(R.string.wifi_client_sended);
				if (mItem.position == 0 || mItem.position == 4) {
					itemHolder.checkBox.setVisibility(View.VISIBLE);
					itemHolder.includeView.setVisibility(View.INVISIBLE);
					
					view.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.selector_local_item_back));
					final AppCompatCheckBox checkBox = itemHolder.checkBox;
					view.setOnClickListener(new CheckBoxClickListener(FileIndexAdapter.this, mItem, checkBox));
				} else {
					itemHolder.checkBox.setVisibility(View.INVISIBLE);
					itemHolder.includeView.setVisibility(View.VISIBLE);
					
					view.setBackgroundColor(APP.getResources().getColor(R.color.color_fffcfcfc));
					view.setOnClickListener(null);
				}
			} else {
				// Outside the wifi flow, files already on the shelf show the include label instead
				// of a check box.
				if (mItem.isOnShelf()) {
					itemHolder.checkBox.setVisibility(View.INVISIBLE);
					itemHolder.includeView.setVisibility(View.VISIBLE);
				} else {
					itemHolder.checkBox.setVisibility(View.VISIBLE);
					itemHolder.includeView.setVisibility(View.INVISIBLE);
				}
			}
			//是否有电脑的绿色标记
			itemHolder.serverView.setVisibility((mItem.checked||mItem.position==5)?View.VISIBLE:View.INVISIBLE);
			// item 选中
			itemHolder.checkBox.setChecked(mItem.toAdd);
			// A fresh listener is bound on every rebind, so a recycled box always toggles the item
			// it now shows.
			itemHolder.checkBox.setOnClickListener(new RowClickListener(FileIndexAdapter.this, mItem));

			break;

		case 1:
			if (view == null) {
				labelHolder = new LabelViewHolder();
				view = inflater.inflate(R.layout.file_browser_label_layout_index, null);
				labelHolder.letterView = (TextView) view.findViewById(R.id.file_list_label_text);
				view.setTag(labelHolder);
			} else {
				labelHolder = (LabelViewHolder) view.getTag();
			}
			mItem = getItemAt(position);
			labelHolder.item = mItem;

			if (position == 0) {
				view.findViewById(R.id.file_list_label_line).setVisibility(View.INVISIBLE);
			} else {
				view.findViewById(R.id.file_list_label_line).setVisibility(View.VISIBLE);
			}
			view.setTag(labelHolder);
			char ch = mItem.indexLetter;
			String strLabel = "";
			// Letters 0x0001 to 0x0004 are rendered through LocalFileUtil.describeRange; any other
			// letter is shown as the character itself.
			if (ch <= 0x0004 && ch >= 0x0001) {
				strLabel = LocalFileUtil.describeRange(ch);
			} else {
				strLabel = String.valueOf(mItem.indexLetter);
			}

			labelHolder.letterView.setText(strLabel);
			break;

		default:
			break;
		}

		return view;
	}
	
	
	/**
	 * Maps the item's type code to a label string and a background. Codes not listed get the txt
	 * label on blue, and code 4 gets an empty label on the gray default.
	 */
	private void bindBookType(TextView titleView2, LocalFileItem item) {
		if (titleView2 == null || item == null)
			return;

		String type = "";
		int back = R.drawable.shape_local_book_type_gray;
		switch (item.type) {
		case 12:
			type = APP.getString(R.string.local_book_type_pdf);
			back = R.drawable.shape_local_book_type_orange;
			break;
		case 2:
			type = APP.getString(R.string.local_book_type_umd);
			break;
		case 3:
			type = APP.getString(R.string.local_book_type_chm);
			break;
		case 5:
		case 24:
			type = APP.getString(R.string.local_book_type_epub);
			back = R.drawable.shape_local_book_type_green;
			break;
		case 8:
			type = APP.getString(R.string.local_book_type_ebk2);
			break;
		case 9:
			type = APP.getString(R.string.local_book_type_ebk3);
			break;
		case 25:
			type = APP.getString(R.string.local_book_type_mobi);
			break;
		case 14:
			type = APP.getString(R.string.local_book_type_doc);
			back = R.drawable.shape_local_book_type_blue;
			break;
		case 15:
			type = APP.getString(R.string.local_book_type_docx);
			back = R.drawable.shape_local_book_type_blue;
			break;
		case 16:
			type = APP.getString(R.string.local_book_type_wps);
			back = R.drawable.shape_local_book_type_blue;
			break;
		case 17:
			type = APP.getString(R.string.local_book_type_xls);
			back = R.drawable.shape_local_book_type_green;
			break;
		case 18:
			type = APP.getString(R.string.local_book_type_xlsx);
			back = R.drawable.shape_local_book_type_green;
			break;
		case 19:
			type = APP.getString(R.string.local_book_type_et);
			back = R.drawable.shape_local_book_type_green;
			break;
		case 20:
			type = APP.getString(R.string.local_book_type_ppt);
			back = R.drawable.shape_local_book_type_orange;
			break;
		case 21:
			type = APP.getString(R.string.local_book_type_pptx);
			back = R.drawable.shape_local_book_type_orange;
			break;
		case 22:
			type = APP.getString(R.string.local_book_type_dps);
			back = R.drawable.shape_local_book_type_orange;
			break;
		case 4:
			break;
		default:
			type = APP.getString(R.string.local_book_type_txt);
			back = R.drawable.shape_local_book_type_blue;
			break;
		}

		titleView2.setText(type);
		titleView2.setBackgroundDrawable(APP.getResources().getDrawable(back));

		// Labels longer than three characters get the small font size, shorter ones the large.
		if (type.length() > 3) {
			titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, APP.getResources().getDimension(R.dimen.local_book_type_font_size_small));
		} else {
			titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, APP.getResources().getDimension(R.dimen.local_book_type_font_size_large));
		}
	}

	/**
	 * 移除item，如果label下只有一项，一并删除label。
	 * 
	 * @param item
	 */
	public void removeItemAndLabel(LocalFileItem item) {
		if (items == null || items.size() == 0) {
			return;
		}

		// Drops the item, and its label too when that label would be left with no items. E.g. in
		// [H_A, a1, H_B, b1], removing b1 (last, after a label) leaves [H_A, a1], and removing a1
		// (between two labels) leaves [H_B, b1].
		int index = items.indexOf(item);
		if (index >= 0) {
			if (index == items.size() - 1) {
				if (index - 1 >= 0) {
					if (items.get(index - 1).isHeader()) {
						// The higher index is removed first so that index - 1 still points at the
						// label.
						items.remove(index);
						items.remove(index - 1);
					} else {
						items.remove(index);
					}
				} else {
					items.remove(index);
				}
			} else if (index - 1 >= 0 && index + 1 <= items.size() - 1) {
				LocalFileItem nodeBefore = items.get(index - 1);
				LocalFileItem nodeAfter = items.get(index + 1);
				if (nodeBefore.isHeader() && nodeAfter.isHeader()) {
					items.remove(index);
					items.remove(index - 1);
				} else {
					items.remove(index);
				}
			} else {
				// Index 0 is removed alone, without any label check.
				items.remove(index);
			}
		}
	}

	public void selectAll() {
		// The count is rebuilt from scratch while every flag is set, so afterwards it matches the
		// flags exactly.
		selectedCount = 0;
		if (items != null && items.size() > 0) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LocalFileItem item = items.get(i);
				// Label rows are never selected, and in the non-wifi flow neither are files
				// already on the shelf; in the wifi flow only rows with position 0 or 4 are.
				if ((!presenter.isFromWifi() && item.isOnShelf()) || item.isHeader()
						|| (presenter.isFromWifi() && item.position != 0 && item.position != 4)) {
					item.toAdd = false;
				} else {
					item.toAdd = true;
					selectedCount++;
				}
			}
			notifySelectionChanged();
			notifyDataSetChanged();
		}
	}

	/**
	 * 选择文件个数，校正总数 除去标题项，如果选中则加1
	 */
	public void recountSelected() {
		// Rebuilds the count from the flags alone, for when the list was replaced or its flags
		// were changed outside the listeners.
		selectedCount = 0;
		if (items != null && items.size() > 0) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LocalFileItem item = items.get(i);
				if (item.toAdd && !item.isHeader()) {
					selectedCount++;
				}
			}
			notifySelectionChanged();
			notifyDataSetChanged();
		}
	}

	/**
	 * 取消所有选择
	 */
	public void clearSelection() {
		selectedCount = 0;
		if (items != null && items.size() > 0) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LocalFileItem item = items.get(i);
				if (item.toAdd) {
					item.toAdd = false;
				}
			}
			notifySelectionChanged();
			notifyDataSetChanged();
		}
	}

	/**
	 * 取消所有选择，不通知刷新
	 */
	public void clearSelectionSilently() {
		// Unlike clearSelection, this posts no message and triggers no refresh, so the caller must
		// update the list and the count display.
		selectedCount = 0;
		if (items != null && items.size() > 0) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				LocalFileItem item = items.get(i);
				if (item.toAdd) {
					item.toAdd = false;
				}
			}
		}
	}

	/**
	 * 获取列表数据，包括标题项
	 * 
	 * @return
	 */
	/** The rows marked for adding, label rows left out. */
	public ArrayList<LocalFileItem> getCheckedItems() {
		ArrayList<LocalFileItem> checked = new ArrayList<LocalFileItem>();
		if (items != null) {
			for (LocalFileItem item : items) {
				if (item != null && item.toAdd && !item.isHeader()) {
					checked.add(item);
				}
			}
		}
		return checked;
	}

	public ArrayList<LocalFileItem> getItems() {
		return items;
	}

	/**
	 * 获取已选中且可选的文件项
	 * 
	 * @return
	 */
	public ArrayList<LocalFileItem> getSelectedItems() {
		// Unlike getCheckedItems, this filters on position 0 or 4, the wifi selectable rule,
		// rather than on label kind.
		ArrayList<LocalFileItem> selectedItems = new ArrayList<LocalFileItem>();
		for (int i = 0; i < items.size(); i++) {
			LocalFileItem mItem = items.get(i);
			if (mItem.toAdd&&( mItem.position == 0
					|| mItem.position == 4)) {
				selectedItems.add(mItem);
			}
		}
		return selectedItems;
	}

	public void removeLabels() {
		if (items != null) {
			int i = 0;
			// The index only advances when nothing was removed, so runs of adjacent labels are all
			// dropped.
			while (items != null && i < items.size()) {
				LocalFileItem n = items.get(i);
				if (n.isHeader()) {
					items.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	/**
	 * 文件选择发生改变
	 */
	final void notifySelectionChanged() {
		if (handler != null) {
			// Posts message 8160 with the selected count in arg1 and the adapter mode in arg2;
			// without a handler nothing is sent.
			Message msg = new Message();
			msg.what = 8160;
			msg.arg1 = selectedCount;
			msg.arg2 = mode;
			handler.sendMessage(msg);
		}
	}

	public void sortItems(int order) {

		switch (order) {
		case 3:
			// Each mode returns early when the presenter already reports it for getSortType(1),
			// leaving both the list and the stored sort type unchanged.
			if (presenter.getSortType(1) == 3) {
				return;
			}
			removeLabels();
			// This local shadows the field but refers to the same list, so the sort reorders the
			// adapter's data in place.
			ArrayList<LocalFileItem> items = getItems();
			boolean ascending = true;
			Comparator<LocalFileItem> comparator = FileComparatorFactory.createComparator(
					3, ascending);
			if (items != null) {
				// Mode 3 sorts without grouping, so no label rows come back; FileIndexListView
				// skips its floating label in that mode.
				Collections.sort(items, comparator);
			}
			notifyDataSetChanged();
			break;
		case 1:
			if (presenter.getSortType(1) == 1 ) {
				return;
			}
			removeLabels();
			items = getItems();
			ascending = true;
			comparator = FileComparatorFactory.createComparator(1, ascending);
			if (items != null && !items.isEmpty() && comparator != null) {
				Collections.sort(items, comparator);
				// The sorted list, now without labels, is handed to FileIndexManager's grouping
				// method for this mode.
				FileIndexManager.getInstance().groupByDate(items);
			}
			notifyDataSetChanged();
			break;
		case 2:
			if (presenter.getSortType(1) == 2) {
				return;
			}
			removeLabels();
			items = getItems();
			ascending = true;
			comparator = FileComparatorFactory.createComparator(2, ascending);
			if (items != null && !items.isEmpty() && comparator != null) {
				Collections.sort(items, comparator);
				FileIndexManager.getInstance().groupByPinyinLetter(items);
			}
			notifyDataSetChanged();
			break;
		default:
			break;
		}

		// Also reached for unknown orders, which change nothing but are still stored.
		presenter.setSortType(order);
	}

}
