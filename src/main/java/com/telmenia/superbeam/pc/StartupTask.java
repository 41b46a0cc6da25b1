package com.telmenia.superbeam.pc;

/**
 * Starts the program on the AWT thread: the settings dialog alone with --settings, else the main
 * window, offering any paths given for sending
 */
final class StartupTask implements Runnable {
    private final String[] args;

    StartupTask(String[] args) {
        this.args = args;
    }

    @Override
    public final void run() {
        if (args.length > 0 && "--settings".equals(args[0])) {
            new SettingsLauncher().run();
            return;
        }
        MainWindow window = new MainWindow();
        window.setVisible(true);
        if (args.length > 0)
            MainWindow.checkNetwork(window, args);
    }
}
