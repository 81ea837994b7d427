/*
 * Holds a search's hit list plus its selected index, its keyword and two boundary flags (end
 * reached going forward, start reached going backward). Every list and flag access goes through
 * one private lock, which getLock exposes so Searcher can hold it across a whole scan; position
 * itself is read and written without it. Each change to the list notifies the attached adapter, if
 * any, so a bound list view refreshes.
 */
package com.torbedor.iReader.read.Search;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultData
{
    // 搜索结果数据
    private List<SearchItem> items;
    //当前选中项
    private int position;
    // 搜索结束标志
    private boolean searchEnd;

    // 是否需要设置搜索结束
    private boolean needSetSearchEnd = false;

    // 搜索首页标志
    private boolean searchFirst = false;

    // 当前所搜关键字
    private String keywords;

    // 结果列表的访问锁
    private Object lock = new Object();

    // UI更新接口
    private BaseAdapter adapter;

    public SearchResultData()
    {
        this.keywords = "";
        this.items = new ArrayList<SearchItem>();
    }

    public SearchResultData(BaseAdapter adapter)
    {
        this();
        this.adapter = adapter;
    }

    public void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Used before a new search: empties the list and returns the flags, the keyword and the
     * selection to their starting values.
     */
    public void reset()
    {
        synchronized (lock)
        {
            this.items.clear();
            this.keywords = "";
            position = 0;
            this.searchEnd = false;
            this.searchFirst = false;
            this.needSetSearchEnd = false;
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void addItem(SearchItem data)
    {
        synchronized (lock)
        {
            items.add(data);
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void addItem(int index, SearchItem data)
    {
        synchronized (lock)
        {
            items.add(index, data);
            // Keeps the selection on the same item: with position 3, inserting at 0 or 3 moves it
            // to 4, while inserting at 5 leaves it at 3.
            if (position >= index){
            	position++;
            }
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public int getPositionByItem(Object obj)
    {
        synchronized (lock)
        {
            // SearchItem does not override equals, so only the same instance matches; the result
            // is -1 when it is absent.
            return items.indexOf(obj);
        }
    }

    public SearchItem getItem(int location)
    {
        synchronized (lock)
        {
            // An index outside 0..size-1 throws IndexOutOfBoundsException from the list.
            return items.get(location);
        }
    }

    public int getSize()
    {
        synchronized (lock)
        {
            return items.size();
        }
    }

    public boolean isNeedSetSearchEnd()
    {
        synchronized (lock)
        {
            return needSetSearchEnd;
        }
    }

    public void setNeedSetSearchEnd(boolean needSetSearchEnd)
    {
        synchronized (lock)
        {
            this.needSetSearchEnd = needSetSearchEnd;
        }
    }

    public boolean isSearchEnd()
    {
        synchronized (lock)
        {
            return searchEnd;
        }
    }

    public void setSearchEnd(boolean end)
    {
        synchronized (lock)
        {
            searchEnd = end;
        }
    }

    public boolean isSearchFirst()
    {
        synchronized (lock)
        {
            return searchFirst;
        }
    }

    public void setSearchFirst(boolean first)
    {
        synchronized (lock)
        {
            this.searchFirst = first;
        }
    }

    public void setKeyWords(String keyWords)
    {
        synchronized (lock)
        {
            this.keywords = keyWords;
        }
    }

    public String getKeywords()
    {
        synchronized (lock)
        {
            return keywords;
        }
    }

    public void setPosition(int position)
    {
        // Not synchronized; Searcher sets it while holding getLock().
        this.position = position;
    }

    public int getPosition()
    {
        return this.position;
    }

    public Object getLock()
    {
        return lock;
    }
}
