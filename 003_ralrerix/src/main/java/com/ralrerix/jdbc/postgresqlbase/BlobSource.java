package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.postgresqlutil.LobBuffer;

/**
 * The bytes of a locally created Blob.
 */
public class BlobSource {

    final ErrorFactory errors;
    /**
     * Holds the bytes that BlobImpl reads and writes.
     */
    final LobBuffer buffer;

    public BlobSource(ErrorFactory errors, LobBuffer buffer) {
        this.errors = errors;
        this.buffer = buffer;
    }
}
