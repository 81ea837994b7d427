/*
 * Supplies one folder grid page per folder name to a ViewPager. Each page is a ViewGridFolder
 * cached by position. A cached page is reused and has its drag state reset, but it always gets a
 * fresh grid adapter built from the current books of its folder in CloudSyncManager.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged makes the pager rebuild
 * every page through instantiateItem. setFolderNames also drops the cache, so the next
 * instantiation inflates new views.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import app.bookshelf.sync.CloudSyncManager;

import java.util.ArrayList;

public class FolderPagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> folderNames;
	/**
	 * Keyed by page position, not by folder name. This is why setFolderNames has to clear it when
	 * the name list changes.
	 */
	private ArrayMap<Integer, ViewGridFolder> folderViews;

	public FolderPagerAdapter(Context context, ArrayList<String> folderNames) {
		this.context = context;
		this.folderNames = folderNames;
		this.inflater = (LayoutInflater) (this.context)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.folderViews = new ArrayMap<Integer, ViewGridFolder>();
	}

	/**
	 * Only swaps the data. The pager shows the change after the caller calls notifyDataSetChanged.
	 */
	public void setFolderNames(ArrayList<String> folderNames) {
		this.folderNames = folderNames;
		// 换了数据之后重新生成界面
		this.folderViews.clear();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return folderNames == null ? 0 : folderNames.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. It stays in folderViews, so the next instantiateItem for this
		// position reuses it.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as changed, so notifyDataSetChanged always tears down and
		// rebuilds the visible pages.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "".toString();
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGridFolder folderGridView;
		// A reused page may still hold leftover drag state from its last time on screen, so that
		// state is cleared before it is shown again.
		if (this.folderViews.containsKey(position)) {
			folderGridView = this.folderViews.get(position);
			folderGridView.resetDragState();
		} else {
			folderGridView = (ViewGridFolder) inflater.inflate(
					R.layout.grid_view_folder, null);
			this.folderViews.put(position, folderGridView);
		}
		// The page's view id is set to its position.
		folderGridView.setId(position);
		String folderName = folderNames.get(position);
		folderGridView.setFolderName(folderName);
		// The book list is fetched again from CloudSyncManager each time, so a reused page also
		// shows current folder contents.
		FolderGridAdapter adapter = new FolderGridAdapter(
				APP.getAppContext(),
				CloudSyncManager.getInstance().getFolderBooks(folderName));
		folderGridView.setAdapter(adapter);
		container.addView(folderGridView);
		return folderGridView;
	}

}
