package com.ralrerix.jdbc.extensions;

/**
 * Controls whether logging is enabled.
 */
public interface ExtLogControl
{

  /**
   * Setter and getter for the one logging switch of the implementing object.
   */
  void setEnableLogging( boolean enable );
  boolean getEnableLogging();

}
