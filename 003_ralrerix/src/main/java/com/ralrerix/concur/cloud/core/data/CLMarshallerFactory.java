/*
 * Picks the unmarshaller that turns a response body into rows, a row count, column or table
 * metadata, or auth parameters, based on the result type or accept type in the given metadata. The
 * connection context given at construction goes to the JSON, BLOB, CSV and column unmarshallers;
 * the XML row, table and auth unmarshallers are built without it. Unsupported types end in a
 * NOT_SUPPORTED_ERR exception, never a null return.
 */
package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Verify;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.authentication.JsonAuthParamUnmarshaller;
import com.ralrerix.concur.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.blob.BLOBDataUnmarshaller;
import com.ralrerix.concur.cloud.core.data.csv.CSVDataUnmarshaller;
import com.ralrerix.concur.cloud.core.data.json.JsonDataUnmarshaller;
import com.ralrerix.concur.cloud.core.data.json.JsonSkeletonColumnUnmarshaller;
import com.ralrerix.concur.cloud.core.data.json.JsonSkeletonTableUnmarshaller;
import com.ralrerix.concur.cloud.core.data.xml.XMLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.data.xml.XMLSkeletonColumnUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Factory for creating unmarshaller objects.
 */
public class CLMarshallerFactory {
	
	/**
	 * Handed to the unmarshallers that take a context; protected and non-final, so subclasses can
	 * reach it.
	 */
	protected ICLConnectionContext m_context;

	public CLMarshallerFactory(final ICLConnectionContext in_context) {
		m_context = in_context;
	}
	
	/**
	 * Row unmarshaller for a stored procedure, chosen by the procedure's declared result type.
	 */
	public ICLDataUnmarshaller<Iterator<ICLRow>> createRowUnmarshaller(
			final MStoredProcedureMetadata in_metadata) throws ErrorException {
		switch (in_metadata.getProcedureInfo().getResultType()) {
		case XMLTABLE:
			// Stored procedure XML results always pass true here, where the table variant passes
			// the caller's flag.
			return new XMLDataUnmarshaller(in_metadata, true);

		case JSONTABLE:
			return new JsonDataUnmarshaller(in_metadata, m_context);
			
		// Single-cell and BLOB results share one unmarshaller.
		case SINGLECELL:
		case BLOB:
			return new BLOBDataUnmarshaller(in_metadata, m_context);
			
		case CSVTABLE:
			return new CSVDataUnmarshaller(in_metadata, m_context);

		// Any result type not listed, including ROWCOUNT, which createRowCountUnmarshaller
		// handles, ends here.
		default:
			throw CLDriver.s_DriverMessages.createGeneralException(
					CLMessageKey.NOT_SUPPORTED_ERR, in_metadata
							.getProcedureInfo().getResultType().toString());
		}
	}

	public ICLDataUnmarshaller<Iterator<Integer>> createRowCountUnmarshaller(
			final MStoredProcedureMetadata in_metadata) throws ErrorException {
		// Precondition: only ROWCOUNT procedures may ask for a count unmarshaller; otherwise
		// Verify throws VerifyException.
		Verify.verify(CLProcedureInfo.ResultType.ROWCOUNT.equals(in_metadata.getProcedureInfo()
				.getResultType()));
		return new TrivialRowCountDataUnmarshaller();
	}

	/**
	 * Table rows are chosen by the read API's accept type; in_usingListEndpoint is passed through
	 * unchanged.
	 */
	public ICLDataUnmarshaller<Iterator<ICLRow>> createRowUnmarshaller(
			MTableMetadata in_metadata, final boolean in_usingListEndpoint)
			throws ErrorException {
		switch (in_metadata.getReadApi().getAcceptType()) {
		case XML:
			return new XMLDataUnmarshaller(in_metadata, in_usingListEndpoint);

		case JSON:
			// This JSON constructor takes the context first, unlike the stored-procedure variant.
			return new JsonDataUnmarshaller(this.m_context, in_metadata, in_usingListEndpoint);

		default:
			throw CLDriver.s_DriverMessages.createGeneralException(
					CLMessageKey.NOT_SUPPORTED_ERR, in_metadata.getReadApi()
							.getAcceptType().toString());
		}
	}
	
	/**
	 * Column unmarshaller for a skeleton column, chosen by the accept type of its variable access;
	 * the existing columns are passed along to it.
	 */
	public ICLDataUnmarshaller<List<ICLColumnMetadata>> createColumnUnmarshaller(
			MSkeletonColumnMetadata in_skeletonCol,
			final List<ICLColumnMetadata> in_existingCols)
			throws ErrorException {
		switch (in_skeletonCol.getVariableAccess().getAcceptType()) {
		case XML:
			return new XMLSkeletonColumnUnmarshaller(this.m_context,
					in_skeletonCol, in_existingCols);

		case JSON:
			return new JsonSkeletonColumnUnmarshaller(this.m_context,
					in_skeletonCol, in_existingCols);

		default:
			throw CLDriver.s_DriverMessages.createGeneralException(
					CLMessageKey.NOT_SUPPORTED_ERR, in_skeletonCol
							.getVariableAccess().getAcceptType().toString());
		}
	}

	/**
	 * Tables are only read from JSON: no accept type is checked and no ErrorException can be
	 * thrown.
	 */
	public ICLDataUnmarshaller<Iterator<ITableMetadataFactory>> createTableUnmarshaller(
			MSkeletonTableMetadataTemplate in_skeletonTableTemplate,
			final Set<CLIdentifier> in_existingTableIds) {
		return new JsonSkeletonTableUnmarshaller(in_skeletonTableTemplate,
				in_existingTableIds);
	}
	
	/**
	 * Auth parameter unmarshaller, JSON only, built from the expiry info and parameter list
	 * without the connection context.
	 */
	public ICLDataUnmarshaller<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> createAuthParamUnmarshaller(final CLTimeStamp expiryTimeInfo, final List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> in_paramList) {
		return new JsonAuthParamUnmarshaller(expiryTimeInfo, in_paramList);
	}
}
