/*
 * Builds a primary key from column metadata: each PKColumn keeps its column name and a set
 * multimap from referenced tables to column names, parsed from dotted paths. The column list is
 * built once as an immutable list, and the renaming constructor shares that list with the source
 * key. isPrimaryKeyColumn scans the columns in order using case-sensitive equals.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.config.mdef.MPKeyColumnMetadata;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableList;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableSetMultimap;
import com.ralrerix.marketo.shaded.google.common.collect.Multimap;

import java.util.List;

public class CLPrimaryKey 
{
  
  private final String m_pKName;
  private final List<PKColumn> m_columns;
  
  public CLPrimaryKey(final String PKName, List<MPKeyColumnMetadata> pkColumnsMeta)
  {
    m_pKName = PKName;
    m_columns = createColumns(pkColumnsMeta);
  }
  
  
  /**
   * Reuses clPK's column list object under a new name, without parsing the metadata again.
   */
  public CLPrimaryKey(final CLPrimaryKey   clPK, final String PKName)
  {
    m_pKName = PKName;
    m_columns = clPK.m_columns;
  }
  
  public String getPKName()
  {
    return m_pKName;
  }
  
  public List<PKColumn> getColumns()
  {
    return m_columns;
  }
    
  /**
   * Returns false for a null or unknown name, since each stored name is non-null.
   */
  public boolean isPrimaryKeyColumn(final String colName)
  {
    for (PKColumn column : m_columns)
    {
      if (column.getName().equals(colName))
      {
        return true;
      }
    }
    return false;
  }
  
  public final static class PKColumn
  {
    private final String m_name;
    private final Multimap<CLIdentifier, String> m_relatedFKColumns;
    
    PKColumn(final MPKeyColumnMetadata pkColumnMeta)
    {
      // The column name must be non-null, or checkNotNull throws NullPointerException.
      m_name = Preconditions.checkNotNull(pkColumnMeta.m_pkColumnName);
      ImmutableSetMultimap.Builder<CLIdentifier, String> builder = ImmutableSetMultimap.<CLIdentifier, String>builder();
      for(String fkPath : pkColumnMeta.m_relatedFKColumns) {
    	  // Splits on a literal dot: three parts mean schema.table.column and two mean
    	  // table.column, so "s.orders.id" maps schema s and table orders to id, while "orders.id"
    	  // uses a null schema. Any other count throws RuntimeException, and the catalog is always
    	  // null.
    	  String[] fields = fkPath.split("\\.");
    	  if (fields.length != 2 && fields.length != 3)
    		  throw new RuntimeException("Invalid relatedFkInfo:" + fkPath);
    	  
    	  String catalog = null;
    	  String schema = (fields.length == 3 ? fields[0] : null);
    	  String table = (fields.length == 3 ? fields[1] : fields[0]);
    	  String columns = (fields.length == 3 ? fields[2] : fields[1]);
    	  
    	  builder.put(new CLIdentifier(catalog, schema, table), columns);
      }
      // The set multimap keeps one entry per identical table and column pair.
      m_relatedFKColumns = builder.build();
    }    
        
    public String getName()
    {
      return m_name;
    }
    
    public Multimap<CLIdentifier, String> getRelatedFKColumns()
    {
      return m_relatedFKColumns;
    }
  }
  
  
  private List<PKColumn> createColumns(List<MPKeyColumnMetadata> pkColumnsMeta)
  {
    ImmutableList.Builder<PKColumn> builder = ImmutableList.builder();
    for (MPKeyColumnMetadata pkColumnMeta : pkColumnsMeta)
    {
      builder.add(new PKColumn(pkColumnMeta));
    }
    return builder.build();
  }
}
