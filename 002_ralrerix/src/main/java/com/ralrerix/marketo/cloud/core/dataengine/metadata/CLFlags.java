/*
 * Holds nine boolean switches for a table: sortable, pageable, hidden, request body, MD5 encoding,
 * error in payload on OK, first-row caching, cookie saving and view. Each null constructor
 * argument counts as false, and the getters expose the values as primitive booleans.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

public final class CLFlags
{
  /**
   * These false initializers are overwritten by the only constructor, so they never decide a
   * flag's final value.
   */
  private boolean m_sortable = false;
  private boolean m_pageable = false;
  private boolean m_isHidden = false;
  private boolean m_hasRequestBody = false;
  private boolean m_isMD5Encoding = false;
  private boolean m_errorInPayloadOnOK = false;
  private boolean m_cacheFirstRow = false;
  private boolean m_saveCookies = false;
  private boolean m_isView = false;   
  public CLFlags(final Boolean Sortable,  final Boolean Pageable,  final Boolean IsHidden, final Boolean HasRequestBody, 
                 final Boolean IsMD5Encoding,  final Boolean ErrorInPayloadOnOK,  final Boolean CacheFirstRow, 
                 final Boolean SaveCookies, final Boolean IsView)
  {
    // Each ternary unboxes the Boolean only when it is non-null, so a null argument yields false
    // instead of a NullPointerException; the same pattern repeats for every flag below.
    m_sortable = Sortable != null ? Sortable : Boolean.FALSE;
    m_pageable = Pageable != null ? Pageable : Boolean.FALSE;
    m_isHidden = IsHidden != null ? IsHidden : Boolean.FALSE;
    m_hasRequestBody = HasRequestBody != null ? HasRequestBody : Boolean.FALSE;
    m_isMD5Encoding = IsMD5Encoding != null ? IsMD5Encoding : Boolean.FALSE;
    m_errorInPayloadOnOK = ErrorInPayloadOnOK != null ? ErrorInPayloadOnOK : Boolean.FALSE;
    m_cacheFirstRow = CacheFirstRow != null ? CacheFirstRow : Boolean.FALSE;
    m_saveCookies = SaveCookies != null ? SaveCookies : Boolean.FALSE;
    m_isView = IsView != null ? IsView : Boolean.FALSE;
  }
      
  public boolean isSortable()
  {
    return m_sortable;
  }
  
  public boolean isPageable()
  {
    return m_pageable;
  }
  
  public boolean isHidden()
  {
    return m_isHidden;
  }
  
  public boolean hasRequestBody()
  {
    return m_hasRequestBody;
  }
  
  public boolean isMD5Encoding()
  {
    return m_isMD5Encoding;
  }
  
  public boolean isErrorInPayloadOnOK()
  {
    return m_errorInPayloadOnOK;
  }
  
  public boolean cacheFirstRow()
  {
    return m_cacheFirstRow;
  }
  
  public boolean saveCookies()
  {
    return m_saveCookies;
  }
  
  public boolean isView()
  {
    return m_isView;
  }
}
