/*
 * Builds the main frame: a logo, a row of Send, Settings and Receive buttons, a header with a
 * title and a clickable link, and an update panel that stays hidden unless a check runs. The
 * constructor creates the update checker, lays out the components, then sets the title text, hides
 * the update panel, and sizes and centers the frame, in that order. Opening the frame starts the
 * checker only when the stored last check time is more than a day old. Send goes through
 * checkNetwork, which shows a wait dialog and hands off to NetworkCheckWorker. main sets the look
 * and feel, then queues StartupTask on the event thread.
 */
package com.telmenia.superbeam.pc;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import com.telmenia.superbeam.pc.c.Settings;

/**
 * The MainWindow is the first window that a user sees upon launching SuperBeam
 * PC client
 */
public class MainWindow extends JFrame{
    
    //background update checker
    SwingWorker updateChecker;    
    
    // Variables declaration - do not modify                     
    private JButton receiveButton;
    private JButton sendButton;
    private JButton settingsButton;
    private JLabel statusLabel;
    private JLabel logoLabel;
    private JPanel borderPanel;
    private JPanel headerPanel;
    private JPanel emptyPanel;
    private JPanel logoPanel;
    private JProgressBar progressBar;
    private JLabel websiteLabel;
    private JLabel titleLabel;
    JPanel updatePanel;
    
    /**
     * Creates new form MainWindow
     */
    public MainWindow() {
        
        // The checker is only created here. It is run from formWindowOpened, once the components
        // it may touch, such as the package-visible updatePanel, exist.
        updateChecker = new UpdateChecker(this);
        
        initComponents();
        
        // Must come after initComponents, which creates titleLabel and gives it a placeholder
        // text; this replaces that text.
        titleLabel.setText("<html><b>SuperBeam </b>v1.2.0&nbsp; |</html>");
        //the update panel is only shown while checking for updates
        updatePanel.setVisible(false);
        // Packing after the panel is hidden sizes the frame without it. Centering comes next
        // because setLocationRelativeTo(null) needs the final size to center on screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Creates every component, wires the listeners to the private handlers below, and places
     * everything with GroupLayout. Most sizes are fixed pixel values.
     */
    private void initComponents() {

        emptyPanel = new JPanel();
        borderPanel = new JPanel();
        sendButton = new JButton();
        receiveButton = new JButton();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        websiteLabel = new JLabel();
        updatePanel = new JPanel();
        progressBar = new JProgressBar();
        statusLabel = new JLabel();
        logoPanel = new JPanel();
        logoLabel = new JLabel();
        settingsButton = new JButton();

        GroupLayout emptyPanelLayout = new GroupLayout(emptyPanel);
        emptyPanel.setLayout(emptyPanelLayout);
        emptyPanelLayout.setHorizontalGroup(
            emptyPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );
        emptyPanelLayout.setVerticalGroup(
            emptyPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );

        // Closing this frame ends the whole program, not just the window.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("SuperBeam");
        setResizable(false);
        // windowOpened is delivered the first time the frame is shown, so the update check in
        // formWindowOpened is tried at most once per frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        borderPanel.setLayout(new BorderLayout());

        sendButton.setText("Send");
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });

