/*
 * Orders FileItem objects by name with String.compareTo, which is case-sensitive and compares
 * UTF-16 code units, so "Zeta" sorts before "alpha".
 */
package com.example.zerocloud.ui;

import com.example.zerocloud.bean.FileItem;

import java.util.Comparator;

class FileNameComparator4 implements Comparator
{
    final SendYunFileActivity activity;
    FileNameComparator4(SendYunFileActivity activity)
    {
        this.activity = activity;
    }

    public int compareByName(FileItem fileName1, FileItem fileName2)
    {
        return fileName1.getName().compareTo(fileName2.getName());
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be FileItem instances, or the cast throws ClassCastException.
        return compareByName((FileItem) o1, (FileItem) o2);
    }

}
