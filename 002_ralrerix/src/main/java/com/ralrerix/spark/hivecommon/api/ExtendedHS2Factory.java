/*
 * Creates a HiveServer2 client by overriding the parent factory. It opens a transport with the
 * inherited createTransport, wraps it in a Thrift binary protocol, and passes that protocol to an
 * ExtendedHS2Client, along with the same settings, logger and warning listener.
 */
package com.ralrerix.spark.hivecommon.api;

import com.ralrerix.spark.hivecommon.HiveJDBCSettings;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.protocol.TBinaryProtocol;
import com.ralrerix.spark.jdbc41.internal.apache.thrift.transport.TTransport;
import com.ralrerix.spark.support.ILogger;
import com.ralrerix.spark.support.IWarningListener;
import com.ralrerix.spark.support.exceptions.ErrorException;

public class ExtendedHS2Factory extends HiveServer2ClientFactory {
    @Override
    public IHiveClient createClient(HiveJDBCSettings settings, ILogger logger, IWarningListener warningListener)
            throws ErrorException {
        Object protocol = null;

        // The listener's message source and locale are passed so that messages raised while the
        // transport is set up use the listener's localisation.
        TTransport transport = this.createTransport(settings, warningListener.getMessageSource(),
                warningListener.getLocale(), logger);
        return new ExtendedHS2Client(settings, new TBinaryProtocol(transport), logger, warningListener);
    }
}
