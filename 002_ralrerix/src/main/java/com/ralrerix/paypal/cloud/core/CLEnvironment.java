/*
 * Forms the environment layer between CLDriver and CLConnection: it creates a new connection on
 * each createConnection call and gives connections typed access to their driver.
 */
package com.ralrerix.paypal.cloud.core;

import com.ralrerix.paypal.dsi.core.impl.DSIEnvironment;
import com.ralrerix.paypal.dsi.core.interfaces.IConnection;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

public class CLEnvironment
  extends DSIEnvironment
{
  public CLEnvironment(CLDriver driver)
    throws ErrorException
  {
    super(driver);
    LogUtilities.logFunctionEntrance(driver.getDriverLog(), driver);
  }
  
  public void close()
  {
    LogUtilities.logFunctionEntrance(getLog());
  }
  
  public IConnection createConnection()
    throws ErrorException
  {
    LogUtilities.logFunctionEntrance(getLog());
    

    // Each call builds a new connection with its own context and its own log number.
    IConnection connection = new CLConnection(this);
    
    return connection;
  }
  
  public CLDriver getDriver()
  {
    // Cast to the concrete type so that callers such as CLConnection can reach getCloudDataSource
    // and getMetadata.
    return (CLDriver)getParentDriver();
  }
}
