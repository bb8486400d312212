/*
 * Describes a primary key as a name plus an immutable, ordered list of columns built from
 * MPKeyColumnMetadata. Each column parses its related foreign-key references into a multimap from
 * referencing table to column name. The copy constructor renames a key while sharing the same
 * column list.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Multimap;
import com.ralrerix.concur.cloud.core.config.mdef.MPKeyColumnMetadata;

import java.util.List;

public class CLPrimaryKey {
    private final String m_pKName;
    private final List<PKColumn> m_columns;

    public static final class PKColumn {
        private final String m_name;
        private final Multimap<CLIdentifier, String> m_relatedFKColumns;

        PKColumn(MPKeyColumnMetadata column) {
            // A null column name throws NullPointerException here, which also lets
            // isPrimaryKeyColumn call getName() without a null check.
            m_name = Preconditions.checkNotNull(column.m_pkColumnName);
            // A set multimap keeps one entry per table and column pair, so a repeated reference is
            // stored once.
            ImmutableSetMultimap.Builder<CLIdentifier, String> builder = ImmutableSetMultimap.builder();
            for (String fkColumn : column.m_relatedFKColumns) {
                // Splits on a literal dot: orders.cust_id gives table orders, column cust_id and
                // no schema; sales.orders.cust_id adds schema sales.
                String[] fkColumnPath = fkColumn.split("\\.");
                // Any other part count, such as a bare name or four parts, throws; a trailing dot
                // drops the empty last part, so orders. also fails.
                if (fkColumnPath.length != 2 && fkColumnPath.length != 3) {
                    throw new RuntimeException("Invalid relatedFkInfo:" + fkColumn);
                }

                // The catalog is never taken from the reference, so every key in the multimap has
                // a null catalog.
                String fkCatalogName = null;
                String fkSchemaName = fkColumnPath.length == 3 ? fkColumnPath[0] : null;
                String fkTableName = fkColumnPath.length == 3 ? fkColumnPath[1] : fkColumnPath[0];
                String fkColumnName = fkColumnPath.length == 3 ? fkColumnPath[2] : fkColumnPath[1];
                builder.put(new CLIdentifier(fkCatalogName, fkSchemaName, fkTableName), fkColumnName);
            }

            m_relatedFKColumns = builder.build();
        }

        public String getName() {
            return m_name;
        }

        public Multimap<CLIdentifier, String> getRelatedFKColumns() {
            return m_relatedFKColumns;
        }
    }

    public CLPrimaryKey(String in_pKName, List<MPKeyColumnMetadata> in_columns) {
        m_pKName = in_pKName;
        m_columns = createColumns(in_columns);
    }

    public CLPrimaryKey(CLPrimaryKey in_pk, String in_pkName) {
        m_pKName = in_pkName;
        m_columns = in_pk.m_columns;
    }

    public String getPKName() {
        return m_pKName;
    }

    public List<PKColumn> getColumns() {
        return m_columns;
    }

    public boolean isPrimaryKeyColumn(String in_columnName) {
        for (PKColumn column : m_columns) {
            // Exact, case-sensitive match; a null name matches nothing and the method returns
            // false.
            if (column.getName().equals(in_columnName)) {
                return true;
            }
        }
        return false;
    }

    private List<PKColumn> createColumns(List<MPKeyColumnMetadata> in_columns) {
        ImmutableList.Builder<PKColumn> builder = ImmutableList.builder();
        for (MPKeyColumnMetadata column : in_columns) {
            builder.add(new PKColumn(column));
        }

        return builder.build();
    }
}
