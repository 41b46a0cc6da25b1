package com.telmenia.superbeam.pc;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import com.telmenia.superbeam.pc.b.FileItem;

/**
 * Recurssively Scans the selected files and directories and adds their URIs and
 * names to a list shown to the user. We should avoid doing heavy work on the AWT thread
 * So this class gets executed in the background then exits.
 * Note: One shall never run more than one instance of this worker class
 * 
 */
final class FileScanWorker extends SwingWorker{

    private File[] files;
    private SendWindow window;
         
    /**
     * files may mix plain files and directories. Results are added to window.files and
     * window.totalSize, which are not cleared here, so a second scan adds to the first.
     */
    FileScanWorker(SendWindow window, File[] files)
    {
        super();
        this.window     = window;
        this.files      = files;
    }

    @Override
    protected final void process(List list) 
    {
        super.process(list);
        /*
         * For now we're not publishing stats
         */
    }
                    
    @Override
    protected final Object doInBackground() {
        //a File represents a file or a directory
        for(int i = 0; i < files.length; i++){
            File file = files[i];
            
            if(!file.isDirectory())
            {
                // A file that no longer exists reports length 0 and is still listed.
                long length = file.length();
                FileItem fileInfo = new FileItem();
                fileInfo.file = file;
                fileInfo.name = file.getName();
                fileInfo.folder = "/"; //no parent as this file is explicitly selected by the user
                fileInfo.size = length;
                
                window.files.add(fileInfo);
                window.totalSize += length;
            }
            else{
                // Depth-first walk with an explicit stack, so very deep trees cannot overflow the
                // call stack.
                Stack stack = new Stack();
                stack.push(file);
                
                while(!stack.isEmpty()){
                    File child = (File)stack.pop();
                    if(child.isDirectory()){
                        File[] listing = child.listFiles();
                        //unreadable directory, nothing to add
                        if(listing == null)
                            continue;
                        window.sort(listing);
                        // Entries are popped in reverse order, so window.files is not sorted by this
                        // scan.
                        stack.addAll(Arrays.asList(listing));
                    }
                    else{
                        long length = child.length();
                        //calculate path relative to the parent of the selected directory, or to the
                        //directory itself when it is a root
                        File base = file.getAbsoluteFile().getParentFile();
                        String parent = (base != null ? base : file).toURI().relativize(
                                child.getParentFile().toURI()).getPath();
                        
                        FileItem fileInfo = new FileItem();
                        fileInfo.file = child;
                        fileInfo.name = child.getName();
                        // An empty relative path is stored as "/", the same value used for
                        // top-level files.
                        fileInfo.folder =(parent.trim().equals("")) ? "/" : parent;
                        fileInfo.size = length;
                        window.files.add(fileInfo);
                        window.totalSize += length;
                    }
                }
            }
        }
        
        //pass the collected files and total size to the callback
        window.server.setFiles(window.files, window.totalSize);
        
        //Delay for a little bit
        try
        {
            // An interrupt is logged, not rethrown, and the worker still returns normally.
            Thread.sleep(100);
        }
        catch(InterruptedException e)
        {
            Logger.getLogger(SendWindow.class.getName()).log(Level.SEVERE, null, e);
        }
        
        return null;
    }
    
    @Override
    protected final void done() {
        // Runs on the AWT thread after doInBackground, even if it threw, so the load bar is always
        // hidden.
        super.done();
        
        //remove load bar
        window.loadBar.setVisible(false);
        try {
            get();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(window, "The files could not be added: " + e.getCause(), "Send",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        //show QR Code
        window.qrLabel.setIcon(window.qrIcon);
        // Clears any placeholder text so that only the QR image is shown.
        window.qrLabel.setText("");
        window.keyLabel.setText(window.key);
        
        SendWindow.showFileCount(window);
    }
}
