package com.ralrerix.concur.cloud.core.data.xml;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLCollectionTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.cloud.core.dataengine.table.XMLCollectionTable;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.exceptions.ErrorException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One XML element viewed as a table row, with columns read through the shared schema.
 */
public final class XMLRow implements ICLRow {
    private final XMLRowSchema m_schema;

    private final Element m_row;

    public XMLRow(XMLRowSchema in_schema, Element in_row) {
        m_schema = in_schema;
        m_row = in_row;
    }

    @Override
    public boolean getData(int in_column, long in_offset, long in_maxSize, DataWrapper in_dataWrapper, ILogger in_log)
        throws ErrorException {
        return m_schema.getColumn(in_column).getData(m_row, in_offset, in_maxSize, in_dataWrapper, in_log);
    }

    @Override
    public boolean isNullRow() {
        for (XMLColumn column : m_schema.getColumns()) {
            if (null != column && column.containColumn(m_row)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionIndex, ChildTable in_parentTable, ILogger in_log)
        throws ErrorException {
        NodeList nodes = XMLUtilities.getNodes(m_row, m_schema.getVirtualTableCollectionPath(in_collectionIndex));
        // No element for the collection: the row has no child table.
        if (0 == nodes.getLength()) {
            return null;
        }
        return new XMLCollectionTable(m_schema, nodes, in_parentTable, in_log);
    }
}
