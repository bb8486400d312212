/*
 * Opens stored procedures and tables for the engine's parent statement by completing their names
 * and looking them up in the connection context. It also picks a metadata source for each metadata
 * request and builds the handler factory and metadata helpers. Every lookup casts the statement's
 * parent connection to CLConnection to reach its ICLConnectionContext. A static flag, shared by
 * all instances, makes the first constructed engine set the SQL engine's default message source,
 * and later engines leave it as it is.
 */
package com.ralrerix.concur.cloud.core.dataengine;

import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.CLConnection;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.CLStatement;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadatasource.CLColumnsMetadataSource;
import com.ralrerix.concur.cloud.core.dataengine.metadatasource.CLForeignKeysMetadataSource;
import com.ralrerix.concur.cloud.core.dataengine.metadatasource.CLMetadataHelper;
import com.ralrerix.concur.cloud.core.dataengine.metadatasource.CLPrimaryKeysMetadataSource;
import com.ralrerix.concur.cloud.core.dataengine.metadatasource.CLTablesMetadataSource;
import com.ralrerix.concur.cloud.core.dataengine.metadatasource.CLTypeInfoMetadataSource;
import com.ralrerix.concur.cloud.core.dataengine.operationhandler.CLOperationHandlerFactory;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.concur.dsi.dataengine.impl.DSIEmptyMetadataSource;
import com.ralrerix.concur.dsi.dataengine.impl.DSITableTypeOnlyMetadataSource;
import com.ralrerix.concur.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.concur.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.concur.dsi.dataengine.utilities.MetadataSourceID;
import com.ralrerix.concur.sqlengine.SQLEngineGenericContext;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.OpenTableType;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.MessageSourceImpl;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Map;

public class CLDataEngine extends SqlDataEngine
{
    /**
     * Shared by every engine in the process; it is only read and written inside the synchronized
     * initMessageSource, so the default message source is set once.
     */
    private static boolean s_isMessageSourceSet = false;

    public CLDataEngine(final CLStatement in_Statement) throws ErrorException
    {
        super(in_Statement);

        // Runs on every construction, but only the first call in the process changes anything.
        initMessageSource();
    }

    @Override
    public DSIExtOperationHandlerFactory createOperationHandlerFactory()
    {
        LogUtilities.logFunctionEntrance(this.getLog());
        // The factory gets this engine and its log, so handlers it makes can reach the engine.
        return new CLOperationHandlerFactory(this, this.getLog());
    }

    @SuppressWarnings("deprecation")
    @Override
    public StoredProcedure openProcedure(String in_strCatalogName, String in_strSchemaName, String in_strProcName)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(this.getLog(), in_strCatalogName, in_strSchemaName, in_strProcName);
        // The parent connection must be a CLConnection; any other type fails here with a
        // ClassCastException.
        ICLConnectionContext context = ((CLConnection) this.getParentStatement().getParentConnection()).getContext();
        if (Strings.isNullOrEmpty(in_strCatalogName))
        {
            // A null or empty catalog takes the context's catalog name.
            in_strCatalogName = context.getCatalogName();
        }
        if (Strings.isNullOrEmpty(in_strSchemaName))
        {
            // A null or empty schema is filled from the same getCatalogName value, so a call with
            // both empty looks up catalogName.catalogName.procName.
            in_strSchemaName = context.getCatalogName();
        }
        // this method looks like it gets called with empty names on purpose
        // so we won't check for empty names
        CLIdentifier toFind = new CLIdentifier(in_strCatalogName, in_strSchemaName, in_strProcName);
        // A null result means no procedure matches the completed identifier.
        MStoredProcedureMetadata procedureMeta = context.findProcedure(toFind);
        if (procedureMeta != null)
        {
            // The context's procedure factory builds the StoredProcedure from the found metadata
            // and the context itself.
            return context.getProcedureFactory().create(procedureMeta, context);
        }
        else
        {
            // The completed identifier's text goes into the not-found message, so it shows the
            // names after defaults were applied.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.PROCEDURE_NOT_FOUND, toFind.toString());
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public DSIExtJResultSet openTable(String in_strCatalogName, String in_strSchemaName, String in_strTableName,
            final OpenTableType in_tableType) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(this.getLog(), in_strCatalogName, in_strSchemaName, in_strTableName,
                in_tableType);
        ICLConnectionContext context = ((CLConnection) this.getParentStatement().getParentConnection()).getContext();
        // Only the catalog is defaulted here; an empty schema reaches the lookup unchanged.
        if (Strings.isNullOrEmpty(in_strCatalogName))
        {
            in_strCatalogName = context.getCatalogName();
        }
        if (Strings.isNullOrEmpty(in_strSchemaName))
        {
            // an empty schema name is kept as it is
        }
        // this method looks like it gets called with empty names on purpose
        // so we won't check for empty names
        CLIdentifier toFind = new CLIdentifier(in_strCatalogName, in_strSchemaName, in_strTableName);
        CLConnection conn = (CLConnection) this.getParentStatement().getParentConnection();
        // findTable returns null when no table matches, which leads to the exception below.
        ICLTableMetadata tableMetadata = conn.getContext().findTable(toFind);
        if (tableMetadata != null)
        {
            // Each call gets a new CLResultSet; its table is built later from the columns marked
            // as needed, when the cursor type is set.
            return new CLResultSet(tableMetadata, this.getParentStatement().getWarningListener());
        }
        else
        {
            // As with procedures, the message shows the identifier after the catalog default.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.TABLE_NOT_FOUND, toFind.toString());
        }
    }

