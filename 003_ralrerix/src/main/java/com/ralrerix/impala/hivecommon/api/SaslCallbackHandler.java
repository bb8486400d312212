/*
 * Answers SASL authentication callbacks with a user name and password taken from a delegation
 * token or from driver settings. Each constructor fills only one of these sources. handle then
 * answers name and password callbacks from the token values first, then from the settings, and
 * falls back to "anonymous" for both. A realm callback gets its default text only when no settings
 * were given; with settings, it is rejected, as is any other callback type, with
 * UnsupportedCallbackException.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.HiveJDBCSettings;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.sasl.RealmCallback;

/**
 * Implementation for cloudera client CallbackHandler. Needed for handling username and password given in authentication
 * item.
 */
public class SaslCallbackHandler implements CallbackHandler
{
    /**
     * Constructor that accepts the driver settings holding username and password.
     * 
     * @param in_settings
     */
    public SaslCallbackHandler( HiveJDBCSettings in_settings )
    {
        // The token fields stay null on this path, so handle always falls through to the settings
        // values or to "anonymous".
        m_settings = in_settings;
    }

    /**
     * Constructor that accepts a delegation token.
     * 
     * @param in_tokenObject
     */
    public SaslCallbackHandler( DelegationToken in_tokenObject )
    {
        // With a null token, all three fields stay null.
        if ( null != in_tokenObject )
        {
            // The token identifier serves as the SASL name, and its password array is handed to
            // PasswordCallback as is.
            m_tokenUsername = in_tokenObject.getIdentifier();
            m_tokenPassword = in_tokenObject.getPassword();
        }
    }

    /**
     * Handles call backs.
     * 
     * @param in_callbacks
     * @throws IOException
     */
    @Override
    public void handle( Callback[] in_callbacks ) throws IOException,
                                                  UnsupportedCallbackException
    {
        // Callbacks are answered in array order, so the first unsupported one throws and any
        // callbacks after it are left unanswered.
        for ( Callback callback : in_callbacks )
        {
            if ( callback instanceof NameCallback )
            {
                if ( m_tokenUsername != null )
                {
                    ( ( NameCallback ) callback ).setName( m_tokenUsername );
                }
                else if ( m_settings.m_username != null )
                {
                    ( ( NameCallback ) callback ).setName( m_settings.m_username );
                }
                else
                {
                    ( ( NameCallback ) callback ).setName( "anonymous" );
                }
            }
            else if ( callback instanceof PasswordCallback )
            {
                // A settings password is a String and is turned into a new char array on each
                // call; a token password is already a char array.
                if ( m_tokenPassword != null )
                {
                    ( ( PasswordCallback ) callback ).setPassword( m_tokenPassword );
                }
                else if ( m_settings.m_password != null )
                {
                    ( ( PasswordCallback ) callback ).setPassword( m_settings.m_password.toCharArray() );
                }
                else
                {
                    ( ( PasswordCallback ) callback ).setPassword( "anonymous".toCharArray() );
                }
            }
            else if ( callback instanceof RealmCallback )
            {
                // The realm is only answered when there are no driver settings.
                if ( null == m_settings )
                {
                    RealmCallback realmCallback = ( RealmCallback ) callback;
                    // Accepts the realm that the mechanism offered as its default.
                    realmCallback.setText( realmCallback.getDefaultText() );
                }
                else
                {
                    throw new UnsupportedCallbackException( callback );
                }
            }
            else
            {
                throw new UnsupportedCallbackException( callback );
            }
        }
    }

    /**
     * Driver settings.
     */
    private HiveJDBCSettings m_settings;

    /**
     * Token username.
     */
    private String m_tokenUsername = null;

    /**
     * Token password.
     */
    private char[] m_tokenPassword = null;

}
