/*
 * Sorts File objects for display: directories come before plain files, and within each group
 * entries are ordered by name, ignoring case.
 */
package com.telmenia.superbeam.pc;

import java.io.File;
import java.util.Comparator;

/**
 * Used for sorting the file list
 */
final class FileComparator implements Comparator{

    FileComparator(SendWindow window)
    {
    }
    
    @Override
    public final int compare(Object o1, Object o2) {
        File f1 = (File)o1;
        File f2 = (File)o2;
        int sort = 0;
        
        //place directories first
        if(f1.isDirectory() && !f2.isDirectory())
            sort = -1;
        else if(f2.isDirectory() && !f1.isDirectory())
            sort = 1;
        else
            sort = f1.getName().compareToIgnoreCase(f2.getName());
        // Example: a directory "b" against a file "A" gives -1 whatever the names. Files "a.txt"
        // and "B.txt" give a negative value, so "a.txt" sorts first.
        return sort;
    }
}
