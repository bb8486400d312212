package com.ralrerix.concur.cloud.core.dataengine.procedure;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.SimpleDataManager;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.concur.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.concur.dsi.dataengine.utilities.Nullable;
import com.ralrerix.concur.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.concur.dsi.dataengine.utilities.Searchable;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.Updatable;
import com.ralrerix.concur.dsi.exceptions.NumericOverflowException;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for {@link StoredProcedure} implementations built from MDEF stored procedure metadata.
 * Result columns are taken from the static column metadata, or fetched through the skeleton
 * column endpoints when such columns are defined.
 */
public abstract class AbstractStoredProcedure extends StoredProcedure {
    /** Reference to the connection context. */
    private final ICLConnectionContext m_connContext;
    /** Metadata of the procedure parameters. */
    private final List<ProcedureParameterMetadata> m_parameterMetadata;
    /** Metadata of each result column. */
    private final List<IColumn> m_resultMetadata;
    /** List of {@link ColumnMetadata}. */
    private List<ColumnMetadata> m_columnsMetadata;
    /** Reference of {@link MStoredProcedureMetadata}. */
    private final MStoredProcedureMetadata m_metadata;
    /** Reference of Identifier. */
    private final CLIdentifier m_id;
    /** Reference of {@link ExecutionResults}. */
    private ExecutionResults m_results = new ExecutionResults();
    /** List of default values of the parameters. */
    private final List<String> m_defaultValue;

    /** Constructor for {@link AbstractStoredProcedure}.
     *
     * @param in_context
     *          Reference to the connection context.
     * @param in_metadata
     *          Reference of {@link MStoredProcedureMetadata}
     * @throws ErrorException
     *           if an error occurred during class initialization
     */
    protected AbstractStoredProcedure(final ICLConnectionContext in_context,
            final MStoredProcedureMetadata in_metadata) throws ErrorException {
        // The procedure's catalog, schema and name all come from the metadata identifier, so the
        // metadata must not be null.
        super(in_metadata.getId().getCatalog(), in_metadata.getId().getSchema(), in_metadata
                .getId().getName());
        m_connContext = in_context;
        m_metadata = in_metadata;
        m_id = in_metadata.getId();
        m_parameterMetadata = new ArrayList<>();
        m_resultMetadata = new ArrayList<>();
        m_columnsMetadata = new ArrayList<>();
        m_defaultValue = new ArrayList<>();
        // Parameters are set up before result columns; both lists are created just above, so they
        // must exist before these calls fill them.
        initializeParameterMetadata();
        initializeResultColumn();
    }

    @Override
    public void execute(final ArrayList<ProcedureParameterValue> in_parameterValue)
            throws ErrorException {
        // Each execution starts with fresh results, so getResults never returns rows from an
        // earlier call.
        m_results = new ExecutionResults();
        // Subclasses may replace the parameter values before doExecute sees them.
        doExecute(overwriteParameterValues(in_parameterValue), m_results);
    }

    @Override
    public List<IColumn> getCurrentResultMetadata() {
        // The live list is returned, not a copy, so callers share it with this procedure.
        return m_resultMetadata;
    }

    @Override
    public List<ProcedureParameterMetadata> getParameters() {
        return m_parameterMetadata;
    }

    @Override
    public ExecutionResults getResults() {
        return m_results;
    }

    @Override
    public boolean hasReturnValue() {
        // Procedures built on this class never report a return value.
        return false;
    }

    /**
     * Gets the column metadata.
     *
     * @return The column metadata.
     */
    public List<ColumnMetadata> getColumnMetadata() {
        return m_columnsMetadata;
    }

    /** Execute a stored procedure with the given parameter values.
     *
     * @param in_parameterValue
     *            List of {@link ProcedureParameterValue}.
     * @param in_results
     *            Execution result.
     * @throws ErrorException
     *             if an error occurred during procedure execute.
     */
    protected abstract
            void doExecute(final List<ProcedureParameterValue> in_parameterValue,
                    final ExecutionResults in_results) throws ErrorException;

    /**
     * Gets the {@link MStoredProcedureMetadata}.
     *
     * @return the {@link MStoredProcedureMetadata}.
     */
    protected MStoredProcedureMetadata getMetadata() {
        return m_metadata;
    }

    /**
     * Gets the procedure id.
     *
     * @return The procedure id.
     */
    protected Identifier getId() {
        return m_id;
    }

