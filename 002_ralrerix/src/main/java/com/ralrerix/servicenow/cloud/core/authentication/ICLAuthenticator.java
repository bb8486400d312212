/*
 * Authenticator contract: authenticate checks credentials once against a URI, authorize adds
 * credentials to each request, and notifyTokenExpired reports a rejected token value.
 */
package com.ralrerix.servicenow.cloud.core.authentication;

import com.ralrerix.servicenow.cloud.core.data.CLDataRequest;
import com.ralrerix.servicenow.cloud.core.data.CLURIBuilder;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

public interface ICLAuthenticator
{
    void authenticate(CLURIBuilder builder) throws ErrorException;
    CLDataRequest authorize(CLDataRequest request) throws ErrorException;
    void notifyTokenExpired(String token);
}
