/*
 * Flattens form-field groups in a parsed column listing. The superclass turns the response into a
 * list of object nodes. Each node whose "type" equals FormFieldGroup, ignoring case, is removed,
 * and the elements of its "fields" array are appended to the end of the list. Nodes that are not
 * groups keep their order, and the extracted fields follow them in group order. Appended fields
 * are never revisited, so a group nested inside a group's fields is left as is.
 */
package com.ralrerix.eloqua.cloud.Eloqua;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.Lists;
import com.ralrerix.eloqua.cloud.core.ICLConnectionContext;
import com.ralrerix.eloqua.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.eloqua.cloud.core.data.json.JsonSkeletonColumnUnmarshaller;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EExtractFiledGroupsTableUnmarshaller extends JsonSkeletonColumnUnmarshaller {
	/**
	 * Constants related to json
	 */
	private static final String TYPE = "type";
	private static final String FIELDS = "fields";
	private static final String FORM_FIELD_GROUP = "FormFieldGroup";
	
	/**
	 * @param context
	 * @param metadata
	 * @param columns 
	 */
	public EExtractFiledGroupsTableUnmarshaller(
			ICLConnectionContext context,
			MSkeletonColumnMetadata metadata,
			List<ICLColumnMetadata> columns) {
		super(context, metadata, columns);
	}

	@Override
	protected List<JsonNode> doUnmarshall(String responce) {
		// iter.remove() below requires the list returned by the superclass to be modifiable.
		List<JsonNode> objectNodes = super.doUnmarshall(responce);
		List<JsonNode> importantObjectNodes = new ArrayList<JsonNode>();
		for (Iterator<JsonNode> iter = objectNodes.iterator(); iter.hasNext();) {
			JsonNode objectNode = iter.next();
			// The assertion only runs with assertions enabled. Without it, a node lacking "type"
			// makes get return null, and the next line throws NullPointerException.
			assert objectNode.hasNonNull(TYPE) && objectNode.get(TYPE).isTextual();
			if (FORM_FIELD_GROUP.equalsIgnoreCase(objectNode.get(TYPE).textValue())) {
				// Removing through the iterator and collecting fields in a separate list avoids a
				// ConcurrentModificationException while the loop runs.
				iter.remove();
				// A group whose "fields" is missing or JSON null is dropped without adding
				// anything.
				if (objectNode.hasNonNull(FIELDS)) {
					if (!objectNode.get(FIELDS).isArray()) {
						throw new RuntimeException("Elements/Elements/Fields is not an array.");
					}
					JsonNode fieldArray = objectNode.get(FIELDS);
					importantObjectNodes.addAll(Lists.newArrayList(fieldArray.elements()));
				}
			}
		}
		// Extracted fields are added only after the loop, so they come after every remaining node.
		objectNodes.addAll(importantObjectNodes);
		return objectNodes;
	}
}
