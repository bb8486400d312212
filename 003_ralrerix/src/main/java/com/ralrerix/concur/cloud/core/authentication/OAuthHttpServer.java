/*
 * Waits on a listening socket for one OAuth redirect and hands back the authorization code through
 * a StringBuilder that the caller shares with this object. The expected state is taken from the
 * query of the given URI. The first request line of the accepted connection is then split into
 * parameters. Its state value must equal the expected one before any code value is copied into the
 * builder. Both the accepted connection and the listening socket are closed when run ends, so each
 * instance serves a single callback. Only the three-argument constructor sets conn and uri, which
 * run dereferences.
 */
package com.ralrerix.concur.cloud.core.authentication;

import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.StringTokenizer;

public class OAuthHttpServer implements Runnable
{

    private Socket connect;
    private URI uri;
    private ServerSocket conn;
    private StringBuilder authCode;

    public OAuthHttpServer(Socket c)
    {
        this.connect = c;
    }

    /**
     * The caller keeps its reference to authCode and reads the result from it after run has
     * finished.
     */
    public OAuthHttpServer(ServerSocket s, URI u, StringBuilder authCode)
    {
        this.conn = s;
        this.uri = u;
        this.authCode = authCode;
    }

    @Override
    public void run()
    {
        try {
            // Blocks until a client connects; the rest of run handles only this one connection.
            connect = conn.accept();

            /*
             * Receive response from OAuth server and check that the state
             * matches
             */
            String state = null;

            // Parse query
            String urlQuery = this.uri.getQuery();

            // For a query such as "client_id=x&state=abc" this finds "abc". If no state key is
            // present, state stays null and any received state then fails to match.
            for (final String query : urlQuery.split("&|\\?")) {
                final String[] keyValuePair = query.split("=");
                if (keyValuePair[0].equals("state")) {
                    state = keyValuePair[1];
                    break;
                }
            }

            // Set TrustStore property
            System.setProperty("javax.net.ssl.trustStore", "clienttrust");

            // Accept GET response from Oauth Server and convert response into
            // string
            BufferedReader readRequest = null;
            readRequest = new BufferedReader(new InputStreamReader(connect.getInputStream()));

            String input = null;
            input = readRequest.readLine();

            // Parse input
            StringTokenizer parse = new StringTokenizer(input);
            // The first token is the HTTP method and the second is the request target. For
            // example, "GET /?code=xyz&state=abc HTTP/1.1" yields "/?code=xyz&state=abc", which
            // splits into "/", "code=xyz" and "state=abc".
            String inputstream = parse.nextToken();
            inputstream = parse.nextToken();
            // Split query using delimiters ("&" and "?")
            String[] queriesParam = inputstream.split("&|\\?");

            boolean stateMatched = false;
            for (final String query : queriesParam) {
                final String[] keyValuePair = query.split("=");
                if (keyValuePair[0].equals("state")) {
                    // A state key with no value, or with a different value, is rejected, and every
                    // state key in the request is checked.
                    if (keyValuePair.length < 2 || !keyValuePair[1].equals(state)) {
                        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_STATE);
                    }
                    stateMatched = true;
                }
            }

            // A request that carries no state parameter at all is rejected in the same way.
            if (!stateMatched) {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_STATE);
            }

            for (final String query : queriesParam) {
                final String[] keyValuePair = query.split("=");
                if (keyValuePair[0].equals("code")) {
                    // Clearing before appending means that if several code parameters appear, the
                    // builder ends up holding only the last one.
                    this.authCode.delete(0, this.authCode.length());
                    this.authCode.append(keyValuePair[1]);
                }
            }

        } catch (IOException | ErrorException e) {
            // The exception is rethrown only when a connection was accepted; Throwables.propagate
            // wraps checked types in an unchecked exception.
            if (connect != null) {

                try {
                    conn.close();
                } catch (IOException e1) {
                    Throwables.propagate(e);
                }
                Throwables.propagate(e);
            }
        } finally {
            // The nested finally closes the listening socket even when closing the accepted
            // connection throws.
            try {
                try {
                    if (connect != null) {
                        connect.close();
                    }
                } finally {
                    conn.close();
                }
            } catch (IOException e) {
                Throwables.propagate(e);
            }
        }

    }
}
