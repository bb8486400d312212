package com.ralrerix.Database.JCO;

import java.util.logging.XMLFormatter;

/**
 * Writes the JCO log file as XML records.
 */
public class JCOXMLFormatter extends XMLFormatter {
}
