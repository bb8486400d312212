/*
 * Resolves a value-expression node to a plain column of a table's result set. getTableColRef
 * returns a ColumnRef holding the column number and the result set only when the node is a column
 * whose relational source is a table node. For any other node it returns null, and callers treat
 * null as "not a simple column".
 */
package com.ralrerix.square.dsi.ext;

import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.dsi.ext.aetree.AEColumn;
import com.ralrerix.square.dsi.ext.aetree.AENodeType;
import com.ralrerix.square.dsi.ext.aetree.AETable;
import com.ralrerix.square.dsi.ext.aetree.AEValueExpr;

/**
 * Encapsulates a column of result set that is part of a tree.
 */
public final class ColumnRef
{
  private int m_colNumber;
  private IResultSet m_table;
  
  
  public ColumnRef(int colNumber, DSIExtResultSet table)
  {
    m_colNumber = colNumber;
    m_table = table;
  }
  
  
  public int getColNumber() { return m_colNumber; }
  public IResultSet getTable() { return m_table; }
  
  
  public static final ColumnRef getTableColRef(AEValueExpr veNode)
  {
    if(veNode.getNodeType().equals(AENodeType.VX_COLUMN))
    {
      AEColumn col = (AEColumn)veNode;
      
      if(col.getNamedRelationalExpr().getNodeType().equals(AENodeType.RX_TABLE))
      {
        AETable table = (AETable)col.getNamedRelationalExpr();
        DSIExtResultSet dsitable = table.getDSITable();
        // These assertions are checked only when the JVM enables assertions; otherwise a null
        // table or a negative column number is stored in the ColumnRef as is.
        assert(null != dsitable);
        assert(0 <= col.getColumnNum());
        return new ColumnRef(col.getColumnNum(), dsitable);
      }
    }
    return null;
  }
}
