/*
 * Orders local files by name for sorting lists.
 */
package com.example.zerocloud.ui;

import java.io.File;
import java.util.Comparator;

class LocalFileNameComparator implements Comparator {
    final SendLocalFileActivity owner;

    LocalFileNameComparator(SendLocalFileActivity owner) {
        this.owner = owner;
    }
    public int compareByName(File your, File my) {
        // String.compareTo is case-sensitive by character code, so "Zebra" sorts before "apple".
        return your.getName().compareTo((my.getName()));
    }

    @Override
    public int compare(final Object arg0, final Object arg1) {
        // Raw Comparator: any element that is not a File throws ClassCastException here.
        return compareByName((File) arg0, (File) arg1);
    }
}
