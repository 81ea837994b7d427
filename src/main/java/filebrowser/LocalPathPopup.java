/*
 * Shows a popup list of storage directories for choosing where local books or covers are read
 * from. Each constructor runs onContentClick, which sets up the ListView and its PathAdapter.
 * loadItems then prepends the built-in entries. addItem, removeItem and removeItemByPath edit the
 * same LinkedList that the adapter reads. coverMode switches the saved-path key and the library
 * entry between the cover folder and the book folder.
 */
package filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.ui.view.widget.base.BasePopWindow;

import java.io.File;
import java.util.LinkedList;

public class LocalPathPopup extends BasePopWindow {

	/**
	 * Shared with the adapter; getView indexes it directly by list position.
	 */
	private LinkedList<PathItem> items;
	private ListView listView;
	private int offset;
	PathAdapter adapter;
	PathSelectListener listener;
	/**
	 * Used by the adapter to inflate rows; only the constructor that takes a list sets it.
	 */
	private Context context;
	/**
	 * True reads and clears the image-path preference and lists the cover folder; false uses the
	 * book settings.
	 */
	private boolean coverMode;

	public LocalPathPopup(View view, int w, int h) {
		super(view, w, h);
		onContentClick(view);
	}

	public LocalPathPopup(View view, int w, int h, boolean focusable) {
		super(view, w, h, focusable);
		onContentClick(view);
	}

	public LocalPathPopup(View view, LinkedList<PathItem> items,
			Context context, boolean coverMode) {
		super(view);
		this.context = context;
		this.items = items;
		this.coverMode = coverMode;
		onContentClick(view);
	}

