/*
 * Shared base for HiveServer2 Thrift clients. Subclasses supply the protocol through getProtocol,
 * and setSocketTimeout applies a read timeout according to the protocol's transport: an HTTP
 * client, a plain TSocket, or a SASL transport wrapping a TSocket. Any other transport throws
 * UNSUPPOTED_TTRANSPORT. Arrow results are reported as off unless a subclass overrides
 * isArrowEnabled.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TSaslClientTransport;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TSocket;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * This is the abstract implementation for all kinds of HiveServer2
 * ThriftCLIServices, implementing the interfaces common to them.
 *
 */
public abstract class HiveClientBase<HiveApiBuffer extends IHiveServerBuffer> implements IHiveClient<HiveApiBuffer> {

    /**
     * setSocketTimeout uses the transport of this protocol, so the choice of transport decides
     * which timeout branch runs.
     */
    protected abstract TProtocol getProtocol();

    @Override 
    public boolean isArrowEnabled()
    {
        return false;
    }

    @Override
    public void setSocketTimeout(int timeout) throws ErrorException {
        TProtocol prot = this.getProtocol();
        // HTTP transports take a read timeout and never reach the socket lookup below.
        if (prot.getTransport() instanceof TETHttpClient) {
            ((TETHttpClient) prot.getTransport()).setReadTimeout(timeout);
        } else {
            TSocket tcpSocket = null;
            if (prot.getTransport() instanceof TSocket) {
                tcpSocket = (TSocket) prot.getTransport();
            } else if (prot.getTransport() instanceof TSaslClientTransport) {
                TSaslClientTransport saslTransport = (TSaslClientTransport) prot.getTransport();
                // A SASL transport over anything other than a TSocket leaves tcpSocket null, which
                // triggers the NULL_SOCKET_ERROR below.
                if (saslTransport.getUnderlyingTransport() instanceof TSocket)
                    tcpSocket = (TSocket) saslTransport.getUnderlyingTransport();
            } else
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.UNSUPPOTED_TTRANSPORT.name(),
                        new String[] { prot.getTransport().getClass().getName() });
            if (null == tcpSocket)
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.NULL_SOCKET_ERROR.name());
            // The timeout is applied to the underlying socket, so it also covers reads made
            // through the SASL wrapper.
            tcpSocket.setTimeout(timeout);
        }
    }

}
