/*
 * Turns a JSON array response into rows whose columns come from each record's "fieldValues" list
 * rather than from fixed keys. unmarshall parses the body and returns no rows for a missing or
 * null root. Any root that is not an array throws RuntimeException. Each array element is then
 * mapped to a new object node keyed by field id, which the row schema turns into a row. The
 * mapping runs lazily as the returned iterator is consumed, so per-row failures surface during
 * iteration rather than in unmarshall.
 */
package com.ralrerix.eloqua.cloud.Eloqua;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.google.common.base.Function;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterators;
import com.ralrerix.eloqua.cloud.core.ICLConnectionContext;
import com.ralrerix.eloqua.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.eloqua.cloud.core.data.json.JsonDataUnmarshaller;
import com.ralrerix.eloqua.cloud.core.dataengine.table.ICLRow;

import java.util.Collections;
import java.util.Iterator;

public class EMapDynamicColDataUnmarshaller extends JsonDataUnmarshaller {

	/**
	 * Constants related to json
	 */
	private static final String ID = "id";
	private static final String VALUE = "value";
	private static final String FIELD_VALUES = "fieldValues";
	
	public EMapDynamicColDataUnmarshaller(ICLConnectionContext context, MTableMetadata metadata, boolean allColumnsRequested) {
		super(context, metadata, allColumnsRequested);
	}
	
	@Override
	public Iterator<ICLRow> unmarshall(String responseBody) {
		final JsonNode listRootNode;
		try {
			listRootNode = getObjectReader().readTree(responseBody);
		} catch (Exception ex) {
			// Throwables.propagate rethrows unchecked exceptions as they are and wraps checked
			// ones in a RuntimeException.
			throw Throwables.propagate(ex);
		}
		final JsonNode allRowNodes;
		// An absent or JSON-null root yields an empty result instead of an error.
		if (listRootNode.isMissingNode() || listRootNode.isNull()) {
			return Collections.emptyIterator();
		} else if (listRootNode.isArray()) {
			allRowNodes = (ArrayNode)listRootNode;
		} else {
			throw new RuntimeException("The \"ListRoot\" in row is not an array.");
		}
		// Use the iterator of a Transform Container (a.k.a. Collection View)
		return Iterators.transform(allRowNodes.elements(),
				new Function<JsonNode, ICLRow>() {
					@Override
					public ICLRow apply(JsonNode rowNode) {
						// This is checked only with assertions enabled. Otherwise a row without
						// "fieldValues" fails with NullPointerException on the next line.
						assert rowNode.hasNonNull(FIELD_VALUES) && rowNode.get(FIELD_VALUES).isArray();
						
						final Iterator<JsonNode> eachFieldValue = rowNode.get(FIELD_VALUES).elements();
						ObjectNode node = new ObjectNode(JsonNodeFactory.instance);
						while (eachFieldValue.hasNext()) {
							JsonNode fieldValue = eachFieldValue.next();
							// For example, fieldValues [{"id":"100","value":"a"},{"id":"200"}]
							// gives {"100":"a","200":null}. A repeated id replaces the earlier
							// entry. A value that is not a text node makes the cast throw
							// ClassCastException.
							node.set(fieldValue.get(ID).textValue(), fieldValue.hasNonNull(VALUE) ? (TextNode)fieldValue.get(VALUE) : null);
						}
						// The id-keyed node is handed to the row schema, so ids in the response
						// must match what the schema expects.
						return getRowSchema().createRow(node);
					}
				});
	}

}
