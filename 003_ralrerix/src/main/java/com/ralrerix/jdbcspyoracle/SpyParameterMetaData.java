/*
 * Wraps a ParameterMetaData so that each call is traced. Each method logs its name and argument,
 * calls the delegate between beginCall and endCall, then logs "OK (result)" and returns it.
 * Failures pass through sqlException, which logs the exception chain and stack trace. Instances
 * are numbered from a shared counter, and toString uses the number to tell them apart in the log.
 * Build one with both arguments, or use the no-arg constructor followed by initialize, because
 * every method dereferences both the delegate and the logger.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.oraclebase.WrapperSupport;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class SpyParameterMetaData implements ParameterMetaData {
    private static String footprint = "$Revision: #4 $";
    private SpyLogger logger;
    private ParameterMetaData delegate;
    private int instanceId;
    /**
     * Static and pre-incremented in initialize, so the first instance is numbered 1.
     */
    private static int instanceCounter = 0;

	/**
	 * Leaves the delegate and logger null; initialize must run before any interface method is
	 * called.
	 */
	public SpyParameterMetaData()
	{
	}

    public SpyParameterMetaData(ParameterMetaData parameterMetaData, SpyLogger factory) {
        initialize(parameterMetaData, factory);
    }
	
	public void initialize(ParameterMetaData parameterMetaData, SpyLogger factory)
    {
		delegate = parameterMetaData;
        logger = factory;
        // Calling initialize again on the same object assigns it a new number.
        instanceId = ++instanceCounter;
    }

    @Override
    public final int getParameterCount() throws SQLException {
        // The leading "\n" makes println put a blank line before the prefix, separating each
        // call's block in the log.
        logger.println("\n" + this + ".getParameterCount()");
        logger.beginCall();
        int ret;
        try {
            ret = delegate.getParameterCount();
        } catch (Throwable t) {
            // endCall runs on both the failure and the success path, so each beginCall is matched
            // exactly once.
            logger.endCall();
            // sqlException returns a SQLException to throw here, but it throws RuntimeException
            // and Error itself, so those reach the caller as they are, with a refreshed stack
            // trace.
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final int isNullable(int param) throws SQLException {
        logger.println("\n" + this + ".isNullable(int param)");
        // The argument is logged before the delegate call, so it appears even when the call fails.
        logger.println("param = " + param);
        logger.beginCall();
        int ret;
        try {
            ret = delegate.isNullable(param);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final boolean isSigned(int param) throws SQLException {
        logger.println("\n" + this + ".isSigned(int param)");
        logger.println("param = " + param);
        logger.beginCall();
        boolean ret;
        try {
            ret = delegate.isSigned(param);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final int getPrecision(int param) throws SQLException {
        logger.println("\n" + this + ".getPrecision(int param)");
        logger.println("param = " + param);
        logger.beginCall();
        int ret;
        try {
            ret = delegate.getPrecision(param);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final int getScale(int param) throws SQLException {
        logger.println("\n" + this + ".getScale(int param)");
        logger.println("param = " + param);
        logger.beginCall();
        int ret;
        try {
            ret = delegate.getScale(param);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final int getParameterType(int param) throws SQLException {
        logger.println("\n" + this + ".getParameterType(int param)");
        logger.println("param = " + param);
        logger.beginCall();
        int ret;
        try {
            ret = delegate.getParameterType(param);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final String getParameterTypeName(int param) throws SQLException {
        logger.println("\n" + this + ".getParameterTypeName(int param)");
        logger.println("param = " + param);
        logger.beginCall();
        String ret;
        try {
            ret = delegate.getParameterTypeName(param);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final String getParameterClassName(int param) throws SQLException {
        logger.println("\n" + this + ".getParameterClassName(int param)");
        logger.println("param = " + param);
        logger.beginCall();
        String ret;
        try {
            ret = delegate.getParameterClassName(param);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final int getParameterMode(int param) throws SQLException {
        logger.println("\n" + this + ".getParameterMode(int param)");
        logger.println("param = " + param);
        logger.beginCall();
        int ret;
        try {
            ret = delegate.getParameterMode(param);
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    @Override
    public final String toString() {
        // Example: the third instance prints "ParameterMetaData[3]", so with timestamps and thread
        // names off a trace line reads "spy>> ParameterMetaData[3].getScale(int param)".
        return "ParameterMetaData[" + instanceId + "]";
    }
    
	@Override
	public boolean isWrapperFor(Class<?> iface) {
		logger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
        logger.println("iface = " + iface);
        // Asks WrapperSupport about this wrapper object, not the delegate, and skips beginCall and
        // endCall.
        boolean ret = WrapperSupport.isWrapperFor(iface, this);
        logger.println("OK (" + ret + ")");
        return ret;
	}

    @Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
        logger.println("\n" + this + ".unwrap(Class<T> iface)");
        logger.println("iface = " + iface);
        logger.beginCall();
        Object ret;
        try {
        	// Unwrapping starts from this wrapper; a null result becomes a SQLException with
        	// SQLState HY000.
        	ret = WrapperSupport.unwrap(iface, this);
        	if (ret == null)
        	{
                logger.endCall();
        		// This exception is caught just below, so it is also logged through sqlException
        		// before it reaches the caller.
        		throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
        	}
        } catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK (" + ret + ")");
        // Unchecked cast: ret is whatever WrapperSupport returned for iface.
        return (T)ret;
	}
}
