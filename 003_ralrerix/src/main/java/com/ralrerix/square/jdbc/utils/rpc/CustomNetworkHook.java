package com.ralrerix.square.jdbc.utils.rpc;

import com.ralrerix.square.jdbc.common.SelectorProviderSettings;
import com.ralrerix.square.jdbc.core.DSDriver;
import com.ralrerix.square.jdbc.exceptions.CommonJDBCMessageKey;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/*
 * Static helper class for custom networking operations. It returns sockets created through a configurable
 * selector provider, which the driver can use when it establishes a TCP connection.
 */
public class CustomNetworkHook
{
    /*
     * Create and connect a socket using the configured selector provider.
     * @param  selectorProviderSettings - used to find which selector provider we want to use
     * @param  server - machine / server to try connecting to
     * @param  port - port that the server is listening on
     * @param  timeoutInMilliseconds - timeout in milliseconds
     * @return the connected Socket object
     */
    public static Socket getCustomSocket(
        SelectorProviderSettings selectorProviderSettings, String server, int port, int timeoutInMilliseconds) throws ErrorException
    {
        // The channel is opened unconnected; only its socket view is connected below, so the
        // connect runs in blocking mode with the given timeout.
        SocketChannel socketChannel = CustomNetworkHook.getCustomSocketChannel(selectorProviderSettings);
        // The host name is resolved here, before any connect; an unresolved name yields an
        // unresolved address and the connect below then fails.
        SocketAddress endPointSocketAddress = new InetSocketAddress(server, port);
        Socket socket = socketChannel.socket();
        try
        {
            //Connect socket
            socket.connect(endPointSocketAddress, timeoutInMilliseconds);
            return socket;
        }
        catch (Exception e)
        {
            // Any connect failure, including a timeout, becomes CONN_SOCKET_CONNECT_ERROR with the
            // original exception kept as the cause.
            ErrorException ex = DSDriver.s_CommonMessages.createGeneralException(CommonJDBCMessageKey.CONN_SOCKET_CONNECT_ERROR.name(), e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    /*
     * Create an SSL socket layered over a connected socket obtained from getCustomSocket.
     * @param  sslSocketFactory - used to create the SSL socket
     * @param  selectorProviderSettings - used to find which selector provider we want to use
     * @param  server - machine / server to try connecting to
     * @param  port - port that the server is listening on
     * @param  timeoutInMilliseconds - timeout in milliseconds
     * @return the SSL Socket object
     */
    public static SSLSocket getCustomSSLSocket(
        SSLSocketFactory sslSocketFactory, SelectorProviderSettings selectorProviderSettings, String server, int port, int timeoutInMilliseconds)
            throws ErrorException
    {
        SSLSocket sslSocket = null;
        try
        {
            // The final argument true makes closing the SSL socket also close the plain socket
            // beneath it. The server and port passed again are for the TLS layer over the already
            // connected socket, not for a second connection.
            sslSocket = (SSLSocket) sslSocketFactory.createSocket(CustomNetworkHook.getCustomSocket(selectorProviderSettings, server, port,
                timeoutInMilliseconds), server, port, true);
        }
        catch (Exception e)
        {
            // Connect errors from getCustomSocket are ErrorExceptions too, so they are caught here
            // and wrapped a second time under the same message key.
            ErrorException ex = DSDriver.s_CommonMessages.createGeneralException(CommonJDBCMessageKey.CONN_SOCKET_CONNECT_ERROR.name(), e.getMessage());
            ex.initCause(e);
            throw ex;
        }
        return sslSocket;
    }

    /*
     * Create a socket channel for session, using the specified selector provider
     * @param selectorProviderSettings - used to find out the selector provider we want to use. Only if this option
     *  is not null, we would load up the corresponding class. Otherwise, simply use the default
     *  selector provider by calling SelectorProvider.provider().
     * @return The readily configured SocketChannel object
     * @see java.nio.channels.spi.SelectorProvider#provider()
     */
    protected static SocketChannel getCustomSocketChannel(SelectorProviderSettings selectorProviderSettings) throws ErrorException
    {
        //Get selector provider
        SelectorProvider selectorProvider = CustomNetworkHook.getSelectorProvider(selectorProviderSettings);
       
        SocketChannel socketChannel = null;
        try
        {
            // The channel comes from whichever provider was chosen, so a configured provider
            // decides how the socket is built.
            socketChannel = selectorProvider.openSocketChannel();
        }
        catch (Exception e)
        {
            // A failure to open the channel is reported under its own key, apart from connect
            // failures.
            ErrorException ex = DSDriver.s_CommonMessages.createGeneralException(
                CommonJDBCMessageKey.CONN_OPEN_SOCKET_CHANNEL_ERROR.name(), e.getMessage());
            ex.initCause(e);
            throw ex;   
        }
        return socketChannel;
    }

    /*
     * Return the selector provider used to establish TCP connection. If a selector provider class is configured, we try to load it.
     * Otherwise, we can simply return the default provider by using SelectorProvider.provider().
     */
    protected static SelectorProvider getSelectorProvider(SelectorProviderSettings settings) throws ErrorException
    {
        // With no class name configured, the argument setting is ignored and the JVM default
        // provider is used.
        if (null != settings.m_selectorProvider)
        {
            try
            {
                //Load the class dynamically
                Class <? extends SelectorProvider> selectorProviderClass = Class.forName(settings.m_selectorProvider).asSubclass(SelectorProvider.class);
                SelectorProvider selectorProvider;
                // The argument decides which constructor must exist: with no argument a public
                // no-arg constructor, otherwise a public constructor taking one String.
                if (null == settings.m_selectorProviderArg)
                {
                    Constructor<? extends SelectorProvider> spConstructor = selectorProviderClass.getConstructor();
                    selectorProvider = (SelectorProvider) spConstructor.newInstance();
                }
                else
                {
                    Constructor<? extends SelectorProvider> spConstructor = selectorProviderClass.getConstructor(String.class);
                    selectorProvider = (SelectorProvider) spConstructor.newInstance(settings.m_selectorProviderArg);
                }
                return selectorProvider;
            }  
            catch (Exception e)
            {
                // Every load, cast, lookup or construction failure is reported with the configured
                // class name and the cause message.
                ErrorException ex = DSDriver.s_CommonMessages.createGeneralException(
                    CommonJDBCMessageKey.CONN_INVALID_SELECTOR_PROVIDER_CLASS.name(), 
                    new String[]{settings.m_selectorProvider, e.getMessage()});
                ex.initCause(e);
                throw ex;
            }
        }
        else
        {
            return SelectorProvider.provider();
        }
    }
}
