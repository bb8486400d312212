/*
 * Gives authenticators the connection settings they read and write, together with the
 * authentication metadata.
 */
package com.ralrerix.servicenow.cloud.core.authentication;

import com.ralrerix.servicenow.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.servicenow.dsi.core.utilities.ConnSettingRequestMap;

public interface ICLAuthenticationContext
{
    ConnSettingRequestMap getInputCredentials();
    CLAuthentication getAuthMetadata();
}
