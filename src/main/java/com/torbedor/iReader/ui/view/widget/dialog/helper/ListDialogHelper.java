/*
 * Shows a map of integer ids to text as a ListView of rows, with one optional highlighted row and
 * one optional disabled row. The inner adapter draws the rows. Rows are addressed by list
 * position, while itemId carries the map key. Each setter changes state and calls
 * notifyDataSetChanged, which needs the adapter that init creates; every constructor calls init.
 * The same list and adapter can be shown in a ZYDialog or in a support AlertDialog. Only the
 * AlertDialog path tracks its dialog so it can be dismissed later and cleared on dismiss.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.SmoothCheckBox;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.ArrayList;
import java.util.Map;

public class ListDialogHelper {

    public static final int STYLE_TEXT_ONLY = 0;
    /**
     * Check-view style: the selected row also shows a checked check box.
     */
    public static final int STYLE_TEXT_CHECK_VIEW = 1;
    /**
     * Reassigned on every getView call, so it only refers to the row bound last.
     */
    RelativeLayout itemRootLayout;
    private ArrayList<ItemView> itemViews;
    private ListView listView;
    ListAdapter adapter;
    /**
     * A list position, not an item id; -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * Only one row can be disabled at a time; -1 means none.
     */
    private int unenabledPosition = -1;
    /**
     * Set by buildDialogSys and cleared in its dismiss listener.
     */
    AlertDialog alertDialog = null;
    private int style;
    private Context context;

    public ListDialogHelper(Context context, Map<Integer, String> listItems, int defaultSelectPosition) {
        // A null map leaves itemViews null, so the adapter reports zero rows.
        if (listItems != null) {
            itemViews = buildItemViews(listItems, defaultSelectPosition);
        }
        style = STYLE_TEXT_ONLY;
        init();
    }

    public ListDialogHelper(Map<Integer, String> listItems, int defaultSelectPosition) {
        if (listItems != null) {
            itemViews = buildItemViews(listItems, defaultSelectPosition);
        }
        style = STYLE_TEXT_ONLY;
        init();
    }

    public ListDialogHelper(Context context, Map<Integer, String> listItems) {
        this(context, listItems, -1);
    }

    public ListDialogHelper(Map<Integer, String> listItems) {
        this(listItems, -1);
    }

    public void setStyle(int style) {
        // Only 0 and 1 are accepted; any other value throws before the style changes.
        if (style < STYLE_TEXT_ONLY || style > STYLE_TEXT_CHECK_VIEW) {
            throw new RuntimeException("style must be 0, 1");
        }
        this.style = style;
        adapter.notifyDataSetChanged();
    }

    public void init() {
        // Built with the application context, so the list does not depend on the caller's context.
        listView = new ListView(APP.getAppContext());
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_item_line));
        listView.setSelector(R.color.transparent);
        listView.setBackgroundResource(R.color.transparent);
        listView.setVerticalScrollBarEnabled(false);
        // Marks the list for ZYDialog item-click handling.
        ZYDialog.setTagOnZYItemClick(listView);
    }

    public void updateView(int selectPosition) {
        // Unlike setSelectPosition, this skips the rebind when the position has not changed.
        if (selectedPosition != selectPosition) {
            selectedPosition = selectPosition;
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectPosition(int selectPosition) {
        selectedPosition = selectPosition;
        adapter.notifyDataSetChanged();
    }

    public void setUnEnbalePosition(int selectPosition) {
        unenabledPosition = selectPosition;
        adapter.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ListView getView() {
        return listView;
    }

    /**
     * Rows follow the map's keySet iteration order, so a HashMap may not keep insertion order. For
     * example, {3:"A", 7:"B"} iterated in that order gives position 0 with itemId 3 and position 1
     * with itemId 7.
     */
    private ArrayList<ItemView> buildItemViews(Map<Integer, String> listItems, int defautlSelectPosition) {
        int len = listItems.size();
        ArrayList<ItemView> itemViews = new ArrayList<ItemView>();
        Object[] keys = listItems.keySet().toArray();
        for (int i = 0; i < len; i++) {
            itemViews.add(new ItemView((Integer) keys[i], listItems.get(keys[i])));
        }
        return itemViews;
    }

    public ZYDialog buildDialog(Context context, OnZYItemClickListener listener) {
        // A centred, rounded ZYDialog whose content is this helper's ListView.
        return ZYDialog.newDialog(context)
                .setBackgroundResource(R.drawable.dialog_rectange_background)
                .setGravity(Gravity.CENTER)
                .setRadius(context.getResources().getDimension(R.dimen.dialog_circle_radius))
                .setContent(getView())
                .setOnZYItemClickListener(listener)
                .create();
    }

    public android.support.v7.app.AlertDialog buildDialogSys(Context context, final OnZYItemClickListener listener) {
        return buildDialogSys(context, listener, null);
    }

    public android.support.v7.app.AlertDialog buildDialogSys(Context context, final OnZYItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        final DialogInterface.OnDismissListener fDismissListener = dismissListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Reuses the same adapter. A click reports a null first argument, the alert's own
        // ListView, that list's child at index which, which as the position, and the row's item id
        // cast to int.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemClick(null, alertDialog
                                .getListView(),
                        alertDialog.getListView()
                                .getChildAt(which), which,
                        (int) adapter.getItemId(which));
            }
        });
        // Stored before being shown because the click and show callbacks read the field, not a
        // local variable.
        alertDialog = builder.create();
        alertDialog
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Applied each time the dialog shows, after its views exist.
                        AlertDialogController.buildAlertNight(alertDialog);
                        AlertDialogController.buildAlertScreen(alertDialog);
                    }
                });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The caller's listener runs first. Then the field is cleared so
                // tryDimissAlertDialog does nothing, and app message 920008 is posted with a 250
                // ms delay.
                if (fDismissListener != null) {
                    fDismissListener.onDismiss(dialog);
                }
                alertDialog = null;
                APP.sendEmptyMessage(920008, 250L);
            }
        });
        return alertDialog;
    }

    public void tryDimissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemViews == null ? 0 : itemViews.size();
        }

        @Override
        public Object getItem(int position) {
            return itemViews == null ? null : itemViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Falls back to the position when there is no list or no item at that position.
            return itemViews == null || itemViews.get(position) == null ? position : itemViews.get(position).itemId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.dialog_list_item, parent, false);
            itemRootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
            TextView itemTextView = (TextView) view.findViewById(R.id.tv_content);
            SmoothCheckBox checkBox = (SmoothCheckBox) view.findViewById(R.id.sc_check);
            View lineView = view.findViewById(R.id.view_line);
            boolean canClick = position != unenabledPosition;
            Drawable itemRootBackground = null;
            // The background depends on the row's place. A single row gets a fully rounded shape.
            // With three rows, position 0 gets the top shape, position 1 the plain background and
            // position 2 the bottom shape.
            if (getCount() == 1) {
                itemRootBackground = APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle);
            } else if (getCount() > 1) {
                if (position == 0) {
                    itemRootBackground = APP.getResources().getDrawable(R.drawable.dialog_list_item_top_rectangle);
                } else if (position == getCount() - 1) {
                    itemRootBackground = APP.getResources().getDrawable(R.drawable.dialog_list_item_bottom_rectangle);
                } else {
                    itemRootBackground = APP.getResources().getDrawable(R.drawable.dialog_list_item_bg);
                }
            }

            // A disabled row always gets the plain rectangle, whatever its position.
            if (!canClick) {
                itemRootBackground = APP.getResources().getDrawable(R.drawable.dialog_list_item_rectangle_normal);
            }
            itemRootLayout.setBackgroundDrawable(itemRootBackground);
            itemTextView.setText(itemViews.get(position).itemText);

            switch (style) {
                case STYLE_TEXT_ONLY:
                    checkBox.setVisibility(View.GONE);
                    break;
                case STYLE_TEXT_CHECK_VIEW:
                    // The check box is made visible only on the selected row; other rows are just
                    // unchecked with animation.
                    if (selectedPosition == position) {
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(true, true);
                    } else
                        checkBox.setChecked(false, true);
                    break;
            }
            //最后一行隐藏下面分割线
            if (position == getCount() - 1) {
                lineView.setVisibility(View.INVISIBLE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            // A disabled row is always grey, even when it is the selected position. An enabled row
            // uses the accent colour only when it is selected.
            if (canClick) {
                if (selectedPosition == position) {
                    itemTextView.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
                } else {
                    itemTextView.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
                }
            } else {
                itemTextView.setTextColor(APP.getResources().getColor(R.color.color_ffcbcbcb));
            }
            // a disabled item consumes the click itself so the list does not report it
            view.setClickable(canClick ? false : true);
            return view;
        }
    }

    /**
     * A plain holder pairing an item id with its text, not an Android View.
     */
    private class ItemView {
        private Integer itemId;
        private String itemText;

        ItemView(String text) {
            this(0, text);
        }

        ItemView(Integer id, String text) {
            itemId = id;
            itemText = text;
        }
    }
}
