/*
 * Describes how rows of one table are read from an XML result: the column parsers, held as an
 * array, and the XPath expressions that locate each virtual table's collection. There are three
 * shapes. A table schema builds both from table metadata; a virtual-table schema takes its columns
 * from the child table and reuses its parent's collection map; a stored-procedure schema has
 * columns only and a null map. Child schemas are made on demand by
 * getVirtualTableCollectionRowSchema and cached by table id, and createRow wraps an element
 * together with this schema as an XMLRow.
 */
package com.ralrerix.concur.cloud.core.data.xml;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MResultPathInfoMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ChildTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Element;

/**
 * Provides methods to get information related when parsing an XML result from
 * an endpoint.
 *
 */
public class XMLRowSchema {
    /**
     * Indexed like the column metadata; slots for referenced columns stay null.
     */
    private final XMLColumn[] m_columns;

    /**
     * Maps a virtual table id to the expression that finds its collection; null for stored
     * procedures, and shared as-is with child schemas.
     */
    private final Map<CLIdentifier, XPathExpression> m_virtualTableCollections;

    /**
     * Child schemas built so far, keyed by the child table's metadata id.
     */
    private final Map<CLIdentifier, XMLRowSchema> m_virtualTableCollectionRowSchema= new HashMap<>();

    public XMLRowSchema(ICLConnectionContext in_context, MTableMetadata in_table, boolean in_usingListEndpoint) {
        m_columns = initializeColumns(in_context, in_table,in_usingListEndpoint);
        m_virtualTableCollections = initializeVirtualTableCollections(in_table,in_usingListEndpoint);
    }

    public XMLRowSchema(ChildTable in_virtualTable, XMLRowSchema in_parentRowSchema, boolean in_usingListEndpoint) 
    {
        m_columns = initializeColumns (in_virtualTable,in_usingListEndpoint);
        // use the same values for the virtual-table collections as in the
        // parent
        m_virtualTableCollections = in_parentRowSchema.getVirtualTableCollection();
    }

    //stored procedure result schema
    public XMLRowSchema(ICLConnectionContext connContext, MStoredProcedureMetadata in_metadata, boolean in_usingListEndpoint) {
         m_columns = initializeColumns(connContext, in_metadata,in_usingListEndpoint);
         m_virtualTableCollections = null; //stored procedure don't have virtual tables
    }
    
    public XMLColumn[] getColumns() {
        return m_columns;
    }

    public XMLColumn getColumn(int in_column) {
        // Null slots exist only for referenced columns, which initializeColumns skips.
        if (m_columns[in_column] == null) {
            // This is only a problem in the case that we have a full schema
            // without actual columns. Otherwise it is also a bad error as
            // it shouldn't have been possible to call this method.
            throw new RuntimeException("Cannot get a JsonColumn for a "
                            + "referenced column.");
        } else {
            return m_columns[in_column];
        }
    }

    public Map<CLIdentifier, XPathExpression> getVirtualTableCollection() {
        // Returns the map itself, which child schemas then keep as their own.
        return m_virtualTableCollections;
    }

    public XPathExpression getVirtualTableCollectionPath(
                                         CLIdentifier in_Identifier) {
        return m_virtualTableCollections.get(in_Identifier);
    }

    public XMLRowSchema getVirtualTableCollectionRowSchema(ChildTable parentTable) {
        // A child schema is built once per id and reused; it always uses the non-list path,
        // whatever this schema was built with.
        if(!m_virtualTableCollectionRowSchema.containsKey(parentTable.getMetadata().getId())) {
            m_virtualTableCollectionRowSchema.put(parentTable.getMetadata().getId(), new XMLRowSchema(parentTable, this,false));
        }
        return m_virtualTableCollectionRowSchema.get(parentTable.getMetadata().getId());
    }

    /**
     * Initializes the Map of virtual table ids to the XPathExpressions to
     * fetch them.
     */
    private Map<CLIdentifier, XPathExpression> initializeVirtualTableCollections(
                    MTableMetadata in_table, boolean in_usingListEndpoint) {
        Map<CLIdentifier, XPathExpression> result = new HashMap<>();
        for (Map.Entry<CLIdentifier, MResultPathInfoMetadata> virtualTable : 
             in_table.getVirtualTables().entrySet()) {
            CLIdentifier id = virtualTable.getKey();
            // Nested virtual tables use their path alone with no document root, while the others
            // are anchored at the read API's document root for the chosen endpoint kind.
            boolean isNestedVirtualTable = in_table.getNestedVirtualTables()
                                                  .contains(id.toString());
            result.put(id, createXPathExpression(virtualTable.getValue()
                       .getPath(in_usingListEndpoint),in_table.getReadApi()
                       .getDocumentRoot(in_usingListEndpoint),isNestedVirtualTable));
        }
        return result;
    }

