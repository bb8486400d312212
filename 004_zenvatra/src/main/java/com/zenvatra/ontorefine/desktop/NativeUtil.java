/*
 * Static helpers for the desktop shell. They cover port probing, the packaged launcher path used
 * for restarts, opening a folder in the system file manager, and sizing alerts from the primary
 * screen.
 */
package com.zenvatra.ontorefine.desktop;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import javafx.geometry.Rectangle2D;
import javafx.scene.control.Alert;
import javafx.stage.Screen;

/**
 * Contains utility methods for native desktop application
 */
public class NativeUtil {

    public static boolean portIsAvailable(int port) {
        
        // Out-of-range ports such as 0 or 70000 throw instead of returning false.
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("Invalid start port: " + port);
        }

        // Binding a server socket and closing it at once tests the port; any IOException, such as
        // the port already being bound, reports false.
        try (ServerSocket ss = new ServerSocket(port)) {
            ss.setReuseAddress(true);
            return true;
        } catch (IOException ignore) { }
        
        return false;
    }

    public static String getBinaryForRestart() {
        final String path = System.getProperty("jpackage.app-path");
        // Without this property there is no launcher path to run again, so restart is refused.
        if (path == null) {
            throw new RuntimeException("Automatic restart is not supported on your system.");
        }
        return path;
    }

    public static void openDirectory(File directory, Runnable unsuccessfulHandler){
        if (Desktop.isDesktopSupported()) {
            // Opening runs on its own thread so a slow file manager does not block the caller; on
            // failure the handler runs on that thread, not the FX thread.
            new Thread(()-> {
                try {
                    Desktop.getDesktop().open(directory);
                } catch (IOException e) {
                    e.printStackTrace();
                    unsuccessfulHandler.run();
                }
            }).start();
        } else {
            unsuccessfulHandler.run();
        }
    }

    /**
     * Scales alert dialogs to more often used screen sizes
     */
    public static Alert scaleAlertToScreenSize(Alert alert){
        alert.getDialogPane().setPrefWidth(getScreenSizeForScaling()[0] * 0.4714);

        return alert;
    }

    public static double[] getScreenSizeForScaling() {
        Rectangle2D bounds = Screen.getPrimary().getBounds();

        double screenWidth = bounds.getWidth();
        double screenHeight = bounds.getHeight();
        //aspect ratio is always at least 1, regardless of orientation
        double aspectRatio = Math.max(screenWidth / screenHeight, screenHeight / screenWidth);

        if(screenWidth > 1280.0) {
            screenWidth = 1280.0;
        }

        // For 1920x1080 the ratio is 1.778, the width is capped to 1280 and the height is 720;
        // alerts then get 1280 × 0.4714 ≈ 603 px.
        return new double[]{screenWidth, screenWidth/aspectRatio};
    }
}
