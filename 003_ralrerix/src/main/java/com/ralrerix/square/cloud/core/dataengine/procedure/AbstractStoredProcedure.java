package com.ralrerix.square.cloud.core.dataengine.procedure;

import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.square.dsi.dataengine.utilities.Nullable;
import com.ralrerix.square.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.square.dsi.dataengine.utilities.Searchable;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.Updatable;
import com.ralrerix.square.dsi.exceptions.NumericOverflowException;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.square.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Abstract implementation of {@link StoredProcedure} for use with
 * the Cloud Driver.  This provides support for determining procedure parameter
 * and result metadata. 
 * 
 * The actual execution of the procedure using the parameters occurs in a method 
 * specific to the implementation using the {@link #doExecute(List, ExecutionResults)} method.
 */
public abstract class AbstractStoredProcedure extends StoredProcedure
{
    private final ICLConnectionContext m_connContext;
    private final List<ProcedureParameterMetadata> m_parameterMetadata;
    private final List<IColumn> m_resultMetadata;
    private final MStoredProcedureMetadata m_metadata;
    private final CLIdentifier m_id;

    /**
     * Starts as an empty result so getResults never returns null before the first execute.
     */
    private ExecutionResults m_results = new ExecutionResults();

    /**
     * Main construction which uses a specific stored procedure definition in the 
     * project schema.
     * 
     * @param connContext the connection context associated with this connection.
     * @param metadata the stored procedure metadata defined in the project schema.
     * 
     * @throws ErrorException if there is a problem consuming the metadata.
     */
    protected AbstractStoredProcedure(ICLConnectionContext connContext,
                                      MStoredProcedureMetadata metadata) throws ErrorException
    {
        // The catalog, schema and name passed to the superclass come from the metadata identifier,
        // so the metadata must carry a non-null id.
        super(metadata.getId().getCatalog(),
              metadata.getId().getSchema(),
              metadata.getId().getName());

        m_connContext = connContext;
        m_metadata = metadata;
        m_id = metadata.getId();
        m_parameterMetadata = new ArrayList<ProcedureParameterMetadata>();
        m_resultMetadata = new ArrayList<IColumn>();
        
        // Parameter metadata is built before result columns; both lists are filled once here and
        // returned directly by the getters afterwards.
        initializeParameterMetadata();
        initializeResultColumn();
    }
    
    /**
     * Execute the stored procedure with fresh execution results. The parameter
     * values are first passed through {@link #overwriteParameterValues(List)}
     * and then handed to the implementation in {@link #doExecute(List, ExecutionResults)}.
     * 
     * {@inheritDoc}
     */
    @Override
    public void execute(ArrayList<ProcedureParameterValue> parameterValues) throws ErrorException
    {
        // Each execution replaces the previous results, so results held from an earlier call are
        // not refilled.
        m_results = new ExecutionResults();
        // Subclasses see the values returned by overwriteParameterValues, not necessarily the
        // caller's list.
        doExecute(overwriteParameterValues(parameterValues), m_results);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IColumn> getCurrentResultMetadata()
    {
        return m_resultMetadata;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ProcedureParameterMetadata> getParameters()
    {
        return m_parameterMetadata;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ExecutionResults getResults()
    {
        return m_results;
    }

    /**
     * Always returns false.  Return values for procedures are not currently supported.
     */
    @Override
    public boolean hasReturnValue()
    {
        return false;
    }
    
    /**
     * The actual execution of the stored procedure.
     * 
     * @param parameterValues the parameters passed to the stored procedure.
     * 
     * @param results a specialized class to return multiple DSI data objects from 
     * the execution.
     * 
     * @throws ErrorException when there is a problem obtaining information 
     * or passing data to the result object
     */
    protected abstract void doExecute(List<ProcedureParameterValue> parameterValues,
                                      ExecutionResults results) throws ErrorException;
    

    /**
     * Retrieve the stored procedure metadata associated with this instance.
     * 
     * @return the stored procedure metadata.
     */
    protected MStoredProcedureMetadata getMetadata()
    {
        return m_metadata;
    }
    
    
    /**
     * Retrieve the identifier associated with the stored procedure metadata.
     * 
     * @return the identifier associated with the stored procedure metadata.
     */
    protected Identifier getId()
    {
        return m_id;
    }
    
    
    /**
     * <p>
     * Hook for replacing parameter values before execution. The default
     * implementation returns them unchanged.
     * </p>
     * 
     * @param parameterValues the parameter values passed through the 
     *        {@link #execute(ArrayList)} method.
     *        
     * @return the parameter values without modification.
     */
    protected List<ProcedureParameterValue> overwriteParameterValues(List<ProcedureParameterValue> parameterValues)
    {
        return parameterValues;
    }
    
    
    /**
     * Modify the request header based on the parameters.  This is a hook to allow
     * implementations to override specific request headers based on the data passed
     * as parameters.
     * 
     * @param request the builder for the request.
     * @param parameters the map of parameters for the request.
     */
    protected void modifyRequestHeader(CLDataRequestBuilder request, Map<String, String> parameters)
    {
        // Every parameter becomes one request header, using the parameter key as the header name
        // and its value as the header value; an empty map adds no headers.
        for (Map.Entry<String, String> entry : parameters.entrySet())
        {
            request.addHeader(new Pair<String, String>(entry.getKey(), entry.getValue()));
        }
    }


    /**
     * Retrieve the connection context.
     * 
     * @return the connection context.
     */
    protected ICLConnectionContext getConnContext()
    {
        return m_connContext;
    }
    
    
    /**
     * Initialize the metadata for the procedure.
     * @throws ErrorException 
     */
    private void initializeParameterMetadata() throws ErrorException
    {
        Collection<CLProcedureInfo.CLProcedureParameter> params = m_metadata.getProcedureInfo().getProcedureParameters();
        for (CLProcedureInfo.CLProcedureParameter param : params)
        {
            // The index comes from the metadata as given; no ordering or uniqueness check is made
            // across parameters.
            int index = param.getIndex();
            CLSqlType sqlType = param.getSqlMetadata();
            int type = sqlType.getType().intValue();
            // Every parameter is declared INPUT and signed.
            boolean ensureUnsigned = false;
            
            ProcedureParameterMetadata metadata = new ProcedureParameterMetadata(index, 
                                                                                 ParameterType.INPUT, 
                                                                                 type, 
                                                                                 ensureUnsigned);
            
            // The length is converted to int for every parameter type, unlike result columns,
            // where only variable-length types get a length.
            int length = sqlType.getLength().intValue();
            metadata.setColumnLength(length);
            // Nullability of parameters is not known from the metadata, so it is left UNKNOWN.
            metadata.setNullable(Nullable.UNKNOWN);
            metadata.setName(param.getKey());
            m_parameterMetadata.add(metadata);
        }
    }
    
    
    /**
     * Initialize the metadata for the result column.
     * 
     * @throws ErrorException
     */
    private void initializeResultColumn() throws ErrorException
    {
        for (ICLColumnMetadata colMeta : m_metadata.getColumns())
        {
            CLSqlType sqlType = colMeta.getTypeInfo();

            // Initiate the JDBC column metadata object
            TypeMetadata typeMetadata = sqlType.createTypeMetadata();
            ColumnMetadata colMetadata = new ColumnMetadata(typeMetadata);
            colMetadata.setAutoUnique(false);
            colMetadata.setCaseSensitive(false);
            
            // Set object paths according to the catalog, schema, and parent data set
            colMetadata.setCatalogName(colMeta.getParentId().getCatalog());
            colMetadata.setSchemaName(colMeta.getParentId().getSchema());
            colMetadata.setTableName(colMeta.getParentId().getName());
            
            String name = colMeta.getName();
            colMetadata.setLabel(name);
            colMetadata.setName(name);

            // Every result column is marked searchable regardless of its type.
            colMetadata.setSearchable(Searchable.SEARCHABLE);
            colMetadata.setUpdatable(colMeta.isUpdatable() ? Updatable.WRITE : Updatable.READ_ONLY);
            colMetadata.setNullable(colMeta.isNullable() ? Nullable.NULLABLE : Nullable.NO_NULLS);

            // Guard for long columns
            switch (sqlType.getType())
            {
                // Only variable-length character and binary types get a column length; other types
                // keep the length derived from their type metadata.
                case -10: // wide long variable character type
                case Types.NVARCHAR:
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                {
                    try
                    {
                        // A length above Integer.MAX_VALUE makes the conversion throw, which is
                        // reported as a column-length overflow error for the whole procedure.
                        colMetadata.setColumnLength(sqlType.getLength().intValue());
                    } catch (NumericOverflowException ex)
                    {
                        // Column lengths that are bigger than int.MAX_VALUE will not be supported 
                        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESULT_COLUMN_LENGTH_OVERFLOW_ERR, ex);
                    }
                    break;
                }
                default:
                    break;
            }
            m_resultMetadata.add(colMetadata);
        }
    }
}
