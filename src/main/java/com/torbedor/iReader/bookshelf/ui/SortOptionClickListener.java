/*
 * Applies a choice from the sort menu: the clicked view's id selects an index into sortMenuItems
 * and a title, the fragment applies that item, the menu dialog closes, and a click event of type
 * sort naming the title is logged.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

class SortOptionClickListener implements View.OnClickListener {
		final BookShelfFragment fragment;

		SortOptionClickListener(BookShelfFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// When there are no sort items, nothing happens at all: no sort, no dialog dismissal
			// and no logging.
			if (fragment.sortMenuItems != null) {
				String title = "";
				int position = 0;
				// An unrecognised id keeps position 0 and an empty title, so the first item is
				// applied and the event is logged with an empty block name.
				switch (v.getId()) {
					case R.id.bookshelf_sort_by_time:  position = 0;  title = APP.getString(R.string.bookshelf_sort_by_time); break;
					case R.id.bookshelf_sort_by_name:  position = 1; title = APP.getString(R.string.bookshelf_sort_by_name);break;
					case R.id.bookshelf_sort_by_folder:  position = 2;  title = APP.getString(R.string.bookshelf_sort_by_folder);break;
					case R.id.bookshelf_sort_by_local:  position = 3;  title = APP.getString(R.string.bookshelf_sort_by_local);break;
					default:break;
				}
				fragment.applySortMode(fragment.sortMenuItems.get(position));
				if (fragment.addMenuDialog != null) {
					fragment.addMenuDialog.dismiss();
				}
				ArrayMap<String,String> params = new ArrayMap<>();
				params.put("page_type", "bookshelf");
				params.put("page_name", "");
				params.put("page_key", "");
				params.put("cli_res_type", "sort");
				params.put("block_name", title);
				BEvent.clickEvent(params,true,null);
			}

		}
	}
