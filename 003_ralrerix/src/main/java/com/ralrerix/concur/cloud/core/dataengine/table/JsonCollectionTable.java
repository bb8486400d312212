/*
 * Turns a JSON array from a parent row into a collection table. Each array element becomes a row,
 * built with the row schema that the parent schema gives for the child table. The rows are
 * produced lazily through Iterators.transform, so createRow runs only as iteration reaches each
 * element.
 */
package com.ralrerix.concur.cloud.core.dataengine.table;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.common.base.Function;
import com.google.common.collect.Iterators;
import com.ralrerix.concur.cloud.core.data.json.JsonRowSchema;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;

import java.util.Iterator;

public class JsonCollectionTable extends AbstractCollectionTable
{
    
    public JsonCollectionTable(
            JsonRowSchema in_parentRowSchema,
            ArrayNode in_collectionData, 
            ChildTable in_parentTable,
            ILogger in_log)
    {
        // fetchRows has to be static because it is evaluated as an argument to super(...), before
        // the instance exists.
        super(fetchRows(in_parentRowSchema, in_collectionData, in_parentTable, in_log), in_parentTable, in_log);
    }
    
    private static Iterator<ICLRow> fetchRows(
            JsonRowSchema in_parentRowSchema,
            ArrayNode in_collectionData,
            ChildTable in_parentTable,
            ILogger in_log)
    {
        LogUtilities.logFunctionEntrance(in_log);
        
        // The row schema is looked up once for the whole collection and shared by every element's
        // row.
        final JsonRowSchema currentRowSchema = in_parentRowSchema.getVirtualTableCollectionRowSchema(in_parentTable);
        Iterator<ICLRow> rows = Iterators.transform(
        		in_collectionData.elements(),
                new Function<JsonNode, ICLRow>()
                {
                    @Override
                    public ICLRow apply(JsonNode node)
                    {
                        return currentRowSchema.createRow(node);
                    }
                }
        );
        
        return rows;
    }
    
}
