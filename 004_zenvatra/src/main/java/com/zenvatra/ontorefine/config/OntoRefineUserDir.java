/*
 * Picks a per-user data directory by operating system. getOsBasedPath upper-cases the os.name
 * property and matches its prefix against the constant names WIN and MAC, falling back to LINUX
 * for anything else. On Windows, APPDATA is used when it is a writable directory; otherwise each
 * path is built under user.home.
 */
package com.zenvatra.ontorefine.config;

import com.zenvatra.ontorefine.OntoRefine;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Utility that provides (USER/APP)DATA/OS-specific path
 */
public enum OntoRefineUserDir {

	WIN {
		@Override
		public Path getPath() {
			final String appData = System.getenv("APPDATA");
			if (appData != null) {
				File appDataDir = new File(appData);
				if (appDataDir.isDirectory() && appDataDir.canWrite()) {
					return Paths.get(appData, OntoRefine.NAME);
				}
			}
			return Paths.get(System.getProperty("user.home"), "Application Data", OntoRefine.NAME);
		}
	},

	MAC {
		@Override
		public Path getPath() {
			return Paths.get(System.getProperty("user.home"), "Library", "Application Support", OntoRefine.NAME);
		}
	},

	LINUX {
		@Override
		public Path getPath() {
			// NAME is "OntoRefine", so this yields a hidden ".ontorefine" folder in the home
			// directory.
			return Paths.get(System.getProperty("user.home"), "." + OntoRefine.NAME.toLowerCase());
		}
	};

	protected abstract Path getPath();

	/**
	 * Get OS based path for (USER/APP)DATA
	 * @return String to the USER/APPDATA based path
	 */
	public static String getOsBasedPath() {
		String OS = System.getProperty("os.name").toUpperCase(Locale.ENGLISH);
		// "Windows 11" becomes "WINDOWS 11" and starts with WIN; "Mac OS X" becomes "MAC OS X" and
		// starts with MAC.
		if (OS.startsWith(WIN.toString())) {
			return WIN.getPath().toString();
		} else if (OS.startsWith(MAC.toString())) {
			return MAC.getPath().toString();
		} else {
			return LINUX.getPath().toString();
		}
	}
}
