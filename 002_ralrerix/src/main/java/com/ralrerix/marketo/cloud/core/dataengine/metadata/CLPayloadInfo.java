/*
 * Holds payload options for requests: four Boolean flags plus two strings, a transform rule and a
 * body skeleton. Both constructors leave every field non-null, with false and the empty string as
 * defaults.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

public final class CLPayloadInfo
{
  private Boolean m_allowPk = Boolean.FALSE;
  private Boolean m_clean = Boolean.FALSE;
  private Boolean m_encode = Boolean.FALSE;
  private Boolean m_errorInReturned = Boolean.FALSE;
  private String m_TransformRule = "";
  private String m_bodySkeleton = "";
   
  public CLPayloadInfo(final Boolean allowPk, final Boolean clean, final Boolean encode, final Boolean errorInReturned,
		  			   final String transformRule, final String bodySkeleton)
  {
    // Null arguments are replaced one by one, so a caller may set only some options and leave the
    // rest null.
    m_allowPk = allowPk != null ? allowPk : Boolean.FALSE;
    m_clean = clean != null ? clean : Boolean.FALSE;
    m_encode = encode != null ? encode : Boolean.FALSE;
    m_errorInReturned = errorInReturned != null ? errorInReturned : Boolean.FALSE; 
    m_TransformRule = transformRule != null ? transformRule : "";
    m_bodySkeleton = bodySkeleton != null ? bodySkeleton : "";
  }
  
  /**
   * Keeps the field initializers, giving the same state as the other constructor called with all
   * nulls.
   */
  public CLPayloadInfo()
  {
	  
  }

  public Boolean getAllowPkFlag()
  {
    return m_allowPk;
  }
  
  public Boolean getCleanFlag()
  {
    return m_clean;
  }
  
  public Boolean getEncodeFlag()
  {
    return m_encode;
  }
  
  public Boolean getErrorInReturnedFlag()
  {
    return m_errorInReturned;
  }
  
  public String getTransformRule()
  {
    return m_TransformRule;
  }
  
  public String getBodySkeleton()
  {
    return m_bodySkeleton;
  }
}
