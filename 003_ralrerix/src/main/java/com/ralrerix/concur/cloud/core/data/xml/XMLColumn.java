package com.ralrerix.concur.cloud.core.data.xml;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.blob.BLOBColumn;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.exceptions.ErrorException;

import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Node;

/**
 * One column of an XML row: the node found at the column's path (relative to the row element)
 * gives the text, which is converted to the column's SQL type the same way as a BLOB procedure's
 * cell; a missing node is SQL NULL.
 */
public final class XMLColumn {
    private final XPathExpression m_path;

    private final BLOBColumn m_value;

    private final int m_type;

    private XMLColumn(XPathExpression in_path, BLOBColumn in_value, int in_type) {
        m_path = in_path;
        m_value = in_value;
        m_type = in_type;
    }

    public static XMLColumn create(ICLConnectionContext in_context, ICLColumnMetadata in_column,
                                   String in_documentRoot, boolean in_usingListEndpoint) {
        String columnPath = in_usingListEndpoint ? in_column.getPath().getPathListResult()
                                                 : in_column.getPath().getPathItemResult();
        return new XMLColumn(XMLUtilities.createXPathExpression(columnPath, in_documentRoot),
                             BLOBColumn.create(in_context, in_column),
                             in_column.getTypeInfo().getType());
    }

    public boolean containColumn(Node in_row) {
        return null != XMLUtilities.getNode(in_row, m_path);
    }

    public boolean getData(Node in_row, long in_offset, long in_maxSize, DataWrapper in_dataWrapper, ILogger in_log)
        throws ErrorException {
        Node node = XMLUtilities.getNode(in_row, m_path);
        String text = (null == node) ? null : XMLUtilities.getCurrentNodeTextContent(node);
        if (null == text) {
            in_dataWrapper.setNull(m_type);
            return false;
        }
        return m_value.getData(text, in_offset, in_maxSize, in_dataWrapper, in_log);
    }
}
