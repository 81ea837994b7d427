/*
 * Builds a list of extension filters for local file scanning and hands the chosen one to a
 * PathsCallback. The constructor inflates the layout, and buildItems fills the rows and attaches a
 * CheckClickListener. That listener reads the adapter and callback fields when a row is tapped.
 * The first row is an "all" entry, and the rest come from one ExtensionFilter array that
 * includeAll selects.
 */
package filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

import app.book.local.ExtensionFilter;
import app.book.local.PathsCallback;

import java.util.ArrayList;

public class FileScanView {

	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private ListView listView;
	/**
	 * True selects the image extension list; false selects the ebook list.
	 */
	private boolean includeAll;
	CheckItemAdapter adapter;
	PathsCallback callback;

	@SuppressLint("InflateParams")
	public FileScanView(Context context, boolean includeAll) {
		this.includeAll = includeAll;
		
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.file_scan, null);
		listView = (ListView) rootView.findViewById(R.id.file_checked_list);
		// buildItems needs listView to be assigned already, because it attaches the click listener
		// to it.
		adapter = new CheckItemAdapter(buildItems());
		listView.setAdapter(adapter);
	}

	public View getRootView() {
		return rootView;
	}

	private ArrayList<CheckItem> buildItems() {

		String[] extensions = null;

		ArrayList<CheckItem> items = new ArrayList<CheckItem>();
		CheckItem all = new CheckItem();
		all.label = APP.getString(R.string.all);

		// With includeAll, the "all" row and the single rows use the same image list. Without it,
		// the "all" row uses DOCUMENT_EXTENSIONS while the single rows come from EBOOK_EXTENSIONS.
		if (includeAll) {
			extensions = ExtensionFilter.IMAGE_EXTENSIONS;
			all.extensions = ExtensionFilter.IMAGE_EXTENSIONS;
		} else {
			extensions = ExtensionFilter.EBOOK_EXTENSIONS;
			all.extensions = ExtensionFilter.DOCUMENT_EXTENSIONS;
		}

		items.add(all);

		// A null extension array leaves only the "all" row.
		int length = extensions == null ? 0 : extensions.length;
		for (int i = 0; i < length; i++) {
			String ext = extensions[i];
			CheckItem item = new CheckItem();
			// EBK2 and EBK3 share one entry
			if (ext.toUpperCase().indexOf("EBK") >= 0) {
				item.label = "EBK";
				item.extensions = new String[] { "EBK2", "EBK3" };
			} else {
				item.extensions = new String[] { ext };
				item.label = ext;
			}

			items.add(item);
		}

		// Installed during item building, so one listener is attached per FileScanView.
		listView.setOnItemClickListener(new CheckClickListener(this));

		return items;
	}

	class CheckItemAdapter extends BaseAdapter {
		private ArrayList<CheckItem> items;

		public CheckItemAdapter(ArrayList<CheckItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position throws from ArrayList.get; it does not return null.
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup rootView;
			// A fresh row stores itself as its own tag, and a recycled row gets that tag back, so
			// rootView is always the row view itself.
			if (convertView == null) {
				rootView = (ViewGroup) inflater.inflate(R.layout.pop_check_item,
						null);
				convertView = rootView;
			} else {
				rootView = (ViewGroup) convertView.getTag();
			}

			// The label is looked up on every bind, because no holder caches it.
			TextView label = (TextView) convertView.findViewById(R.id.item_name);

			CheckItem item = (CheckItem) getItem(position);

			if (item != null) {
				label.setText(item.label);
			}

			convertView.setTag(rootView);

			return convertView;
		}
	}

	class CheckItem {
		String[] extensions;
		String label;
	}

	/**
	 * Can be set after construction; clicks read the field at click time.
	 */
	public void setCallback(PathsCallback callback) {
		this.callback = callback;
	}
}
