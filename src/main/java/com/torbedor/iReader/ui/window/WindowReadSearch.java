package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.SearchResultData;
import com.torbedor.iReader.read.Search.Searcher;

import java.util.ArrayList;

/**
 * Full-text search of the open book: a search field at the top and, below it, the results (or,
 * before a search, the last searches). Taps on a result go to the OnItemClickListener with the
 * SearchItem as the adapter item.
 */
public class WindowReadSearch extends WindowBase {
    private static final String PREFS = "read_search_record";
    private static final String KEY_RECORDS = "records";
    private static final int MAX_RECORDS = 10;
    private static final String SEPARATOR = "\n";

    private final Searcher searcher;
    private EditText input;
    private ListView resultList;
    private ListView recordList;
    private TextView statusView;
    private final ArrayList<String> records = new ArrayList<String>();
    private AdapterView.OnItemClickListener itemClickListener;
    private int contentPadding;

    private final BaseAdapter resultAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            SearchResultData data = searcher.getSearchResultData();
            return data == null ? 0 : data.getSize();
        }

        @Override
        public Object getItem(int position) {
            return searcher.getSearchResultData().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : listText(parent.getContext());
            SearchItem item = (SearchItem) getItem(position);
            view.setText(item == null ? "" : item.mSearchSummary);
            return view;
        }
    };

    private final BaseAdapter recordAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : listText(parent.getContext());
            view.setText(records.get(position));
            return view;
        }
    };

    public WindowReadSearch(Context context, Searcher searcher) {
        super(context);
        this.searcher = searcher;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        if (resultList != null) {
            resultList.setOnItemClickListener(listener);
        }
    }

    /** Bottom padding of the lists (the navigation bar's height in immersive mode). */
    public void setContentPadding(int bottom) {
        contentPadding = bottom;
        if (resultList != null) {
            resultList.setPadding(0, 0, 0, bottom);
            recordList.setPadding(0, 0, 0, bottom);
        }
    }

    /** Reads the last searches and shows them while there are no results. */
    public void loadSearchRecord() {
        records.clear();
        String stored = prefs().getString(KEY_RECORDS, "");
        for (String record : stored.split(SEPARATOR)) {
            if (!TextUtils.isEmpty(record)) {
                records.add(record);
            }
        }
        recordAdapter.notifyDataSetChanged();
        updateLists();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void saveRecord(String keywords) {
        records.remove(keywords);
        records.add(0, keywords);
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        prefs().edit().putString(KEY_RECORDS, TextUtils.join(SEPARATOR, records)).apply();
        recordAdapter.notifyDataSetChanged();
    }

    private static TextView listText(Context context) {
        TextView view = WindowViews.label(context, "");
        int pad = WindowViews.dp(context, 16);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setMinHeight(WindowViews.dp(context, 48));
        view.setMaxLines(3);
        return view;
    }

    @Override
    public void build(int windowId) {
        super.build(windowId);
        Context context = getContext();
        setBackgroundColor(WindowViews.PANEL_COLOR);

        LinearLayout bar = WindowViews.row(context);
        bar.setBackgroundColor(WindowViews.PANEL_COLOR);
        int pad = WindowViews.dp(context, 8);
        bar.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.window_search_hint);
        input.setTextColor(WindowViews.TEXT_COLOR);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                startSearch();
                return true;
            }
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView searchButton = WindowViews.button(context, context.getString(R.string.window_search_button));
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        bar.addView(searchButton);
        addTitleBar(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        statusView = WindowViews.label(context, "");
        statusView.setPadding(pad * 2, pad, pad * 2, pad);
        statusView.setVisibility(GONE);
        content.addView(statusView);
        resultList = new ListView(context);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(itemClickListener);
        content.addView(resultList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        recordList = new ListView(context);
        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                input.setText(records.get(position));
                input.setSelection(input.length());
                startSearch();
            }
        });
        content.addView(recordList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentParams.topMargin = WindowViews.dp(context, 64);
        addView(content, contentParams);

        SearchResultData data = searcher.getSearchResultData();
        if (data != null) {
            data.setAdapter(resultAdapter);
        }
        searcher.setListener(new Searcher.OnSearchListener() {
            @Override
            public void onSearchStart() {
                showStatus(getContext().getString(R.string.window_search_searching));
            }

            @Override
            public void onSearchComplete(boolean found, boolean noMore) {
                if (resultAdapter.getCount() == 0) {
                    showStatus(getContext().getString(R.string.window_search_none));
                } else {
                    showStatus(null);
                }
                updateLists();
            }

            @Override
            public void onSearchChange() {
                resultAdapter.notifyDataSetChanged();
                updateLists();
            }
        });
        setContentPadding(contentPadding);
        if (!TextUtils.isEmpty(searcher.getSearchKeywords())) {
            input.setText(searcher.getSearchKeywords());
        }
        updateLists();
        input.requestFocus();
    }

    private void startSearch() {
        String keywords = input.getText().toString().trim();
        if (keywords.length() == 0) {
            return;
        }
        hideKeyboard();
        saveRecord(keywords);
        searcher.reset();
        searcher.searchFromCurrentPosition(keywords, true);
        updateLists();
    }

    private void showStatus(String text) {
        if (statusView == null) {
            return;
        }
        statusView.setText(text);
        statusView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void updateLists() {
        if (resultList == null) {
            return;
        }
        boolean hasResults = resultAdapter.getCount() > 0 || searcher.isSearching();
        resultList.setVisibility(hasResults ? VISIBLE : GONE);
        recordList.setVisibility(hasResults || records.isEmpty() ? GONE : VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && input != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    @Override
    protected boolean contains(float x, float y) {
        // The window covers the whole screen; a tap anywhere stays in it.
        return true;
    }

    @Override
    public void close() {
        hideKeyboard();
        super.close();
    }
}
