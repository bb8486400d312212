package com.ralrerix.Database.POI;

/**
 * State of a parse thread, as the reading side polls it.
 */
public enum EventParseStatus {
    /**
     * The reading side polls this through a volatile field, so it sees the change without locking.
     */
    PARSING, FINISHED
}
