package com.telmenia.superbeam.pc.b.a;

import java.util.ArrayList;

import com.telmenia.superbeam.pc.b.FileItem;

/**
 * The files that the send server offers, and who is told of their transfers
 */
public final class Transfer {
    public ArrayList<FileItem> files = new ArrayList<FileItem>();
    public long totalSize;
    public TransferListener listener;
}
