package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AERowCountStatement;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEStatements;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.IAEStatement;

import java.util.Iterator;

/**
 * Tells whether a query is simple: one statement that reads one table (so joins nothing) and
 * changes no rows. The result columns of such a query are those of its table, so its prepared metadata
 * needs no LIMIT 0 run on the server.
 */
public final class SimpleQueryAnalyzer
{
    private SimpleQueryAnalyzer()
    {
    }

    public static boolean isSimpleQuery(AEStatements statements)
    {
        Iterator<IAEStatement> itr = statements.getStatementItr();
        // An empty statement list is not simple.
        if (!itr.hasNext())
        {
            return false;
        }
        IAEStatement statement = itr.next();
        // A second statement, a row-count statement, or a table count other than one (0 for a
        // query with no FROM, 2 for a join) gives false.
        return !itr.hasNext() && !(statement instanceof AERowCountStatement) && 1 == countTables(statement);
    }

    /** The tables the tree reads. */
    private static int countTables(IAENode node)
    {
        // Counts every AETable in the subtree, subqueries included, so a table joined to itself or
        // read again in a subquery counts twice.
        int tables = (node instanceof AETable) ? 1 : 0;
        for (int i = 0; i < node.getNumChildren(); i++)
        {
            tables += countTables(node.getChild(i));
        }
        return tables;
    }
}
