package com.ralrerix.square.dsi.ext;

import com.ralrerix.square.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Encapsulates additional metadata about a single parameter to a procedure call.
 *
 */
public final class ProcedureParameterMetadata extends ParameterMetadata
{
  /**
   * Construct a new metadata object indicating a single procedure call parameter.
   * 
   * @param index the 1-based index of the parameter
   * @param type the type of the parameter
   * @param length the character length or byte length of the parameter
   * @param hasDefaultValue  whether this parameter has a default value.
   * @throws ErrorException when any of the parameters is invalid
   */
  public ProcedureParameterMetadata(int index, ParameterType type, int length, boolean hasDefaultValue) throws ErrorException
  {
    // ErrorException from the superclass is passed on, so invalid index, type or length values are
    // rejected before the default flag is set.
    super(index, type, length);
    m_hasDefaultValue = hasDefaultValue;
  }

  public ProcedureParameterMetadata(int index, ParameterType type, int length, boolean hasDefaultValue, boolean isNullable) throws ErrorException
  {
    // Same as above, but the nullability is also passed up to the superclass.
    super(index, type, length, isNullable);
    m_hasDefaultValue = hasDefaultValue;
  }
  
  public boolean hasDefaultValue()
  {
    return m_hasDefaultValue;
  }


  /**
   * This initializer runs before the constructor body, and every constructor then overwrites it.
   */
  private boolean m_hasDefaultValue = false;
}
