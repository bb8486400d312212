package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.jdbc.postgresqlbase.SQLTreeNode;

import java.sql.SQLException;

/**
 * Callback for a tree walk; returning false stops the traversal.
 */
public interface BaseSQLTreeTraversalVisitor {
	static final String footprint = "$Revision: #1 $";
	
	/**
	 * Visit a node in the tree.
	 *
	 * @param node the node being visited.
	 * @return true if the caller may continue to traverse the tree, false if the caller may not continue.
	 * Note that this function may throw an SQLException if an error is detected in the SQL expression.
	 */
	boolean visit (SQLTreeNode node, int textStartingPoint) throws SQLException;		
}
