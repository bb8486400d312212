/*
 * Exposes the elements of a DOM node list as the rows of a child collection table. The node list
 * is wrapped in a lazy iterator, and each element becomes a row through the row schema the parent
 * schema returns for this child table. Rows are therefore created only as the base collection
 * table advances the iterator.
 */
package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Function;
import com.google.common.collect.Iterators;
import com.ralrerix.square.cloud.core.data.xml.XMLRowSchema;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLCollectionTable  extends AbstractCollectionTable {
    public XMLCollectionTable(XMLRowSchema parentRowSchema, NodeList nodes, ChildTable metadata, ILogger log) {
        super(fetchRows(parentRowSchema, nodes, metadata, log), metadata, log);
    }

    private static Iterator<ICLRow> fetchRows(XMLRowSchema parentRowSchema,
    		                                  NodeList nodes,
    		                                  ChildTable metadata,
    		                                  ILogger log) {
        LogUtilities.logFunctionEntrance(log);
        final NodeList nodelst = nodes;
        final int numElements = nodelst.getLength();
        // Each node is cast to Element, so a non-element node raises ClassCastException when it is
        // reached.
        final Iterator<Element> nodeIt = new Iterator<Element>() {

            private int curr = 0;

            @Override
            public boolean hasNext() {
                // The length is captured once when fetchRows runs, and next advances curr past
                // each returned item.
                return curr < numElements;
            }

            @Override
            public Element next() {
                return (Element) nodelst.item(curr++);
            }
        };
        
        // The child row schema is looked up once, before iteration, and is shared by every row
        // created.
        final XMLRowSchema currentRowSchema = parentRowSchema.getVirtualTableCollectionRowSchema(metadata);
        
        return Iterators.transform(nodeIt,
                new Function<Element, ICLRow>() {
            @Override
            public ICLRow apply(Element elem) {
                return currentRowSchema.createRow(elem);
            }
        });
     }
}
