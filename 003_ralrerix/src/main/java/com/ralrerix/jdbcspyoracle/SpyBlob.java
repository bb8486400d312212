/*
 * Traces each java.sql.Blob call made on a driver BaseBlob. Every method prints the call and its
 * arguments to a SpyLogger, then indents while the wrapped blob does the work. It then prints OK
 * with the result; on any Throwable it outdents instead and throws the exception the logger builds
 * from it. The logger is shared with the code that created the wrapper. Each instance is named in
 * the log by a class-wide sequence number, so lines from different blobs can be told apart.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.oraclebase.BaseBlob;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * <P>A logging delegator of a JDBC <code>Blob</code> object.
 */
class SpyBlob implements Blob
{
    private static String footprint = "$Revision: #1 $";
    private BaseBlob delegate;
    private SpyLogger logger;
    /**
     * Fixed at construction and printed by toString, so it labels every log line this wrapper
     * writes.
     */
    private int instanceNumber;
    /**
     * Shared by all SpyBlob instances and only ever incremented; the first wrapper built prints as
     * Blob[1], the second as Blob[2].
     */
    private static int instanceCount = 0;
    
    SpyBlob(Blob blob, SpyLogger logger)
    {
        // The cast requires the blob handed in to be a BaseBlob; any other Blob implementation
        // fails here with ClassCastException before the wrapper is usable.
        this.delegate = (BaseBlob) blob;
        this.logger = logger;
        // Pre-increment: with the counter at 0, this instance takes 1 and leaves the counter at 1.
        instanceNumber = ++instanceCount;
    }
    
    public final long length() throws SQLException
    {
        // The leading newline puts a blank line before each traced call, and the concatenation
        // uses toString, giving e.g. Blob[2].length().
        logger.println("\n" + this + ".length()");
        // Indenting before the delegate call places any lines logged while the delegate works
        // beneath this call.
        logger.indent();
        long rc;
        try
        {
            rc = delegate.length();
        }
        catch (Throwable t)
        {
            // Outdenting on the failure path too returns the indent level to where it was before
            // the call, so later entries are not shifted right.
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final byte[] getBytes(long pos, int length) throws SQLException
    {
        logger.println("\n" + this + ".getBytes(long pos, int length)");
        logger.println("pos = " + pos);
        logger.println("length = " + length);
        logger.indent();
        byte[] rc;
        try
        {
            rc = delegate.getBytes(pos,length);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        // Byte arrays go through formatBytes, because plain concatenation would print only the
        // array's type and identity hash.
        logger.println("OK (" + logger.formatBytes(rc) + ")");
        return rc;
    }

    public final InputStream getBinaryStream() throws SQLException
    {
        logger.println("\n" + this + ".getBinaryStream()");
        logger.indent();
        InputStream rc;
        try
        {
            rc = delegate.getBinaryStream();
            // A stream is wrapped only when streamLogging is on and the delegate returned
            // non-null; otherwise the delegate's stream is returned as is. The wrapping happens
            // inside the try, so a failure while building the SpyInputStream takes the same
            // outdent-and-rethrow path.
            if( ((SpyLogger) logger).streamLogging &&
                rc != null)
            {
                rc = new com.ralrerix.jdbcspyoracle.SpyInputStream(rc, logger);
            }
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long position(byte[] pattern, long start) throws SQLException
    {
        logger.println("\n" + this + ".position(byte[] pattern, long start)");
        logger.println("pattern = " + logger.formatBytes(pattern));
        logger.println("start = " + start);
        logger.indent();
        long rc;
        try
        {
            rc = delegate.position(pattern,start);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long position(Blob pattern, long start) throws SQLException
    {
        logger.println("\n" + this + ".position(byte[] pattern, long start)");
        // The pattern Blob is printed through its own toString, so a SpyBlob passed as the pattern
        // would appear as Blob[n].
        logger.println("pattern = " + pattern);
        logger.println("start = " + start);
        logger.indent();
        long rc;
        try
        {
            // The pattern object is forwarded exactly as received.
            rc = delegate.position(pattern,start);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final int setBytes(long pos, byte[] bytes) throws SQLException
    {
        logger.println("\n" + this + ".setBytes(long pos, byte[] bytes)");
        logger.println("pos = " + pos);
        logger.println("bytes = " + logger.formatBytes(bytes));
        logger.indent();
        int rc;
        try
        {
            rc = delegate.setBytes(pos,bytes);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final int setBytes(long pos, byte[] bytes, int offset, int len) 
        throws SQLException
    {
        logger.println("\n" + this + 
                       ".setBytes(long pos, byte[] bytes, int offset, int len)");
        logger.println("pos = " + pos);
        logger.println("bytes = " + logger.formatBytes(bytes));
        logger.println("offset = " + offset);
        logger.println("len = " + len);
        logger.indent();
        int rc;
        try
        {
            rc = delegate.setBytes(pos,bytes,offset,len);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final OutputStream setBinaryStream(long pos) throws SQLException
    {
        logger.println("\n" + this + ".setBinaryStream(long pos)");
        logger.println("pos = " + pos);
        logger.indent();
        OutputStream rc;
        try
        {
            rc = delegate.setBinaryStream(pos);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final void truncate(long len) 
        throws SQLException
    {
        logger.println("\n" + this + ".truncate(long len)");
        logger.println("len = " + len);
        logger.indent();
        try
        {
            // truncate has no result, so a successful call logs a bare OK.
            delegate.truncate(len);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }

    public final String toString()
    {
        // Label used at the start of every traced call; it reflects nothing of the wrapped blob's
        // contents.
        return "Blob[" + instanceNumber + "]";
    }
	public void free() throws SQLException {
		logger.println("\n" + this + ".free()");
		logger.indent();
		try {
			// free is forwarded, and a failure is rethrown through logger.sqlException like every
			// other call here.
			delegate.free();
		} catch (Throwable t) {
			logger.outdent();
			throw logger.sqlException(t);
		}
		logger.outdent();
		logger.println("OK");
	}
	public InputStream getBinaryStream(long pos, long length)
			throws SQLException {
        logger.println("\n" + this + ".getBinaryStream(long pos, long length)");
        logger.println("pos = " + pos);
        logger.println("length = " + length);
        logger.indent();
        InputStream rc = null;
        try
        {
            // This stream is returned without a SpyInputStream wrapper whatever streamLogging
            // says, and the OK line below does not print it.
            rc = delegate.getBinaryStream(pos, length);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK" );
		return rc;
	}
};
