/*
 * Builds a collection table from the elements of a JSON array, turning each element into a row on
 * demand. The row schema for the parent virtual table's collection is looked up once, then applied
 * to each element as the base class iterates.
 */
package com.ralrerix.square.cloud.core.dataengine.table;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.common.base.Function;
import com.google.common.collect.Iterators;
import com.ralrerix.square.cloud.core.data.json.JsonRowSchema;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;

import java.util.Iterator;

public class JsonCollectionTable extends AbstractCollectionTable
{
    public JsonCollectionTable(
        JsonRowSchema allRowRowSchema,
        ArrayNode json,
        ChildTable parentTable,
        ILogger log)
    {
        super(fetchRows(allRowRowSchema, json, parentTable, log), parentTable, log);
    }

    private static Iterator<ICLRow> fetchRows(
        JsonRowSchema allTabelRowSchema,
        ArrayNode json,
        ChildTable parentTable,
        ILogger log)
    {
        LogUtilities.logFunctionEntrance(log);
        // Resolved before iteration so each element reuses one schema; createRow runs only when
        // moveToNextRow pulls that element.
        final JsonRowSchema currentRowSchema = allTabelRowSchema.getVirtualTableCollectionRowSchema(parentTable);
        return Iterators.transform(json.elements(), new Function<JsonNode, ICLRow>()
        {
            @Override
            public ICLRow apply(JsonNode input)
            {
                return currentRowSchema.createRow(input);
            }
        });
    }
}
