/*
 * Gates another SpyLogger's output: getWriter returns the delegate's writer only while enabled2 is
 * true, and otherwise null, which silences this instance. Configuration is forwarded to the
 * delegate, which must be set first.
 */
package com.ralrerix.jdbcspyoracle;

import java.io.PrintWriter;

/**
 *  A simple on/off switch for the output of a delegate SpyLogger.
 */
public class SpyLoggerSwitch extends SpyLogger {
    private static String footprint = "$Revision: #1 $";
    /**
     * volatile, so a change made on another thread is seen by the next logging call.
     */
    volatile boolean enabled2;
    SpyLogger delegate;
    @Override
    protected PrintWriter getWriter() {
        if (enabled2)
            return delegate.getWriter();
        else
            return null;
    }
    @Override
    protected void applyConfig(SpyConfigInterface config) {
        delegate.applyConfig(config);
    }
    @Override
    final void beginCall() {}
    @Override
    final void endCall() {}
}
