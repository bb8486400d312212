package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.data.json.JsonRowSchema;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.ArrayNode;
import com.ralrerix.marketo.shaded.google.common.base.Function;
import com.ralrerix.marketo.shaded.google.common.collect.Iterators;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;

import java.util.Iterator;

/**
 * JsonCollectionTable represents a logic table from the result of JSON response.
 */
public class JsonCollectionTable extends AbstractCollectionTable {

    /**
     * Creates a JsonCollectionTable using json data details and a {@link JsonRowSchema} row factory
     *
     * @param schema
     *            The schema to produce {@code ICLRow} from the values in {@code rows}
     *   @param rows
     *            {@code ArrayNode} that contains {@code JsonNode} that will be associated with
     *            the produced {@code ICLRow}.
     *  @param table
     *            The child table this collection belongs to
     *  @param log
     *            The ILogger instance for logging
     */
    public JsonCollectionTable(final JsonRowSchema schema, final ArrayNode rows, final ChildTable table, final ILogger log) {
        // Rows are produced lazily from the JSON array, so each row is created only when the
        // cursor advances.
        super(fetchRows(schema, rows, table, log), table, log);
    }

    private static Iterator<ICLRow> fetchRows(final JsonRowSchema schema, final ArrayNode jsonNode, final ChildTable table, final ILogger log) {
        LogUtilities.logFunctionEntrance(log);

        // The schema for this child table is resolved once, not per row.
        final JsonRowSchema currentRowSchema = schema.getVirtualTableCollectionRowSchema(table);
        return Iterators.transform(jsonNode.elements(), new Function<JsonNode, ICLRow>() {
            @Override
            public ICLRow apply(final JsonNode node)  {
                return currentRowSchema.createRow(node);
            }
        });
    }
}
/* vim: set ts=4 expandtab sw=4 sts=4: */
