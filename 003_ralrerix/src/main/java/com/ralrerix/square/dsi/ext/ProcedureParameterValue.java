package com.ralrerix.square.dsi.ext;

import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;

/**
 * Encapsulation of a value passed as a parameter to a procedure call.  Optionally describes additional properties about the parameter.
 *
 */
public class ProcedureParameterValue
{
  /**
   * Construct a new instance of <code>ProcedureParameterValue</code> given a specific value and an indication of whether the value was the default.
   * @param data the value
   * @param isDefault  whether the default was used for this parameter value
   */
  public ProcedureParameterValue(DataWrapper data, boolean isDefault)
  {
    // The wrapper is stored as-is, so later changes to it through setNull are seen by anyone else
    // holding it.
    m_isDefault = isDefault;
    m_data = data;
  }


  /**
   * 
   * @return the value specified for this parameter, or null if none was specified
   */
  public DataWrapper getData() { return m_data; }

  /**
   * @return  if no value was supplied for this parameter, whether the default value for this parameter is supplied by this object, and if <code>getData</code> returns the default
   */
  public boolean isDefaultValue() { return m_isDefault; }
  
  
  /**
   * @return  whether the specified parameter value is the null value
   */
  public boolean isNull() { return null == m_data || m_data.isNull(); }
  
  /**
   * Assign the null value to this parameter (affects GetData as well)
   */
  public void setNull()
  {
    // With no wrapper this does nothing, which is fine because isNull already reports true in that
    // case.
    if(null != m_data)
    {
      // Keeps the wrapper's own type while clearing its value.
      m_data.setNull(m_data.getType());
    }
  }
  private DataWrapper m_data;
  private boolean     m_isDefault;
}
