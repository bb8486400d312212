package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.common.base.Function;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterators;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;

import java.util.Collections;
import java.util.Iterator;

/**
 * Converts the JSON-formatted response into rows
 */
public class JsonDataUnmarshaller implements ICLDataUnmarshaller<Iterator<ICLRow>> {
	/** Used for deserialization of the JSon results. */ 
	private static final ObjectMapper s_mapper = new ObjectMapper();
	
	/** Object used to deserialize the results from the endpoint. */
	private final ObjectReader m_reader;
	
	/** Schema used to construct rows in the table. */
	private final JsonRowSchema m_schema;

	/** Root of the row documents. */
	private final JsonPointer m_documentRoot;
	
	public JsonDataUnmarshaller(ICLConnectionContext in_context, MTableMetadata in_tableMeta, boolean in_usingListEndpoint) {
		// The document root depends on the endpoint and must match the column pointers chosen for
		// the same endpoint in JsonRowSchema.
		String root = in_tableMeta.getReadApi().getDocumentRoot(in_usingListEndpoint);
		
		m_documentRoot = JsonUtilities.createJsonPointer(root);
		
		m_schema = new JsonRowSchema(in_context, in_tableMeta, in_usingListEndpoint);
			
		m_reader = s_mapper.reader();
	}
	public JsonDataUnmarshaller(MStoredProcedureMetadata in_metadata, ICLConnectionContext m_context) {
		String root;
		// With no columns, the whole response is treated as rows in list mode.
		if ((in_metadata.getColumns().size() == 0)) {
			m_schema = new JsonRowSchema(m_context, in_metadata, true);
			root = "";
		} else if( !in_metadata.getListRoot().equals("") && !((ICLColumnMetadata) in_metadata.getColumns().get(0)).getPath().getPathListResult().equals("")){ //In list format
			m_schema = new JsonRowSchema(m_context, in_metadata, true);
			root = in_metadata.getListRoot();
		}else if( !in_metadata.getItemRoot().equals("") && !((ICLColumnMetadata) in_metadata.getColumns().get(0)).getPath().getPathItemResult().equals("")){ //In item format
			m_schema = new JsonRowSchema(m_context, in_metadata, false);
			root = in_metadata.getItemRoot();			
		}else{
			m_schema = new JsonRowSchema(m_context, in_metadata, true);
			root = in_metadata.getListRoot();
		}
		
		m_documentRoot = JsonUtilities.createJsonPointer(root);
		m_reader = s_mapper.reader();
	}

	@Override
	public Iterator<ICLRow> unmarshall(String in_response) {
		// Deserialize the JSON results into the root node containing all of the rows.
		JsonNode root;
		try {
			// An empty response becomes an empty array, which yields no rows instead of a parse
			// error.
			if (in_response.length() == 0) {
				root = JsonNodeFactory.instance.arrayNode();
			} else {
				root = m_reader.readTree(in_response);
			}
		} catch (Exception e) {
			throw Throwables.propagate(e);
		}

		// transform runs on the node selected by the document root, not on the whole response.
		JsonNode document = this.transform(root.at(m_documentRoot));
		// A missing root or a JSON null root yields no rows.
		if (document.isMissingNode() || document.isNull()) {
			return Collections.emptyIterator();
		} else if (document.isArray()) {
			ArrayNode rowArray = (ArrayNode) document;
			// Rows are created lazily as the iterator advances, so a bad row only fails when it is
			// reached.
			return Iterators.transform(rowArray.elements(), new Function<JsonNode, ICLRow>() {
				@Override
				public ICLRow apply(JsonNode in_node) {
					// Create a row from this node
					return m_schema.createRow(in_node);
				}
			});
		} else {
			// A single object at the root is treated as one row.
			return Iterators.singletonIterator(m_schema.createRow(document));
		}
	}
	
	/**
	 * Gets the ObjectMapper being used for conversions.
	 */
	protected ObjectMapper getObjectMapper() {
		return s_mapper;
	}
	
	/**
	 * Gets the ObjectReader being used for conversions.
	 */
	protected ObjectReader getObjectReader() {
		// An empty pointer would select the whole document anyway, so the reader is returned
		// unchanged.
		if (m_documentRoot.toString().isEmpty()) {
			return m_reader;
		}
		return m_reader.at(m_documentRoot);
	}
	
	/**
	 * Gets the schema used to convert rows.
	 */
	protected JsonRowSchema getRowSchema() {
		return m_schema;
	}
	
	/**
	 * Performs any type of transformation necessary on the document before it
	 * is converted to rows. This class doesn't currently perform any
	 * transformation, but subclasses can override this to perform some sort of
	 * preprocessing step.
	 * 
	 * @param in_document
	 *            The document representing the rows that were returned.
	 * @return The document after it has been transformed.
	 */
	protected JsonNode transform(JsonNode in_document) {
		return in_document;
	}
}