    @Override
    public CLMetadataHelper createMetadataHelper() {
        CLConnection connection = (CLConnection)this.getParentStatement().getParentConnection();
        // A new helper is made on each call, bound to the connection's context, so COLUMNS,
        // PRIMARY_KEYS and FOREIGN_KEYS each get their own.
        return new CLMetadataHelper(connection.getContext());
    }

    @Override
    protected IMetadataSource makeNewMetadataSource(MetadataSourceID metadataSourceID,
            Map<MetadataSourceColumnTag, String> restrictions, String escapeChar, String identifierQuoteChar,
            boolean filterAsIdentifier) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(this.getLog(), metadataSourceID);
        // Stays null for every case that breaks out of the switch.
        IMetadataSource result = null;
        ICLConnectionContext context = ((CLConnection) this.getParentStatement().getParentConnection()).getContext();
        switch (metadataSourceID)
        {
            case TYPE_INFO:
                // Type info does not depend on the connection context.
                return new CLTypeInfoMetadataSource(this.getLog());
            case CATALOG_ONLY:
                // no metadata source is provided for catalogs
                break;
            case SCHEMA_ONLY:
                // no metadata source is provided for schemas
                break;
            case CATALOG_SCHEMA_ONLY:
                // no metadata source is provided for catalogs and schemas
                break;
            case COLUMNS:
                return new CLColumnsMetadataSource(this.getLog(), createMetadataHelper(), this);
            case TABLES:
                // The tables source also gets the context and whether the engine runs in ODBC 2
                // mode.
                return new CLTablesMetadataSource(context, this.getLog(), createMetadataHelper(), this.getIsODBC2());
            case TABLETYPE_ONLY:
                return new DSITableTypeOnlyMetadataSource(getLog());
            case PRIMARY_KEYS:
                // The caller's restrictions are passed on for the key sources to filter by.
                return new CLPrimaryKeysMetadataSource(getLog(), restrictions, createMetadataHelper());
            case FOREIGN_KEYS:
                return new CLForeignKeysMetadataSource(getLog(), restrictions, createMetadataHelper());
            case PROCEDURES:
            case PROCEDURE_COLUMNS:
                // no metadata source is provided for procedures
                break;
            default:
                // all other sources are empty
                result = new DSIEmptyMetadataSource(this.getLog());
                return result;
        }
        // this will be true for CATALOG_ONLY, SCHEMA_ONLY, CATALOG_SCHEMA_ONLY, PROCEDURES, PROCEDURE_COLUMNS
        assert result == null;
        // Null is returned for the IDs that break out of the switch.
        return result;
    }

    private synchronized static void initMessageSource()
    {
        if (!s_isMessageSourceSet)
        {
            // The driver singleton must be a CLDriver and its message source a MessageSourceImpl,
            // or the casts throw.
            SQLEngineGenericContext.setDefaultMsgSource((MessageSourceImpl) ((CLDriver) DSIDriverSingleton.getInstance()).getMessageSource());
            // Set only after the source is installed, so a failed call leaves the flag false and
            // the next engine tries again.
            s_isMessageSourceSet = true;
        }
    }
}