    /**
     * Lets subclasses replace the parameter values before execution; returns them unchanged by
     * default.
     *
     * @param in_parameterValue
     *            List of {@link ProcedureParameterValue}.
     * @return The parameters to execute with.
     */
    protected List<ProcedureParameterValue> overwriteParameterValues(
            final List<ProcedureParameterValue> in_parameterValue) {
        return in_parameterValue;
    }

    /**
     * Adds the map of headers into the request builder.
     *
     * @param in_req
     *            Request builder.
     * @param in_headers
     *            Headers to add to the request.
     */
    protected void modifyRequestHeader(final CLDataRequestBuilder in_req,
            final Map<String, String> in_headers) {
        // Each map entry becomes one header pair; an empty map adds nothing.
        Iterator<Map.Entry<String, String>> headerItr =
                in_headers.entrySet().iterator();
        while (headerItr.hasNext()) {
            Map.Entry<String, String> nextEntry = headerItr.next();
            in_req.addHeader(new Pair<>(nextEntry.getKey(),
                    nextEntry.getValue()));
        }
    }

    /**
     * Gets the connection context.
     *
     * @return The connection context.
     */
    protected ICLConnectionContext getConnContext() {
        return m_connContext;
    }

    /**
     * Gets the default values of the parameters, in parameter order.
     *
     * @return The default values of the parameters
     */
    protected List<String> getDefaultValue() {
        return m_defaultValue;
    }

    /**
     * Initializes the parameter metadata.
     *
     * @throws ErrorException
     *             if the parameter metadata cannot be initialized
     */
    private void initializeParameterMetadata() throws ErrorException {
        for (CLProcedureInfo.CLProcedureParameter procedureParam : m_metadata
                .getProcedureInfo().getProcedureParameters()) {
            // Parameter numbers come from the metadata index, not from the loop position, while
            // default values are appended in loop order.
            int parameterNumber = procedureParam.getIndex();
            CLSqlType type =
                    procedureParam.getSqlMetadata();
            // Every parameter is registered as INPUT, whatever the metadata says.
            ProcedureParameterMetadata procParam =
                    new ProcedureParameterMetadata(parameterNumber,
                            ParameterType.INPUT, type.getType().intValue(),
                            procedureParam.hasDefaultValue().booleanValue());
            procParam.setColumnLength(type.getLength().intValue());
            procParam.setNullable(Nullable.UNKNOWN);
            procParam
                    .setName(procedureParam.getKey());
            m_parameterMetadata.add(procParam);
            // One default value is added for each parameter, even when it has none, so this list
            // stays aligned with the parameter metadata.
            m_defaultValue.add(procedureParam.getDefaultValue());
        }
    }