        receiveButton.setText("Receive");
        // These 60x27 hints do not set the final size. The content GroupLayout gives this button a
        // fixed 124 px width and 42 px height.
        receiveButton.setMaximumSize(new Dimension(60, 27));
        receiveButton.setMinimumSize(new Dimension(60, 27));
        receiveButton.setPreferredSize(new Dimension(60, 27));
        receiveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receiveButtonActionPerformed(evt);
            }
        });

        titleLabel.setText("lblSuperbeam");
        headerPanel.add(titleLabel);

        websiteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // A JLabel only shows the link as HTML and does not follow it; clicks are handled by the
        // mouse listener below, which calls openUrl.
        websiteLabel.setText("<html><a href=\"http://fileshare.example\">http://fileshare.example</a></html>");
        websiteLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        websiteLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                websiteLabelMouseClicked(evt);
            }
        });
        headerPanel.add(websiteLabel);

        // Indeterminate, because the update check reports no progress amount.
        progressBar.setIndeterminate(true);

        // Style 0 is Font.PLAIN; the status text is 10 pt.
        statusLabel.setFont(new Font("DejaVu Sans", 0, 10));
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setText("Checking for updates...");

        // Stacks a 13 px high progress bar above the status text. Both stretch to the panel width,
        // and the text has container gaps on each side.
        GroupLayout updatePanelLayout = new GroupLayout(updatePanel);
        updatePanel.setLayout(updatePanelLayout);
        updatePanelLayout.setHorizontalGroup(
            updatePanelLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(updatePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        updatePanelLayout.setVerticalGroup(
            updatePanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(updatePanelLayout.createSequentialGroup()
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(statusLabel))
        );

        logoPanel.setLayout(new AbsoluteLayout());

        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // A leading slash makes the path absolute on the classpath rather than relative to this
        // class's package.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/resources/superbeam_large.png")));
        logoLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        // Places the logo at x 3, y 0. The width of -1 leaves it at the label's preferred width,
        // and the height is fixed at 260 px.
        logoPanel.add(logoLabel, new AbsoluteConstraints(3, 0, -1, 260));

        settingsButton.setIcon(new ImageIcon(getClass().getResource("/resources/settings.png")));
        settingsButton.setToolTipText("Settings");
        settingsButton.setMaximumSize(new Dimension(60, 27));
        settingsButton.setMinimumSize(new Dimension(60, 27));
        settingsButton.setPreferredSize(new Dimension(60, 27));
        settingsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally there is a 22 px left margin, then a column whose width comes from the
        // button row: 124 + 7 + 42 + 5 + 124 = 302 px. The header, update and logo panels stretch
        // to that column. With the right gap of at least 18 px, the content is at least 22 + 302 +
        // 18 = 342 px wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(22, 22, 22)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(sendButton, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                            .addGap(7, 7, 7)
                            .addComponent(settingsButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                            .addGap(5, 5, 5)
                            .addComponent(receiveButton, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                        .addComponent(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(updatePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(logoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap(18, Short.MAX_VALUE))
        );
        // Vertically the order is logo, buttons, header, update panel, then a bottom gap of at
        // least 8 px. The Settings button is aligned to the trailing edge with 4 px under it,
        // while Send and Receive share a baseline, all 42 px high.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(logoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(sendButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                                .addComponent(receiveButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED))
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(settingsButton, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)))
                    .addComponent(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(updatePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(8, Short.MAX_VALUE))
        );

        pack();
    }
    
    /**
     * Checks for updates when the last check is more than a day old
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) 
    {
        // The stored time is compared with System.currentTimeMillis, so it is treated as epoch
        // milliseconds. 86400000 ms is 24 hours. A check made 25 hours ago gives 90000000 >
        // 86400000 and runs; a stored 0 always runs.
        long lastCheck = Settings.lastUpdateCheck();
        if(System.currentTimeMillis() - lastCheck > 86400000L)
        {
            // The panel is shown and the frame repacked before the worker starts, so the progress
            // bar and status text are already visible while the check runs.
            updatePanel.setVisible(true);
            pack();
            // A SwingWorker runs its background work once. Calling execute again on this same
            // instance would not check a second time.
            updateChecker.execute();
        }
    }
    /**
     * On Send button click, checks the network state and proceeds to 
     * network setup
     */
    private void sendButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Passes no argument array; checkNetwork forwards whatever array it gets to
        // NetworkCheckWorker.
        checkNetwork(this, null);
    }

    private void receiveButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Modal, so setVisible blocks this handler until the dialog closes.
        ReceiveDialog receiveDialog = new ReceiveDialog(this, true);
        receiveDialog.setVisible(true);
    }
    
    /**
     * Parses the text first, and a malformed URL is only logged. Without desktop support, the user
     * gets a message holding the address instead. If browsing is not supported, nothing happens,
     * and errors from the browse call are swallowed.
     */
    final void openUrl(String url)
    {
        try
        {
            URL address = new URL(url);
            if(!Desktop.isDesktopSupported())
            {
                JOptionPane.showMessageDialog(this, 
                    "Cannot launch browser...\n Please, visit\n" + 
                    address.toString(), "", 
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            Desktop desktop = Desktop.getDesktop();
            
            if(desktop.isSupported(Desktop.Action.BROWSE))
            {
                try
                {
                    desktop.browse(address.toURI());
                }
                catch(Exception e)
                {
                    //browser failures are ignored
                }
            }
        }
        catch(MalformedURLException exception)
        {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, exception);
        }
    }
    
    private void websiteLabelMouseClicked(java.awt.event.MouseEvent e) 
    {
        // Going through openUrl gives the message fallback when no desktop browser can be
        // launched.
        openUrl("http://www.fileshare.example");
    }

    private void settingsButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Modal, so this handler waits until the settings dialog is closed.
        SettingsDialog dialog = new SettingsDialog(this, true);
        dialog.setVisible(true);
    }

    /**
     * Static, so it can run with any frame as owner, not just this window. The dialog is
     * non-modal, so setVisible returns at once, the message is set after showing, and the worker
     * starts right away.
     */
    static void checkNetwork(Frame parentFrame, String[] args){
        
        WaitDialog progressDialog = new WaitDialog(parentFrame, false);
        progressDialog.setVisible(true);
        progressDialog.setMessage("Checking network state");
        new NetworkCheckWorker(progressDialog, parentFrame, args).execute();
    }

    public static void main(String args[]) {
        /* Set the system look and feel */
        try {
            // Set before any Swing component is created, so every window uses it. On failure the
            // stack trace is printed and the default look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The first windows are built inside StartupTask on the event thread, with the
        // command-line arguments passed along.
        EventQueue.invokeLater(new StartupTask(args));
    }
}
