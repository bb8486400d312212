package com.ralrerix.jdbcspypostgresql;

import java.sql.Blob;

/**
 * A Blob whose calls are written to the spy log.
 */
class SpyBlob implements Blob {

    private final Blob target;
    private final SpyLogger logger;

    SpyBlob(Blob target, SpyLogger logger) {
        this.target = target;
        this.logger = logger;
    }

    @Override
    public String toString() {
        return "SpyBlob[" + target + "]";
    }

    public long length() throws java.sql.SQLException {
        logger.println("\n" + this + ".length()");
        return target.length();
    }

    public byte[] getBytes(long a0, int a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".getBytes()");
        return target.getBytes(a0, a1);
    }

    public java.io.InputStream getBinaryStream() throws java.sql.SQLException {
        logger.println("\n" + this + ".getBinaryStream()");
        return target.getBinaryStream();
    }

    public long position(byte[] a0, long a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".position()");
        return target.position(a0, a1);
    }

    public long position(java.sql.Blob a0, long a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".position()");
        return target.position(a0, a1);
    }

    public int setBytes(long a0, byte[] a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".setBytes()");
        return target.setBytes(a0, a1);
    }

    public int setBytes(long a0, byte[] a1, int a2, int a3) throws java.sql.SQLException {
        logger.println("\n" + this + ".setBytes()");
        return target.setBytes(a0, a1, a2, a3);
    }

    public java.io.OutputStream setBinaryStream(long a0) throws java.sql.SQLException {
        logger.println("\n" + this + ".setBinaryStream()");
        return target.setBinaryStream(a0);
    }

    public void truncate(long a0) throws java.sql.SQLException {
        logger.println("\n" + this + ".truncate()");
        target.truncate(a0);
    }

    public void free() throws java.sql.SQLException {
        logger.println("\n" + this + ".free()");
        target.free();
    }

    public java.io.InputStream getBinaryStream(long a0, long a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".getBinaryStream()");
        return target.getBinaryStream(a0, a1);
    }
}
