/*
 * Turns a DOM NodeList of collection items into a lazy row iterator for a collection child table
 * and passes it, with that table's metadata and logger, to AbstractCollectionTable. Each element
 * is converted into a row by the row schema that belongs to the collection table.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.data.xml.XMLRowSchema;
import com.ralrerix.marketo.shaded.google.common.base.Function;
import com.ralrerix.marketo.shaded.google.common.collect.Iterators;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLCollectionTable extends AbstractCollectionTable {
    
    public XMLCollectionTable(XMLRowSchema in_rowSchema, 
                              NodeList in_collectionItemNodes, 
                              ChildTable in_collectionTableMdef,
                              ILogger in_log) {
        super(fetchRows(in_rowSchema, in_collectionItemNodes, in_collectionTableMdef, in_log),
                in_collectionTableMdef, 
                in_log);
    }

    private static Iterator<ICLRow> fetchRows(final XMLRowSchema in_rowSchema, 
                                              final NodeList in_itemNodes, 
                                              ChildTable in_collectionTableMdef, 
                                              final ILogger in_log) {
        
        LogUtilities.logFunctionEntrance(in_log);
        
        final NodeList nodeList = in_itemNodes;
        // The item count is read once, so the iterator walks exactly that many nodes.
        final int numElements = nodeList.getLength();
        
        Iterator<Element> itemNodesIterator = new Iterator<Element>() {
            
            private int curr = 0;

            @Override
            public boolean hasNext() {
                return this.curr < numElements;
            }

            @Override
            public Element next() {
                // Every item must be an Element; any other node type would raise
                // ClassCastException when it is reached.
                return (Element) nodeList.item(curr++);
            }
        };
        
        // The collection's row schema is looked up once here, not for each item.
        final XMLRowSchema currentRowSchema = in_rowSchema.getVirtualTableCollectionRowSchema(in_collectionTableMdef);
        
        // Iterators.transform is lazy, so each row is created only when the consumer advances to
        // it.
        return Iterators.transform(itemNodesIterator, 
                                   new Function<Element, ICLRow>() {
                                       @Override
                                       public ICLRow apply(Element in_itemNode) {
                                           return currentRowSchema.createRow(in_itemNode);
                                       }
        });
    }

}
