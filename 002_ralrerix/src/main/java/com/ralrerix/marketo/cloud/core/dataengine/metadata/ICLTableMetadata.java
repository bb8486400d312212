/*
 * Describes a table: its id, its columns with lookup by name, its primary and foreign keys, flags
 * and connection context; it also creates a builder for the table that reports warnings to the
 * given listener.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.support.IWarningListener;

import java.util.List;

public interface ICLTableMetadata
{
    ICLTableBuilder createBuilder(IWarningListener warningListener);

    ICLConnectionContext getConnContext();

    List<ICLColumnMetadata> getColumns();

    ICLColumnMetadata getColumnByName(String name);

    CLIdentifier getId();

    CLPrimaryKey getPrimaryKey();

    List<CLForeignKey> getForeignKeys();

    CLFlags getFlags();
}
