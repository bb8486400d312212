package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.postgresqlutil.LobBuffer;

/**
 * The characters of a locally created Clob, two bytes (UTF-16BE) each.
 */
public class ClobSource {

    final ErrorFactory errors;
    /**
     * Holds the characters that ClobImpl decodes and writes.
     */
    final LobBuffer buffer;

    public ClobSource(ErrorFactory errors, LobBuffer buffer) {
        this.errors = errors;
        this.buffer = buffer;
    }
}
