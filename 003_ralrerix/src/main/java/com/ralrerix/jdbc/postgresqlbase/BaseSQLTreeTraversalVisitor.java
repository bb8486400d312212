package com.ralrerix.jdbc.postgresqlbase;

import java.sql.SQLException;

/**
 * Callback for walking SQLTreeNode trees, given each node's nesting depth. Returning false skips
 * that node's children.
 */
public interface BaseSQLTreeTraversalVisitor {
	public static final String footprint = "$Revision: #1 $";
	
    /**
     *
     * @param     tn the node being visited
     * @param     depth the nesting level for this node
     *
     * @return    whether child nodes should be traversed.returns true to process child nodes.
     */
    public boolean visitNode(SQLTreeNode tn, int depth) throws SQLException;


}
