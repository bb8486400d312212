/*
 * Exposes one table's metadata: its identifier, its columns as a list and by name, its primary and
 * foreign keys, its flags and connection context, and a factory for table builders that report
 * warnings to the given listener.
 */
package com.ralrerix.paypal.cloud.core.dataengine.metadata;

import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.paypal.support.IWarningListener;

import java.util.List;

/**
 * A definition for an API metadata.
 */
public interface ICLTableMetadata {
    ICLTableBuilder createBuilder(IWarningListener warningLogger);

    ICLConnectionContext getConnContext();

    List<ICLColumnMetadata> getColumns();
    
    ICLColumnMetadata getColumnByName(String name);
    
    CLIdentifier getId();
    
    CLPrimaryKey getPrimaryKey();
    
    List<CLForeignKey> getForeignKeys();
    
    CLFlags getFlags();
}
