package com.ralrerix.impala.hivecommon.exceptions;

import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransportException;

/**
 * This class represents an exception of token expiration.
 * 
 */
public class TETokenExpirationException extends TTransportException
{
    /**
     * Extends TTransportException, so it can be thrown wherever Thrift transport code declares
     * that type.
     */
    public TETokenExpirationException(String message)
    {
        super(message);
    }
}
