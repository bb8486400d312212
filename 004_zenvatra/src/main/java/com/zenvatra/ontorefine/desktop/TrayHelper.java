/*
 * Puts an AWT system tray icon in place, with a popup menu whose items run the caller's five
 * Runnables. start() schedules run() on the AWT event thread. run() loads normal and warning
 * images sized for the tray, builds the menu and adds the icon. If the tray is unsupported or any
 * step throws, run prints a message and leaves trayIcon null. Until the icon exists, setTooltip
 * does nothing, and setWarning only records the flag, which run uses when it creates the icon.
 */
package com.zenvatra.ontorefine.desktop;

import com.sun.javafx.PlatformUtil;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class TrayHelper implements Runnable {

    /**
     * Package-visible because Settings also loads this image as its window icon.
     */
    static final String IMAGE_RESOURCE_GENERIC = "/trayicon.png";
    private static final String IMAGE_WARN_RESOURCE_GENERIC = "/trayicon_warn.png";
    static final String IMAGE_RESOURCE_MAC = "/trayicon_mac.png";
    private static final String IMAGE_WARN_RESOURCE_MAC = "/trayicon_warn_mac.png";
    /**
     * Each handler runs from one menu item; showHandler also runs when the tray icon itself is
     * activated.
     */
    private final Runnable openHandler;
    private final Runnable documentationHandler;
    private final Runnable settingsHandler;
    private final Runnable quitHandler;
    private final Runnable showHandler;
    /**
     * Null until run() has finished building the icon; every method that uses it checks for null
     * first.
     */
    private TrayIcon trayIcon;
    /**
     * Chooses the warning or normal image; kept so a value set before the icon exists still
     * applies when run creates it.
     */
    private boolean warning;
    private Image trayImage;
    private Image trayImageWarn;

    public TrayHelper(Runnable openHandler,
                      Runnable documentationHandler,
                      Runnable settingsHandler,
                      Runnable quitHandler,
                      Runnable showHandler) {
        this.openHandler = openHandler;
        this.documentationHandler = documentationHandler;
        this.settingsHandler = settingsHandler;
        this.quitHandler = quitHandler;
        this.showHandler = showHandler;
    }

    /**
     * Loads both images from classpath resources, using the Mac variants on macOS. Only Windows
     * and Linux scale them to the given size. A missing resource makes toURI throw a
     * NullPointerException, which reaches run's catch.
     */
    private void prepareImages(int width, int height) throws URISyntaxException, IOException {
        // Load from fixed path
        URL imageLoc = OntoRefineDesktop.class.getResource(PlatformUtil.isMac() ? IMAGE_RESOURCE_MAC : IMAGE_RESOURCE_GENERIC).toURI().toURL();

        // If we are in GNOME, override and set icon regardless of fetched size
        String currentDesktop = System.getenv("XDG_CURRENT_DESKTOP");
        // On GNOME a reported 24x24 tray size is replaced with 16x16, so both images are scaled to
        // 16x16 instead.
        if (PlatformUtil.isLinux() && width == 24 && height == 24 && currentDesktop != null && currentDesktop.contains("GNOME")) {
            width = 16;
            height = 16;
        }

        trayImage = ImageIO.read(imageLoc);

        if (PlatformUtil.isWindows() || PlatformUtil.isLinux()) {
            trayImage = trayImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        }

        URL imageWarnLoc = OntoRefineDesktop.class.getResource(PlatformUtil.isMac() ? IMAGE_WARN_RESOURCE_MAC : IMAGE_WARN_RESOURCE_GENERIC).toURI().toURL();
        trayImageWarn = ImageIO.read(imageWarnLoc);

        if (PlatformUtil.isWindows() || PlatformUtil.isLinux()) {
            trayImageWarn = trayImageWarn.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        }
    }

    @Override
    public void run() {
        try {
            // Obtains the AWT toolkit before checking tray support, so AWT is loaded first.
            Toolkit.getDefaultToolkit();
            if (!SystemTray.isSupported()) {
                System.out.println("No system tray support, continuing without tray.");
                return;
            }
            SystemTray tray = SystemTray.getSystemTray();

            // The size comes from the tray itself, so the images match what the platform reports.
            prepareImages(tray.getTrayIconSize().width, tray.getTrayIconSize().height);

            // Uses the warning image if setWarning(true) ran before this point.
            trayIcon = new TrayIcon(warning ? trayImageWarn : trayImage);
            java.awt.MenuItem openItem = new MenuItem("Open Refine UI");
            openItem.addActionListener(e -> openHandler.run());

            MenuItem docuItem = new MenuItem("Documentation");
            docuItem.addActionListener(e -> documentationHandler.run());
            MenuItem settingsItem = new MenuItem("Settings...");
            settingsItem.addActionListener(e -> settingsHandler.run());
            MenuItem showItem = new MenuItem("Show Refine window");
            showItem.addActionListener(e -> showHandler.run());
            MenuItem exitItem = new MenuItem("Quit");
            exitItem.addActionListener(e -> quitHandler.run());

            final PopupMenu popup = new PopupMenu();
            popup.add(openItem);
            popup.add(docuItem);
            popup.addSeparator();
            popup.add(settingsItem);
            popup.add(showItem);
            popup.addSeparator();
            popup.add(exitItem);

            trayIcon.setPopupMenu(popup);
            // Left or double click
            trayIcon.addActionListener(e -> showHandler.run());
            // The icon becomes visible only here, after the menu and listeners are attached.
            tray.add(trayIcon);
        } catch (Exception e) {
            System.err.println("Unable to init system tray");
            e.printStackTrace();
        }
    }

    /**
     * Ignored until run has created the icon; the tooltip is not stored for later.
     */
    public void setTooltip(String tooltip) {
        if (trayIcon != null) {
            trayIcon.setToolTip(tooltip);
        }
    }

    public boolean isWarning() {
        return warning;
    }

    /**
     * Always records the flag, and swaps the image only if the icon already exists.
     */
    public void setWarning(boolean warning) {
        this.warning = warning;
        if (trayIcon != null) {
            trayIcon.setImage(warning ? trayImageWarn : trayImage);
        }
    }

    /**
     * Returns at once; the tray is set up later on the AWT event thread.
     */
    public void start() {
        SwingUtilities.invokeLater(this);
    }
}
