package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.dsi.core.utilities.ConnSettingRequestMap;

/**
 * Interface for the authentication context.
 */
public interface ICLAuthenticationContext
{
   
   /**
    * Gets the input user credentials map.
    *
    * @return The passed credentials map.
    */
   ConnSettingRequestMap getInputCredentials();
   

   /**
    * Gets the authentication metadata.
    *
    * @return The authentication metadata.
    */
   CLAuthentication getAuthMetadata();

}
