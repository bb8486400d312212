package com.ralrerix.concur.cloud.core.data.blob;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The BLOB data unmarshaller takes the results from the stored proc / export BLOB 
 * (or SELECT BLOB version) and treats it as BLOB data. 
 * The BLOB data is forwarded up to the client in it's JSON (or XML) form.  
 *
 */
public class BLOBDataUnmarshaller implements ICLDataUnmarshaller<Iterator<ICLRow>>
{
	private final BLOBRowSchema m_schema;
	
	
	/**
	 * Constructs a BLOB unmarshaller with the specified column definitions.
	 * 
	 * @param in_metadata The column definitions
	 * @param in_context The connection context
	 */
	public BLOBDataUnmarshaller(MStoredProcedureMetadata in_metadata, ICLConnectionContext in_context)
	{
		// Columns are built eagerly, so unsupported column types fail here at construction, not
		// when a row is read.
		m_schema = new BLOBRowSchema(in_context, in_metadata);
	}

	
	@Override
	public Iterator<ICLRow> unmarshall(String in_data)
	{
		// The whole BLOB payload always becomes exactly one row.
		ArrayList<ICLRow> row = new ArrayList<>(1);
		row.add(m_schema.createRow(in_data));
		return row.iterator();
	}
}
