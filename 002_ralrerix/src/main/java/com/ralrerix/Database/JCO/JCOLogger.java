/*
 * Sets up one shared logger for the JCO package. The file-name variant attaches a file handler
 * with an XML formatter, or a console handler if that fails. The no-argument variant only copies
 * the parent logger's level.
 */
package com.ralrerix.Database.JCO;

import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * Initializes the logger for SAP Middleware Debug Logs
 */
public class JCOLogger {
	/** Top level logger. */
	public static Logger gLogger;

	static {
		gLogger = Logger.getLogger("com.ralrerix.Database.JCO");
	}

	/**
	 * Initializes the logger.
	 */
	public static void InitializeLogger(String logFileName) {
		// Handlers are added only when none exist, so repeated calls do not duplicate output.
		if(gLogger.getHandlers().length == 0) {
			try {
				// Limit of 5,000,000 bytes with a count of 1: a single log file, no rotation.
				FileHandler fHandler = new FileHandler(logFileName, 5000000,
						1);
				fHandler.setFormatter(new JCOXMLFormatter());
				gLogger.addHandler(fHandler);
				gLogger.setLevel(fHandler.getLevel());
			} catch (Exception e) {
				e.printStackTrace();
				ConsoleHandler cHandler = new ConsoleHandler();
				gLogger.addHandler(cHandler);
				gLogger.setLevel(cHandler.getLevel());
			}
		}
		gLogger.fine("Logger Level set to "
						+ gLogger.getParent().getLevel());
	}
	
	public static void InitializeLogger() {
		// Inherits the parent's level.
		JCOLogger.gLogger.setLevel(gLogger.getParent().getLevel());
		JCOLogger.gLogger.finest("Default global Logger Level set to " + gLogger.getParent().getLevel());
	}
	
	public static void main(String[] args) {
		InitializeLogger();
	}
}
