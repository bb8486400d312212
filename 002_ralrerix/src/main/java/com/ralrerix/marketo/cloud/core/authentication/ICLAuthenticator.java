package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * Interfaces for the authentication objects.
 *
 */
public interface ICLAuthenticator
{
   
   /**
    * Executes the authentication sequences.
    *
    * @param in_uriBuilder The original URI builder for the test request.
    * 
    * @throws ErrorException If an error is encountered during authentication.
    */
   public void authenticate
      (
         CLURIBuilder in_uriBuilder
      )
      throws ErrorException;

   
   /**
    * Authorize to connect to the original data request.
    *
    * @param in_request The original data request.
    *
    * @return The authorized data request.
    *
    * @throws ErrorException If the authentication for data access failed.
    */
   public CLDataRequest authorize
      (
         CLDataRequest in_request
      )
      throws ErrorException;

   /**
    * Notify the authenticator that the specified token is expired.
    *
    * @param in_token
    *       Token to compare with the current token.
    */
   void notifyTokenExpired(String in_token);
}
