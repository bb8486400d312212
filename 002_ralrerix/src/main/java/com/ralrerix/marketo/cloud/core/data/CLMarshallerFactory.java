/*
 * Chooses and builds the unmarshaller for each kind of response body: data rows, row counts,
 * skeleton columns, skeleton tables and authentication parameters. The table-row and column
 * methods switch on the accept type recorded in their metadata (XML or JSON) and raise
 * NOT_SUPPORTED_ERR, carrying that type's name, when no case returns. The table and authentication
 * methods build a JSON unmarshaller directly, with no accept-type check. The connection context
 * given at construction is passed on to the JSON row unmarshaller and to both column
 * unmarshallers.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.authentication.JsonAuthParamUnmarshaller;
import com.ralrerix.marketo.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.marketo.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.marketo.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.data.json.JsonDataUnmarshaller;
import com.ralrerix.marketo.cloud.core.data.json.JsonSkeletonColumnUnmarshaller;
import com.ralrerix.marketo.cloud.core.data.json.JsonSkeletonTableUnmarshaller;
import com.ralrerix.marketo.cloud.core.data.xml.XMLDataUnmarshaller;
import com.ralrerix.marketo.cloud.core.data.xml.XMLSkeletonColumnUnmarshaller;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A central place to construct data unmarshallers, based on the accept type of the metadata they are created for.
 */

public class CLMarshallerFactory {
    protected ICLConnectionContext m_context;

    public CLMarshallerFactory(ICLConnectionContext context) {
        m_context = context;
    }

    
    public ICLDataUnmarshaller<Iterator<ICLRow>> createRowUnmarshaller(MStoredProcedureMetadata metadata) throws ErrorException {
        switch (metadata.getProcedureInfo().getResultType()) {
        }
        
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, metadata.getProcedureInfo().getResultType().toString());
    }
    
    public ICLDataUnmarshaller<Iterator<Integer>> createRowCountUnmarshaller(MStoredProcedureMetadata metadata) throws ErrorException {
        // Verify throws when the procedure's result type is not ROWCOUNT, so a caller cannot get a
        // row-count reader for a row-returning procedure. The returned unmarshaller receives no
        // metadata at all.
        Verify.verify(CLProcedureInfo.ResultType.ROWCOUNT.equals(metadata.getProcedureInfo().getResultType()));

        return new TrivialRowCountDataUnmarshaller();
    }

    /**
     * @param metadata table metadata whose read API accept type selects the unmarshaller
     * @param mappingEnabled passed on to the created unmarshaller
     * @return row unmarshaller for the accept type
     * @throws ErrorException if the accept type is not supported
     */
    public ICLDataUnmarshaller<Iterator<ICLRow>> createRowUnmarshaller(MTableMetadata metadata, boolean mappingEnabled) throws  ErrorException {
        // The read API's accept type picks the format. The XML reader gets no connection context,
        // while the JSON reader does, and mappingEnabled goes to both. A type with no case falls
        // out of the switch to the throw below, and a null accept type throws NullPointerException
        // at the switch itself.
        switch (metadata.getReadApi().getAcceptType()) {
            case XML:
                return new XMLDataUnmarshaller(metadata, mappingEnabled);
            case JSON:
                return new JsonDataUnmarshaller(m_context, metadata, mappingEnabled);
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, metadata.getReadApi().getAcceptType().toString());
    }

    public ICLDataUnmarshaller<List<ICLColumnMetadata>> createColumnUnmarshaller(MSkeletonColumnMetadata columnMetadata, List<ICLColumnMetadata> existingColumns) throws  ErrorException {
        // The variable access of the column metadata picks the format. Both readers receive the
        // context and the list of columns that already exist.
        switch (columnMetadata.getVariableAccess().getAcceptType()) {
            case XML:
                return new XMLSkeletonColumnUnmarshaller(m_context, columnMetadata, existingColumns);
            case JSON:
                return new JsonSkeletonColumnUnmarshaller(m_context, columnMetadata, existingColumns);
        }
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, columnMetadata.getVariableAccess().getAcceptType().toString());
    }
    
    public ICLDataUnmarshaller<Iterator<ITableMetadataFactory>> createTableUnmarshaller(MSkeletonTableMetadataTemplate metadataTemplate, Set<CLIdentifier> alreadyExistingTables) {
        // There is no switch here, so every template gets the JSON skeleton table reader, together
        // with the identifiers of tables that already exist.
        return new JsonSkeletonTableUnmarshaller(metadataTemplate, alreadyExistingTables);
    }

    public ICLDataUnmarshaller<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> createAuthParamUnmarshaller(CLTimeStamp now,
            List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> existingParams) {
        // The authentication parameter reader is likewise JSON-only. It receives the current
        // timestamp and the parameters already present.
        return new JsonAuthParamUnmarshaller(now, existingParams);
    }
}
