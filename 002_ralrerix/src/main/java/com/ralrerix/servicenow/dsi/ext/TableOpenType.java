/*
 * Declares just two constants, READ_ONLY and READ_WRITE, with no further behavior.
 */
package com.ralrerix.servicenow.dsi.ext;

public enum TableOpenType {
    READ_ONLY, 
    READ_WRITE; 
}
