/*
 * Builds a primary key from column metadata. Each column becomes a PKColumn whose dotted entries
 * naming related foreign key columns are parsed into a multimap from table identifier to column
 * names. The column list and multimaps are Guava immutable collections, so the second constructor
 * can rename a key while sharing the first key's columns. isPrimaryKeyColumn scans the columns in
 * order.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Multimap;
import com.ralrerix.square.cloud.core.config.mdef.MPKeyColumnMetadata;

import java.util.List;

public class CLPrimaryKey
{
    public static final class PKColumn
    {
        private final String m_name;
        private final Multimap<CLIdentifier, String> m_relatedFKColumns;

        PKColumn(MPKeyColumnMetadata keyColumnMetadata)
        {
            // A null column name throws NullPointerException from Guava's checkNotNull before any
            // related entries are parsed.
            this.m_name = Preconditions.checkNotNull(keyColumnMetadata.m_pkColumnName);

            ImmutableSetMultimap.Builder<CLIdentifier, String> builder = ImmutableSetMultimap.<CLIdentifier, String>builder();

            for (String info : keyColumnMetadata.m_relatedFKColumns)
            {

            	// the info contains: tableSchema.tableName.FKColumnName or tableName.FKColumnName
                String infoS[] = info.split("\\.");
                // Example: "sales.orders.cust_id" gives schema sales, table orders and column
                // cust_id; "orders.cust_id" gives no schema. "a.b.c.d" or "orders." throw, because
                // split drops the trailing empty string and leaves 1 part.
                if (infoS.length != 2 && infoS.length != 3)
                {
                    throw new RuntimeException("Invalid relatedFkInfo:" + info);
                }

                // Related tables are always identified without a catalog.
                String catalogName = null;
                String schemaName = infoS.length == 3? infoS[0] : null;
                String tableName = infoS.length == 3? infoS[1] : infoS[0];
                String fkColumnName = infoS.length == 3? infoS[2] : infoS[1];

                CLIdentifier  relatedIdentifier = new CLIdentifier(catalogName, schemaName, tableName);

                // A set multimap drops a repeated table and column pair, so duplicate entries are
                // kept once.
                builder.put(relatedIdentifier, fkColumnName);
            }

            this.m_relatedFKColumns = builder.build();
        }

        public String getName()
        {
            return this.m_name;
        }

        public Multimap<CLIdentifier, String> getRelatedFKColumns()
        {
            return this.m_relatedFKColumns;
        }
    }

    private final String m_pKName;
    private final List<PKColumn> m_columns;

    public CLPrimaryKey (String pKName, List<MPKeyColumnMetadata> columns)
    {
        this.m_pKName = pKName;
        this.m_columns = this.createColumns(columns);
    }

    public CLPrimaryKey (CLPrimaryKey otherInfo, String pKName)
    {
        this.m_pKName = pKName;
        // Shares the immutable column list instead of parsing the metadata again.
        this.m_columns = otherInfo.m_columns;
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
     * Compares names exactly and case-sensitively; since names are non-null, a null columnName
     * returns false.
     */
    public boolean isPrimaryKeyColumn(String columnName)
    {
        for (PKColumn col : m_columns)
        {
            if (col.getName().equals(columnName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the order of the input metadata; a null list throws NullPointerException when the loop
     * starts.
     */
    private List<PKColumn> createColumns(List<MPKeyColumnMetadata> columnMetadatas)
    {
        ImmutableList.Builder<PKColumn> builder = ImmutableList.<PKColumn>builder();

        for (MPKeyColumnMetadata col : columnMetadatas)
        {
            builder.add(new PKColumn(col));
        }

        return builder.build();
    }
}
