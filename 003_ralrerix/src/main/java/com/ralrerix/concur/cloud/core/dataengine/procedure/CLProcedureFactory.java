/*
 * Maps a procedure's type in its metadata to the object that runs it. The three simple types get a
 * CLSimpleStoredProcedure and the three complex types get a CLComplexStoredProcedure.
 * SIMPLE_PLUGIN goes through the data source's plugin factory, and any other type throws a
 * RuntimeException.
 */
package com.ralrerix.concur.cloud.core.dataengine.procedure;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.concur.support.exceptions.ErrorException;

public class CLProcedureFactory {
	protected ICLConnectionContext m_context;

	public CLProcedureFactory(ICLConnectionContext in_context){
		m_context = in_context;
	}
	/**
	 * Builds every procedure with the in_context argument, not the stored m_context.
	 */
	public StoredProcedure create(MStoredProcedureMetadata in_procMeta, ICLConnectionContext in_context) throws ErrorException{
		switch(in_procMeta.getProcedureInfo().getProcedureType()){
		case SIMPLE:
		case SIMPLE_CHUNK_UPLOAD:
		case SIMPLE_CHUNK_DOWNLOAD:

			CLSimpleStoredProcedure simplesp = new CLSimpleStoredProcedure(in_context, in_procMeta);
			
			return simplesp;
		case COMPLEX:
		case COMPLEX_CHUNK_UPLOAD:
		case COMPLEX_CHUNK_DOWNLOAD:
				return new CLComplexStoredProcedure(in_context, in_procMeta);
		case SIMPLE_PLUGIN:
			return in_context.getCloudDataSource().createSimplePluginProcedureFactory(in_context, in_procMeta).createProcedureFactory();
			
		default:
			throw new RuntimeException("NOT IMPLEMENTED");

		}
	}
}
