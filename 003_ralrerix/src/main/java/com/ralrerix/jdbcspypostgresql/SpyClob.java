package com.ralrerix.jdbcspypostgresql;

import java.sql.Clob;

/**
 * A Clob whose calls are written to the spy log.
 */
class SpyClob implements Clob {

    private final Clob target;
    private final SpyLogger logger;

    SpyClob(Clob target, SpyLogger logger) {
        this.target = target;
        this.logger = logger;
    }

    @Override
    public String toString() {
        return "SpyClob[" + target + "]";
    }

    public long length() throws java.sql.SQLException {
        logger.println("\n" + this + ".length()");
        return target.length();
    }

    public java.lang.String getSubString(long a0, int a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".getSubString()");
        return target.getSubString(a0, a1);
    }

    public java.io.Reader getCharacterStream() throws java.sql.SQLException {
        logger.println("\n" + this + ".getCharacterStream()");
        return target.getCharacterStream();
    }

    public java.io.InputStream getAsciiStream() throws java.sql.SQLException {
        logger.println("\n" + this + ".getAsciiStream()");
        return target.getAsciiStream();
    }

    public long position(java.lang.String a0, long a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".position()");
        return target.position(a0, a1);
    }

    public long position(java.sql.Clob a0, long a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".position()");
        return target.position(a0, a1);
    }

    public int setString(long a0, java.lang.String a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".setString()");
        return target.setString(a0, a1);
    }

    public int setString(long a0, java.lang.String a1, int a2, int a3) throws java.sql.SQLException {
        logger.println("\n" + this + ".setString()");
        return target.setString(a0, a1, a2, a3);
    }

    public java.io.OutputStream setAsciiStream(long a0) throws java.sql.SQLException {
        logger.println("\n" + this + ".setAsciiStream()");
        return target.setAsciiStream(a0);
    }

    public java.io.Writer setCharacterStream(long a0) throws java.sql.SQLException {
        logger.println("\n" + this + ".setCharacterStream()");
        return target.setCharacterStream(a0);
    }

    public void truncate(long a0) throws java.sql.SQLException {
        logger.println("\n" + this + ".truncate()");
        target.truncate(a0);
    }

    public void free() throws java.sql.SQLException {
        logger.println("\n" + this + ".free()");
        target.free();
    }

    public java.io.Reader getCharacterStream(long a0, long a1) throws java.sql.SQLException {
        logger.println("\n" + this + ".getCharacterStream()");
        return target.getCharacterStream(a0, a1);
    }
}
