/*
 * Orders search results by how early the search text appears in each book. For each item it takes
 * the smallest match position found among bookName, pinyinName and searchPinyin, where pinyinName
 * is searched with the text uppercased. compare returns the difference of the two positions, so a
 * match at 0 sorts ahead of a match at 3.
 */
package com.torbedor.iReader.bookshelf.search;

import app.book.BookInfo2;

import java.util.Comparator;

/**
 * A raw Comparator: compare casts both arguments, so anything other than BookInfo2 throws
 * ClassCastException, and a null search text throws on toUpperCase.
 */
class SearchResultComparator implements Comparator {
    final String text;

    SearchResultComparator(String t) {
        this.text = t;
    }

    public int compare(Object o1, Object o2) {
        return compareMatchIndex(((BookInfo2) o1),
                ((BookInfo2) o2));
    }

    /**
     * 两个结果做比较,返回值大于0 ,则前者大，反之则反。
     */
    public int compareMatchIndex(BookInfo2 i1,
                                 BookInfo2 i2) {
        int index1 = -1;

        if (i1.bookName == null) {
            index1 = -1;
        } else {
            index1 = i1.bookName.indexOf(this.text);
        }

        int index2 = -1;
        if (i1.pinyinName == null) {
            index2 = -1;
        } else {
            index2 = i1.pinyinName.indexOf(this.text.toUpperCase());
        }

        int index3 = -1;
        if (i1.searchPinyin == null) {
            index3 = -1;
        } else {
            index3 = i1.searchPinyin.indexOf(this.text);
        }

        // Keeps the smallest index that is not -1. A candidate replaces the current value when the
        // current one is -1, or when the candidate was found and is smaller. With index1 4, index2
        // -1 and index3 1, the value stays 4 and then becomes 1. If all three are -1, the value
        // stays -1.
        int seqLevel1 = index1;

        if (seqLevel1 == -1 || (seqLevel1 > index2 && index2 != -1)) {
            seqLevel1 = index2;
        }
        if (seqLevel1 == -1 || (seqLevel1 > index3 && index3 != -1)) {
            seqLevel1 = index3;
        }

        int index4 = -1;

        if (i2.bookName == null) {
            index4 = -1;
        } else {
            index4 = i2.bookName.indexOf(this.text);
        }

        int index5 = -1;
        if (i2.pinyinName == null) {
            index5 = -1;
        } else {
            index5 = i2.pinyinName.indexOf(this.text.toUpperCase());
        }

        int index6 = -1;
        if (i2.searchPinyin == null) {
            index6 = -1;
        } else {
            index6 = i2.searchPinyin.indexOf(this.text);
        }




        int seqLevel2 = index4;

        if (seqLevel2 == -1 || (seqLevel2 > index5 && index5 != -1)) {
            seqLevel2 = index5;
        }
        if (seqLevel2 == -1 || (seqLevel2 > index6 && index6 != -1)) {
            seqLevel2 = index6;
        }
        return seqLevel1 - seqLevel2;
    }
}
