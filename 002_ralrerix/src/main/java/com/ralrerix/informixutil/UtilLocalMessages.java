package com.ralrerix.informixutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *
 * This class provides access to strings from a resource bundle.
 **/

public class UtilLocalMessages  
{
	/**
	 * Revision keyword string only; nothing in this class reads it.
	 */
	private static String footprint = "$Revision: #1 $";

  /**
   * This is null until setBundle is called, so getMessage fails before then.
   */
  protected ResourceBundle bundle;

  public UtilLocalMessages() 
  {
  }

  public void setBundle( ResourceBundle res ) { bundle = res; }

  // msgArgs are not substituted into the message text
  public String getMessage( int msgId, String[] msgArgs ) throws MissingResourceException 
  {
    // The bundle key is the decimal text of msgId, so -50000 looks up "-50000".
    return ( bundle.getString( Integer.toString( msgId ) ) );
  }
}
