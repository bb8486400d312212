/*
 * Base for stored procedures described by MStoredProcedureMetadata. The constructor names the
 * procedure from the metadata identifier and converts the metadata's parameters and columns once
 * into the engine's parameter and result-column descriptions. Each execute call starts a fresh
 * ExecutionResults, lets a subclass rewrite the argument list through overwriteParameterValues,
 * and hands both to the subclass's doExecute, which fills the results that getResults returns.
 * Subclasses also get the connection context, the raw metadata and a helper that copies extra
 * headers onto a request builder.
 */
package com.ralrerix.marketo.cloud.core.dataengine.procedure;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.marketo.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.ExecutionResults;
import com.ralrerix.marketo.dsi.dataengine.utilities.Nullable;
import com.ralrerix.marketo.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.marketo.dsi.dataengine.utilities.Searchable;
import com.ralrerix.marketo.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.Updatable;
import com.ralrerix.marketo.dsi.exceptions.NumericOverflowException;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractStoredProcedure extends StoredProcedure {

    private final ICLConnectionContext m_connContext;
    private final List<ProcedureParameterMetadata> m_parameterMetadata;
    private final List<IColumn> m_resultMetadata;
    private final MStoredProcedureMetadata m_metadata;
    private final CLIdentifier m_id;
    /**
     * Replaced on each execute, so results from an earlier call are not kept.
     */
    private ExecutionResults m_results;

    protected AbstractStoredProcedure(ICLConnectionContext in_connContext, MStoredProcedureMetadata in_metadata) throws ErrorException {
        super(in_metadata.getId().getCatalog(), in_metadata.getId().getSchema(), in_metadata.getId().getName());
        // Set up front so that getResults returns an empty result object rather than null before
        // any execute.
        m_results = new ExecutionResults();
        m_connContext = in_connContext;
        m_metadata = in_metadata;
        m_id = in_metadata.getId();

        // build up the parameter and result metadata manually
        m_parameterMetadata = new ArrayList<>();
        m_resultMetadata = new ArrayList<>();
        // Both lists must exist before the two initializers run, because the initializers append
        // to them. The initializers also read m_metadata, which is assigned above.
        initializeParameterMetadata();
        initializeResultColumn();
    }

    public void execute(ArrayList<ProcedureParameterValue> in_parameterValues) throws ErrorException {
        // A new results object per call means doExecute always writes into an empty container; if
        // doExecute throws, getResults returns that new, unfilled object.
        m_results = new ExecutionResults();
        doExecute(overwriteParameterValues(in_parameterValues), m_results);
    }

    /**
     * Returns the list built in the constructor, so every call sees the same list instance.
     */
    public List<IColumn> getCurrentResultMetadata() {
        return m_resultMetadata;
    }


    public List<ProcedureParameterMetadata> getParameters() {
        return m_parameterMetadata;
    }

    public ExecutionResults getResults() {
        return m_results;
    }

    protected abstract void doExecute(List<ProcedureParameterValue> in_parameterValues, ExecutionResults in_results) throws ErrorException;

    protected MStoredProcedureMetadata getMetadata() {
        return m_metadata;
    }

    protected Identifier getId() {
        return m_id;
    }

    @Override
    public boolean hasReturnValue() {
        return false;
    }

    protected List<ProcedureParameterValue> overwriteParameterValues(List<ProcedureParameterValue> in_parameterValues) {
        // values are passed through unchanged by default
        return in_parameterValues;
    }

    /**
     * Copies each entry of in_additionHeaders onto the builder as a key/value Pair, in the map's
     * iteration order; an empty map adds nothing.
     */
    protected void modifyRequestHeader(CLDataRequestBuilder in_requestBuilder, Map<String, String> in_additionHeaders) {
        for (Map.Entry<String, String> entry : in_additionHeaders.entrySet()) {
            in_requestBuilder.addHeader(new Pair<String, String>(entry.getKey(), entry.getValue()));
        }
    }

    protected ICLConnectionContext getConnContext() {
        return m_connContext;
    }


    /**
     * Each procedure parameter becomes an INPUT ProcedureParameterMetadata at the parameter's own
     * index. Its JDBC type and length come from the parameter's CLSqlType, its name comes from the
     * parameter key, and its nullability is set to UNKNOWN.
     */
    private void initializeParameterMetadata() throws ErrorException {
        for (CLProcedureInfo.CLProcedureParameter parameter : m_metadata.getProcedureInfo().getProcedureParameters()) {
            int index = parameter.getIndex();
            CLSqlType clSqlInfo = parameter.getSqlMetadata();
            //Any parameter will be handled as INPUT for stored procedure
            ProcedureParameterMetadata columnMetadata = new ProcedureParameterMetadata(index, ParameterType.INPUT, clSqlInfo.getType().intValue(), false);
            columnMetadata.setColumnLength(clSqlInfo.getLength().intValue());
            columnMetadata.setNullable(Nullable.UNKNOWN);
            columnMetadata.setName(parameter.getKey());
            m_parameterMetadata.add(columnMetadata);
        }
    }


    /**
     * Builds one ColumnMetadata per metadata column, in metadata order, starting from the type's
     * own TypeMetadata and taking the table names from the column's parent identifier. Every
     * column is reported searchable and not case sensitive. Updatable and nullable follow the
     * column's flags; for example, a nullable read-only column gets NULLABLE and READ_ONLY.
     */
    private void initializeResultColumn() throws ErrorException {
        for (ICLColumnMetadata metadata : m_metadata.getColumns()) {
            CLSqlType clSqlType = metadata.getTypeInfo();
            TypeMetadata typeMetadata = clSqlType.createTypeMetadata();
            ColumnMetadata columnMetadata = new ColumnMetadata(typeMetadata);
            columnMetadata.setAutoUnique(false);
            columnMetadata.setCaseSensitive(false);
            columnMetadata.setCatalogName(metadata.getParentId().getCatalog());
            columnMetadata.setSchemaName(metadata.getParentId().getSchema());
            columnMetadata.setTableName(metadata.getParentId().getName());

            String name = metadata.getName();
            columnMetadata.setLabel(name);
            columnMetadata.setName(name);

            columnMetadata.setSearchable(Searchable.SEARCHABLE);
            columnMetadata.setUpdatable(metadata.isUpdatable() ? Updatable.WRITE : Updatable.READ_ONLY);
            columnMetadata.setNullable(metadata.isNullable() ? Nullable.NULLABLE : Nullable.NO_NULLS);
            // Only variable-length character and binary types override the column length with the
            // declared length; other types keep the length their TypeMetadata supplies.
            switch (clSqlType.getType()) {
                case Types.LONGNVARCHAR:
                case Types.NVARCHAR:
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                case Types.LONGVARCHAR:
                case Types.VARCHAR: {
                    try {
                        columnMetadata.setColumnLength(clSqlType.getLength().intValue());
                    } catch (NumericOverflowException e) {
                        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESULT_COLUMN_LENGTH_OVERFLOW_ERR, e);
                    }
                    break;
                }
            }

            m_resultMetadata.add(columnMetadata);
        }
    }

}
