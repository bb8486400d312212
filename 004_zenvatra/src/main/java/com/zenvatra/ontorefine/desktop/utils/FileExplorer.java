/*
 * Validates a directory path and shows that directory in the operating system's file manager,
 * through the AWT Desktop API where it is supported and otherwise by launching a platform command.
 * Bad input surfaces as IllegalArgumentException, and I/O failures surface as the nested unchecked
 * FileOperationFailedException.
 */
package com.zenvatra.ontorefine.desktop.utils;

import com.sun.javafx.PlatformUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Opens directory in OS file explorer
 */
public final class FileExplorer {

    private FileExplorer() {
    }

    /**
     * Blank input, missing paths and paths that point to a file are all rejected before anything
     * is launched; on success the File built from the path is returned.
     */
    public static File open(String dirPath) {
        if (StringUtils.isBlank(dirPath)) {
            throw new IllegalArgumentException("The path should not be blank.");
        }
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            try {
                open(dir);
                return dir;
            } catch (IOException ioe) {
                throw new FileOperationFailedException("Failed to open directory: " + dir.getAbsolutePath(), ioe);
            }
        } else {
            throw new IllegalArgumentException("The provided path does not point to directory.");
        }
    }

    private static void open(File dir) throws IOException {
        if (Desktop.isDesktopSupported()) {
            // The Desktop call runs on its own thread, so this returns at once and an IOException
            // raised there is thrown on that thread rather than reaching the caller.
            new AwtDesktopOpenDirectoryOperation(dir).start();
        } else {
            // Any platform that is neither Windows nor Mac falls back to xdg-open.
            String command = "xdg-open";
            if (PlatformUtil.isWindows()) {
                command = "explorer";
            } else if (PlatformUtil.isMac()) {
                command = "open";
            }
            // The array form hands the absolute path over as a single argument, so spaces in it
            // are not split; only a failure to start the process raises IOException.
            Runtime.getRuntime().exec(new String[] { command, dir.getAbsolutePath() });
        }
    }

    private static class AwtDesktopOpenDirectoryOperation extends Thread {

        private final File directory;

        private AwtDesktopOpenDirectoryOperation(File directory) {
            this.directory = directory;
        }

        @Override
        public void run() {
            try {
                Desktop.getDesktop().open(directory);
            } catch (IOException ioe) {
                throw new FileOperationFailedException("Cannot open directory '" + directory.getAbsolutePath()
                        + "' via Desktop API.", ioe);
            }
        }
    }

    public static class FileOperationFailedException extends RuntimeException {

        private static final long serialVersionUID = 3641813001464842132L;

        private FileOperationFailedException(String details, Throwable cause) {
            super(details, cause);
        }
    }
}
