package com.telmenia.superbeam.pc;

import a.a.b.IpAddress;

import java.io.File;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import com.telmenia.superbeam.pc.a.ServerAddress;

/**
 * Starts the server in the background for the send window and prepares
 * the QR code and any files passed at startup
 */
final class ServerStartWorker extends SwingWorker{

    
    private SendWindow window;
    private ArrayList files;
    
    /**
     * 
     * @param window        The Send Window
     * @param selectedFiles The selected files, if any, to be sent
     */
    ServerStartWorker(SendWindow window, ArrayList selectedFiles)
    {
        super();
        this.window = window;
        this.files = selectedFiles;
    }
        
    @Override
    protected final Object doInBackground(){
        // Runs off the AWT thread. The server is built from window.address and window.port, the
        // same values shown in the link in done().
        ServerAddress server = new ServerAddress(window.address, window.port);
        
        String qrData = server.url();
        
        // Built here, off the AWT thread, because FileScanWorker.done() later shows this icon.
        window.qrIcon = new ImageIcon(SendWindow.qrImage(qrData, 300));
        
        window.key = server.key().toUpperCase(); 
        
        //update callback
        window.server.setFiles(window.files, window.totalSize);
        
        //there are some files sent at startup, add them 
        if(window.startupPaths != null && window.startupPaths.length > 0)
        {
            for(int i = 0; i < window.startupPaths.length; i++)
            {
                File file = new File(window.startupPaths[i]);
                // Missing or unreadable startup paths are skipped without any message.
                if(file.exists() && file.canRead())
                    files.add(file);
            }
        }
        
        return null;
    }
    
    @Override
    protected final void done(){
        super.done();
        
        window.loadBar.setVisible(false);
        try {
            get();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(window, "The send server could not start: " + e.getCause(), "Send",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        window.linkLabel.setText(new StringBuilder("<html><a href=''>http://").append(
                IpAddress.format(window.address)).append(":").append(
                window.port).toString());
        // Startup files are passed on here, on the AWT thread, only after the server has been
        // built.
        if(!files.isEmpty()){
            SendWindow.addFiles(window, (File[])files.toArray(new File[files.size()]));
        }
    }
}
