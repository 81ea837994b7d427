/*
 * Shows a floating dialog that lays out the SideIndexAdapter's labels in a grid and forwards taps
 * to the click listener given at construction. setLabelAdapter must be called before the first
 * show, because onCreate attaches the adapter to the grid only once; later calls only change the
 * field. The column count follows the screen orientation and is checked again on every show.
 */
package com.torbedor.iReader.local.fileindex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.tools.Util;

/**
 * 浮现显示标签方框
 */
public class GridLabelDialog extends Dialog {
	private GridView gridView;
	private SideIndexAdapter labelAdapter;
	public int spacing = 5;
	private AdapterView.OnItemClickListener itemClickListener;
	private Context context;

	public GridLabelDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public GridLabelDialog(Context context, AdapterView.OnItemClickListener clickListener) {
		super(context, R.style.labelDialog);
		this.context = context;
		itemClickListener = clickListener;
		// Only this constructor converts the 5 dip spacing to pixels; the theme constructor keeps
		// the raw 5 and sets no click listener.
		spacing = Util.dipToPixel(getContext(), spacing);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_grid_fast);
		gridView = (GridView) this.findViewById(R.id.gridview_label);
		gridView.setVerticalSpacing(spacing);
		gridView.setHorizontalSpacing(spacing);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setAdapter(labelAdapter);
		refreshColumns();
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		// On the first show gridView is still null, so this does nothing and onCreate applies the
		// columns instead.
		refreshColumns();
		super.show();
	}

	public void refreshColumns() {
		if (gridView != null) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				gridView.setNumColumns(7);
			} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				gridView.setNumColumns(4);
			}
		}
	}

	public SideIndexAdapter getLabelAdapter() {
		return labelAdapter;
	}

	public void setLabelAdapter(SideIndexAdapter labelAdapter) {
		this.labelAdapter = labelAdapter;
	}

}