	/**
	 * Because each entry is inserted at index 0, the list ends up as SD card, library, the custom
	 * path if it exists, then any items already present. For example, a list of [A] becomes [SD,
	 * library, custom, A].
	 */
	public void loadItems() {
		if (items == null) {
			items = new LinkedList<PathItem>();
		}
		
		// 自定义目录
		String strPath;
		if (coverMode) {
			// Cover mode and book mode keep separate saved paths under different preference keys.
			strPath = SPHelper.getInstance().getString("localSettingImagePath", "");
		} else {
			strPath = SPHelper.getInstance().getString("localSettingPath", "");
		}
		
		File file = new File(strPath);
		// The custom entry is added only when a path was saved and that path still exists on disk.
		if (!strPath.equals("") && file.exists()) {
			PathItem mypath = new PathItem();
			mypath.isRoot = true;
			mypath.label = APP.getResources().getString(R.string.file_my_path);
			mypath.type = 0;// 自定义
			mypath.path = strPath;
			items.add(0, mypath);
		} else {
			// the saved directory is gone, forget it
			if (coverMode) {
				SPHelper.getInstance().setString("localSettingImagePath", "");
	        } else {
	        	SPHelper.getInstance().setString("localSettingPath", ""); 
	        }
		}
		
        // SD卡
        PathItem internalSD = new PathItem();
        internalSD.isRoot = true;
        internalSD.label = APP.getString(R.string.storege_card_none);
        internalSD.type = 0; //SD
        internalSD.path = StorageUtil.getSdcardPath();
      
		// 我的书架
		PathItem mylibrary = new PathItem();
		mylibrary.type = 0; // 我的书架
		mylibrary.isRoot = true;

		if (coverMode) {
			mylibrary.label = APP.getResources().getString(R.string.file_my_cover);
			mylibrary.path = PATH.getCoverDir();
		} else {
			mylibrary.label = APP.getResources().getString(R.string.file_my_library);
			mylibrary.path = PATH.getBookDir();
		}

		items.add(0, mylibrary);
        items.add(0, internalSD);
		
		setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onInitContent() {

	}

	/**
	 * LinkedList.getFirst throws NoSuchElementException when the list exists but is empty.
	 */
	public PathItem getFirstItem() {
		return items == null ? null : items.getFirst();
	}

	/**
	 * frist true puts the item at the head, otherwise at the tail; the list view is not updated
	 * until refresh is called.
	 */
	public void addItem(PathItem item, boolean frist) {
		if (items == null) {
			items = new LinkedList<PathItem>();
		}

		if (frist) {
			items.addFirst(item);
		} else {
			items.addLast(item);
		}
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void removeItemByPath(String path) {
		// The first visible position is saved and restored after the data change, so the list
		// keeps its scroll place.
		final int firstPosition = listView.getFirstVisiblePosition();
		if (items != null) {
			// Only the first item whose path matches is removed; breaking right after the removal
			// avoids a ConcurrentModificationException from the for-each iterator.
			for (PathItem item : items) {
				if (item.path.equals(path)) {
					items.remove(item);
					break;
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				listView.setSelection(firstPosition);
			}
		}
	}

	public void removeItem(PathItem item) {
		final int firstPosition = listView.getFirstVisiblePosition();
		if (items != null) {
			if (items.contains(item)) {
				items.remove(item);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				listView.setSelection(firstPosition);
			}
		}
	}

	@Override
	public void onContentTouch(View view, MotionEvent ev) {

	}

	@Override
	public void onContentClick(View view) {
		setAnimationStyle(android.R.anim.fade_in);
		setBackgroundDrawable(new BitmapDrawable());
		listView = (ListView) view.findViewById(R.id.file_local_path_list_id);
		// Single-choice mode lets the list keep one row marked as checked.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setSmoothScrollbarEnabled(true);
		listView.setFastScrollEnabled(true);
		listView.setCacheColorHint(0);
		// A fully transparent selector hides the default press highlight.
		listView.setSelector(new ColorDrawable(0));

		adapter = new PathAdapter();
		listView.setAdapter(adapter);
	}

	public void setOffset(int offset) {
		// The sign of the offset is dropped, so -20 and 20 store the same value.
		this.offset = Math.abs(offset);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Returns 0 only when the list is null; an empty list makes get(-1) throw.
	 */
	public int getLastType() {
		return items == null ? 0 : items.get((items.size() - 1)).type;
	}

	public void setOnPathSelectListener(PathSelectListener listener) {
		this.listener = listener;
		// The row click listener is installed only here, so rows do nothing until a listener is
		// set.
		listView.setOnItemClickListener(new PathClickListener(this));
	}

	class PathAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PathItem item = items.get(position);
			PathViewHolder holder = null;

			if (convertView == null) {
				holder = new PathViewHolder();
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.file_path_item, null);

				holder.icon = (ImageView) convertView
						.findViewById(R.id.path_item_img);
				holder.label = (TextView) convertView
						.findViewById(R.id.path_item_text);
			} else {
				holder = (PathViewHolder) convertView.getTag();
			}

			holder.label.setText(item.label);
			if (item.isRoot) {
				holder.icon.setBackgroundResource(R.drawable.local_sd);
				// Root rows are indented by one icon width. For example, with a 48-pixel icon,
				// root rows start at 48 px and folder rows at 96 px.
				convertView.setPadding(
						holder.icon.getBackground().getIntrinsicWidth(), 10, 10,
						20);
			} else {
				// folders are indented twice the icon width
				holder.icon.setBackgroundResource(R.drawable.file_type_folder_little);
				convertView.setPadding((holder.icon.getBackground()
						.getIntrinsicWidth() << 1), 10, 10, 20);
			}

			// Setting the tag on every bind stores the holder for a freshly inflated row as well.
			convertView.setTag(holder);
			return convertView;
		}

	}

	public interface PathSelectListener {
		void onPathSelected(PathItem item);
	}

	class PathViewHolder {
		ImageView icon;
		TextView label;
	}

	public static class PathItem {
		public String label;
		public String path;
		public boolean isRoot; // shows the storage icon instead of a folder
		public int type; // 0 for the built-in entries
	}
}