    /**
     * Initializes the result column metadata, either from the static columns or from the columns
     * fetched through the skeleton column endpoints.
     *
     * @throws ErrorException
     *             if a column length overflows
     */
    private void initializeResultColumn() throws ErrorException {
        // Static columns are used only when no skeleton columns are defined; otherwise the static
        // list is ignored.
        if (m_metadata.getSkeletonColumns().isEmpty()) {
            initializeStaticColumns();
            return;
        } else {
            // Columns from all skeleton endpoints are gathered into one list in endpoint order
            // before any result metadata is built.
            List<ICLColumnMetadata> result = new ArrayList<ICLColumnMetadata>();
            // Fetches column metadata from each skeleton column endpoint.
            for (MSkeletonColumnMetadata col : m_metadata
                    .getSkeletonColumns()) {
                SimpleDataManager<List<ICLColumnMetadata>> mgr =
                        SimpleDataManager.create(col, result, getConnContext());
                // The endpoint is filled in with an empty parameter map, so placeholders are
                // replaced without any values.
                CLURIBuilder uriBuilder = getConnContext()
                        .getURIBuilderFactory().create(
                                getConnContext().getUseHttps(),
                                getConnContext().getBaseURL(),
                                CLCommonUtils.replaceParameter(col
                                        .getVariableAccess().getEndpoint(),
                                        Collections.emptyMap()));
                uriBuilder.setSSL(getConnContext().getUseHttps());
                CLDataRequestBuilder req =
                        new CLDataRequestBuilder(HttpType.GET, uriBuilder);
                req.addHeader(col.getVariableAccess().getAcceptHeader());
                CLDataResponse<List<ICLColumnMetadata>> out_cols =
                        mgr.read(req.build());
                // A null response or an empty data list adds no columns; a fetch that returns
                // nothing does not raise an error.
                if (null != out_cols && !out_cols.getData().isEmpty()) {
                    result.addAll(out_cols.getData());
                }
            }

            // Builds the result column metadata from the fetched columns.
            for (ICLColumnMetadata colMeta : result) {
                CLSqlType typeInfo = colMeta.getTypeInfo();
                TypeMetadata typeMeta = typeInfo.createTypeMetadata();
                ColumnMetadata column = new ColumnMetadata(typeMeta);

                column.setAutoUnique(false);
                column.setCaseSensitive(false);
                column.setCatalogName(colMeta.getParentId().getCatalog());
                column.setSchemaName(colMeta.getParentId().getSchema());
                column.setTableName(colMeta.getParentId().getName());
                String columnName = colMeta.getName();
                column.setLabel(columnName);
                column.setName(columnName);
                column.setSearchable(Searchable.SEARCHABLE);
                column.setUpdatable(colMeta.isUpdatable() ? Updatable.WRITE
                        : Updatable.READ_ONLY);
                column.setNullable(colMeta.isNullable() ? Nullable.NULLABLE
                        : Nullable.NO_NULLS);
                // A length is set only for variable-length character and binary types; other types
                // keep the length from their type metadata.
                switch (typeInfo.getType()) {
                case -10: // wide long varchar
                case Types.VARCHAR:
                case Types.NVARCHAR:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.LONGVARCHAR:
                    try {
                        // A length that does not fit the column raises NumericOverflowException,
                        // which is rethrown as a driver result-column-length error.
                        column.setColumnLength(typeInfo.getLength().intValue());
                    } catch (final NumericOverflowException ex) {
                        throw CLDriver.s_DriverMessages.createGeneralException(
                                CLMessageKey.RESULT_COLUMN_LENGTH_OVERFLOW_ERR,
                                ex);
                    }
                    break;
                default:
                    break;
                }

                // Each column goes into both lists, so the result metadata and the column metadata
                // always hold the same entries in the same order.
                m_resultMetadata.add(column);
                m_columnsMetadata.add(column);
            }
        }
    }

    /**
     * parses the ColumnMetadata and initializes the resultsetmetadata and the column metadata.
     *
     * @return The Result MetaData.
     * @throws ErrorException
     *             if a column length overflows
     */
    private List<IColumn> initializeStaticColumns() throws ErrorException {
        List<ICLColumnMetadata> in_columnMetadata = m_metadata.getColumns();
        // This builds columns the same way as the skeleton path, from the metadata's own column
        // list.
        for (ICLColumnMetadata colMeta : in_columnMetadata) {
            CLSqlType typeInfo = colMeta.getTypeInfo();
            TypeMetadata typeMeta = typeInfo.createTypeMetadata();
            ColumnMetadata column = new ColumnMetadata(typeMeta);

            column.setAutoUnique(false);
            column.setCaseSensitive(false);
            column.setCatalogName(colMeta.getParentId().getCatalog());
            column.setSchemaName(colMeta.getParentId().getSchema());
            column.setTableName(colMeta.getParentId().getName());
            String columnName = colMeta.getName();
            column.setLabel(columnName);
            column.setName(columnName);
            column.setSearchable(Searchable.SEARCHABLE);
            column.setUpdatable(colMeta.isUpdatable() ? Updatable.WRITE
                    : Updatable.READ_ONLY);
            column.setNullable(colMeta.isNullable() ? Nullable.NULLABLE
                    : Nullable.NO_NULLS);
            switch (typeInfo.getType()) {
            case -10: // wide long varchar
            case Types.VARCHAR:
            case Types.NVARCHAR:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.LONGVARCHAR:
                try {
                    column.setColumnLength(typeInfo.getLength().intValue());
                } catch (final NumericOverflowException ex) {
                    throw CLDriver.s_DriverMessages.createGeneralException(
                            CLMessageKey.RESULT_COLUMN_LENGTH_OVERFLOW_ERR, ex);
                }
                break;
            default:
                break;
            }

            m_resultMetadata.add(column);
            m_columnsMetadata.add(column);

        }
        // The returned list is the shared result metadata field, which is already filled at this
        // point.
        return m_resultMetadata;
    }
}
