package com.ralrerix.square.dsi.dataengine.impl;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;

/**
 * This class implements a simple result set class that will always return 
 * hasMoreRows as false and no actual data is returned by the cursor.
 * 
 */
public final class DSIMetadataOnlyResultSet extends DSISimpleResultSet
{
   /**
    * Stored as passed without a copy, so later changes by the caller show through
    * getSelectColumns.
    */
   private final ArrayList<? extends IColumn> m_columns;
   
   /**
    * Constructor for DSIMetadataOnlyResultSet.
    *
    * @param  columns      A list of IColumn that represent the metadata of the columns in the result set
    */
   public DSIMetadataOnlyResultSet(ArrayList<? extends IColumn> columns) 
   {
      super();
      m_columns = columns;
   }

   /**
    * {@inheritDoc}
    */
   public boolean getData(int iColumnIndex, long iStartingRow, long iNumberOfRows, DataWrapper data) throws ErrorException 
   {
      // Returns false for every column and range without touching the wrapper, so callers must not
      // read data from it.
      return false;
   }

   /**
    * {@inheritDoc}
    */
   public long getRowCount() throws ErrorException
   {
      return 0; // 0 because there are no rows
   }

   /**
    * {@inheritDoc}
    */
   public ArrayList<? extends IColumn> getSelectColumns() throws ErrorException 
   {
      return m_columns;
   }

   /**
    * @return whether the row count is available; always false.
    */
   public boolean hasRowCount()
   {
      // Reports the count as unavailable even though getRowCount returns zero, so callers should
      // not rely on that zero as a real count.
      return false;
   }

   /**
    * {@inheritDoc}
    */
   protected void doCloseCursor() throws ErrorException 
   {
      // nothing to do
   }

   /**
    * {@inheritDoc}
    */
   protected boolean doMoveToNextRow() throws ErrorException 
   {
      // The cursor can never advance, so any fetch loop ends on its first step.
      return false;
   }

   /**
    * @return true if hasMoreRows is supported.
    */   
   public final boolean supportsHasMoreRows()
   {
      // Final so that subclasses cannot enable hasMoreRows, which always returns false here.
      return false;
   }

   /**
    * Has more rows
    * @return  true if the cursor has more rows. If the hasMoreRows is not supported This function should return false
    * @exception ErrorException
    */   
   public boolean hasMoreRows() throws ErrorException
   {
      return false; // There are no rows
   }
}
