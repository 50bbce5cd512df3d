/*
 * Orders FileItem search results by name for sorting.
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.bean.FileItem;

import java.util.Comparator;

class SearchNameComparator implements Comparator {
    final SearchActivity owner;

    SearchNameComparator(SearchActivity owner) {
        this.owner = owner;
    }
    public int compareByName(FileItem your, FileItem my) {
        // Case-sensitive String.compareTo, so "Zebra" comes before "apple".
        return your.getName().compareTo((my.getName()));
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        // Raw Comparator: a non-FileItem element throws ClassCastException.
        return compareByName((FileItem) o1, (FileItem) o2);
    }
}
