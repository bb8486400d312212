/*
 * Checked exception that carries only a caller-supplied message about a bad file format.
 */
package com.ralrerix.dataservice.datasourcestream.exception;

public class InvalidFileFormat extends Exception {
    public InvalidFileFormat(String msg) {
		super(msg);
	}
}
