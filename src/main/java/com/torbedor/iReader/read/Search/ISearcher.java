package com.torbedor.iReader.read.Search;

/**
 * Text search inside the open book, and paging through its results.
 */
public interface ISearcher {
    void searchFromCurrentPosition(String keywords, boolean forward);

    void searchMore(String position, boolean forward);

    void exit();

    void reset();

    boolean isSearching();

    boolean gotoNextPage();

    boolean gotoPrevPage();

    SearchResultData getSearchResultData();

    void setSelectPosition(int position);

    void setListener(Searcher.OnSearchListener listener);

    int getSearchFlag();
}
