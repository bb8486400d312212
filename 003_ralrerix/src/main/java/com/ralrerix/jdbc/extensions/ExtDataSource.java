package com.ralrerix.jdbc.extensions;

import java.sql.SQLException;

/**
 * Data source extension.
 *
 * <br> PLEASE REMEMBER TO UPDATE ANY OTHER CLASSES THAT IMPLEMENT THIS INTERFACE WHEN *YOU* MODIFY THE INTERFACE.
 *
 */

public interface ExtDataSource {
  public String getUser();
  public String getPassword();
  /**
   * Maps an authentication token to a user name; failure surfaces as SQLException.
   */
  public String getAuthenticatedUser(String authenticationToken) throws SQLException; 
}
