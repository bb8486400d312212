/*
 * Picks an unmarshaller implementation for each kind of payload: rows from a table's read API, row
 * counts from a stored procedure, skeleton column and table metadata, and authentication
 * parameters. Table-row and column unmarshallers are chosen by the XML or JSON accept type
 * declared on their metadata. Any other accept type raises a NOT_SUPPORTED_ERR general exception
 * whose message is that type's name. Table-skeleton and auth-parameter unmarshallers are always
 * the JSON implementations. The factory holds no state besides the connection context, so one
 * instance can build any number of unmarshallers.
 */
package com.ralrerix.square.cloud.core.data;

import com.google.common.base.Verify;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.authentication.JsonAuthParamUnmarshaller;
import com.ralrerix.square.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.square.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.square.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.square.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.data.json.JsonDataUnmarshaller;
import com.ralrerix.square.cloud.core.data.json.JsonSkeletonColumnUnmarshaller;
import com.ralrerix.square.cloud.core.data.json.JsonSkeletonTableUnmarshaller;
import com.ralrerix.square.cloud.core.data.xml.XMLDataUnmarshaller;
import com.ralrerix.square.cloud.core.data.xml.XMLSkeletonColumnUnmarshaller;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The factory class which creates <b>un</b>marshallers for different types and
 * formats.
 */
public class CLMarshallerFactory
{
    /**
     * The driver's current environment.
     */
    protected ICLConnectionContext m_context;

    /**
     * The context is passed on to the JSON row unmarshaller and to both column unmarshallers. The
     * XML row, table-skeleton and auth-parameter unmarshallers are built without it.
     */
    public CLMarshallerFactory(ICLConnectionContext context)
    {
        m_context = context;
    }

    public ICLDataUnmarshaller<Iterator<ICLRow>> createRowUnmarshaller(MStoredProcedureMetadata metadata)
            throws ErrorException
    {
        switch (metadata.getProcedureInfo().getResultType()) {
        default:
            throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.NOT_SUPPORTED_ERR, metadata.getProcedureInfo().getResultType().toString());
        }

    }

    public ICLDataUnmarshaller<Iterator<Integer>> createRowCountUnmarshaller(MStoredProcedureMetadata metadata)
            throws ErrorException
    {
        // Only ROWCOUNT procedures are accepted. Any other result type fails with Guava's
        // VerifyException rather than a driver ErrorException, so callers must check the result
        // type first.
        Verify.verify(CLProcedureInfo.ResultType.ROWCOUNT.equals(metadata.getProcedureInfo().getResultType()));
        return new TrivialRowCountDataUnmarshaller();
    }

    public ICLDataUnmarshaller<Iterator<ICLRow>> createRowUnmarshaller(MTableMetadata metadata, boolean hasNext) throws ErrorException
    {

        // The format comes from the read API's accept type, and hasNext is passed through
        // unchanged to whichever unmarshaller is built.
        switch (metadata.getReadApi().getAcceptType()) {
            case XML:
                return new XMLDataUnmarshaller(metadata,hasNext);
            case JSON:
                return new JsonDataUnmarshaller(m_context, metadata,hasNext);
            default:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR,
                    metadata.getReadApi().getAcceptType().toString());
        }
    }

    public ICLDataUnmarshaller<List<ICLColumnMetadata>> createColumnUnmarshaller(
            MSkeletonColumnMetadata columnMetadata, List<ICLColumnMetadata> cols) throws ErrorException
    {
        // Column unmarshallers take their format from the variable access accept type, not from a
        // table's read API. The same metadata can therefore yield XML columns alongside JSON rows.
        switch (columnMetadata.getVariableAccess().getAcceptType()) {
        case XML:
            return new XMLSkeletonColumnUnmarshaller(m_context, columnMetadata, cols);
        case JSON:
            return new JsonSkeletonColumnUnmarshaller(m_context, columnMetadata, cols);
        default:
            throw CLDriver.s_DriverMessages.createGeneralException(
                    CLMessageKey.NOT_SUPPORTED_ERR, columnMetadata.getVariableAccess().getAcceptType().toString());
        }
    }

    public ICLDataUnmarshaller<Iterator<ITableMetadataFactory>> createTableUnmarshaller(
            MSkeletonTableMetadataTemplate metadata, Set<CLIdentifier> aTables)
    {
        // No format check is made here, so table skeletons are always parsed as JSON, whatever the
        // template declares.
        return new JsonSkeletonTableUnmarshaller(metadata, aTables);
    }

    public ICLDataUnmarshaller<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> createAuthParamUnmarshaller(CLTimeStamp timeStamp,List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> parameters){
        // Auth parameters are likewise always parsed as JSON, using the given timestamp and
        // parameter list.
        return new JsonAuthParamUnmarshaller(timeStamp,parameters);
    }
}