    /**
     * Initialize the Column information for this Table.
     */
    private XMLColumn[] initializeColumns(ICLConnectionContext in_context,
                                          MTableMetadata in_table, boolean in_usingListEndpoint) {
        // Every column path is built against this root, which depends on whether the list endpoint
        // is used.
        String documentRoot = in_table.getReadApi().getDocumentRoot(in_usingListEndpoint);
        List<ICLColumnMetadata> columns = in_table.getColumns();
        XMLColumn[] result = new XMLColumn[columns.size()];
        boolean hasNonReferencedColumn = false;
        for (int i = 0; i < columns.size(); i++) {
            ICLColumnMetadata currCol = columns.get(i);
            // Referenced columns get no XMLColumn, so their slots stay null and getColumn refuses
            // them.
            if (!currCol.isReferencedColumn()) {
                result[i] = XMLColumn.create(in_context, currCol, documentRoot, in_usingListEndpoint);
                assert (result[i] != null);
                hasNonReferencedColumn = true;
            }
        }
        // A table made only of referenced columns is rejected, so each table schema has at least
        // one real column.
        if (!hasNonReferencedColumn) {
            throw new RuntimeException("At least one column must not be a "
                                 + "referenced column.");
        }
        return result;
    }
    //Initialize the Column information for a stored procedure
    private XMLColumn[] initializeColumns(ICLConnectionContext connContext, MStoredProcedureMetadata in_metadata, boolean in_usingListEndpoint){
        // Stored procedures always anchor their columns at the list root, whatever
        // in_usingListEndpoint says.
        String documentRoot = in_metadata.getListRoot();
        List<ICLColumnMetadata> columns = in_metadata.getColumns();
        XMLColumn[] result = new XMLColumn[columns.size()];
        boolean hasNonReferencedColumn = false;
        for (int i = 0; i < columns.size(); i++) {
            ICLColumnMetadata currCol = columns.get(i);
            if (!currCol.isReferencedColumn()) {
                result[i] = XMLColumn.create(connContext, currCol, documentRoot,in_usingListEndpoint);
                assert (result[i] != null);
                hasNonReferencedColumn = true;
            }
        }
        if (!hasNonReferencedColumn) {
            throw new RuntimeException("At least one column must not be a "
                                 + "referenced column.");
        }
        return result;
    }

    /**
     * Initialize the Column information for this virtual Table.
     */
    private XMLColumn[] initializeColumns(ChildTable in_virtualTable, boolean in_usingListEndpoint) {
        List<ICLColumnMetadata> columns = in_virtualTable.getMetadata().getColumns();
        // The first getUnValidColumnCount columns are skipped; with 5 columns and 2 not valid, the
        // array holds columns 2, 3 and 4 at positions 0, 1 and 2.
        int XMLColumnSize = columns.size() - in_virtualTable.getUnValidColumnCount();
        XMLColumn[] result = new XMLColumn[XMLColumnSize];
        for (int i = 0; i < XMLColumnSize; i++)
        {
            // Columns here are created with an empty document root, unlike the table and
            // stored-procedure columns.
            result[i] = XMLColumn.create(in_virtualTable.getMetadata().getConnContext(), 
                            columns.get(i + in_virtualTable.getUnValidColumnCount()), "",in_usingListEndpoint);
        }
        return result;
    }

    private XPathExpression createXPathExpression(String in_xmlPath,
                                                  String in_root,
                                                  boolean in_isRelative) {
        // A relative expression is compiled from the path alone; otherwise XMLUtilities combines
        // the path with the root.
        if (in_isRelative) {
            return XMLUtilities.createXPathExpression(in_xmlPath);
        } else {
            return XMLUtilities.createXPathExpression(in_xmlPath, in_root);
        }
    }

    public ICLRow createRow (Element in_row) {
	return new XMLRow(this,in_row);
     }
}
