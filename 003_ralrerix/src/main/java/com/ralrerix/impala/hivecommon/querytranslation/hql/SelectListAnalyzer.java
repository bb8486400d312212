package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AEDefaultVisitor;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AECrossJoin;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEJoin;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEProject;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class will determine whether a select list can be replaced with a star. A select list can be replaced with a
 * star when all of the following are true:<br>
 * <br>
 * <li>Select list contains only column references.</li> <li>Select list contains <em>all</em> columns from all relations
 * in the join tree or the project.</li> <li>Columns in select list are <em>sorted</em> by FROM clause.</li> <li>Name,
 * table and schema are as expected for each column in select list.</li> <br>
 * For example, consider the following query:<br>
 * <br>
 * SELECT C.a, T1.b, T2.b, T1.c, T2.c FROM C INNER JOIN T1 ON C.a = T1.a INNER JOIN T2 ON C.a = T2.a;<br>
 * <br>
 * C.a, T1.b, T2.b, T1.c, T2.c can be replaced with a star since all columns are selected (C.a, T1.b, T2.b, T1.c, T2.c)
 * and the column order is preserved.<br>
 * <br>
 * Whereas for this query:<br>
 * <br>
 * SELECT T1.b, T1.c, C.a, T2.c FROM C INNER JOIN T1 ON C.a = T1.a INNER JOIN T2 ON C.a = T2.a;<br>
 * <br>
 * The select list is out of order and not all columns were selected.
 */
public class SelectListAnalyzer extends AEDefaultVisitor<Void>
{
    private ArrayList<AETable> m_tables = new ArrayList<AETable>();
    private int m_numColumns;
    private boolean m_canReplaceListWithStar = true;

    /**
     * Create a SelectListAnalyzer
     * @param aeProject AEProject with a non-empty select list and optional AERename children
     * @throws ErrorException 
     */
    public SelectListAnalyzer(AEProject aeProject) throws ErrorException
    {
        aeProject.acceptVisitor(this);
    }

    @Override
    public Void visit(AEValueExprList aeValueExprList) throws ErrorException
    {
        visitChildren(aeValueExprList);
        return null;
    }

    @Override
    public Void visit(AEProject aeProject) throws ErrorException
    {
        // Only the first child, the relation, is walked. The select list itself is checked against
        // table metadata below.
        IAENode child = aeProject.getChildItr().next();
        child.acceptVisitor(this);

        // If we can't merge the columns into a star, the answer is false
        if (m_numColumns != aeProject.getColumnCount())
        {
            m_canReplaceListWithStar = false;
            return null;
        }

        // Ensure that column order in select list is preserved
        int columnNum = 0;
        // Tables are compared in the order the join was visited, left child before right, which
        // matches FROM-clause order.
        for (AETable table : m_tables)
        {
            String tableName = table.getBaseTableName();
            String schemaName = table.getSchemaName();
            for (int i = 0; i < table.getColumnCount(); ++i, ++columnNum)
            {
                IColumn baseColumn = table.getBaseColumn(i);
                IColumn selectListColumn = aeProject.getColumn(columnNum);

                // If column order in select list is unexpected, the answer is false. Names, tables, schemas and the
                // ordering of each must match.
                if (!baseColumn.getName().equalsIgnoreCase(selectListColumn.getName()) //
                        || !tableName.equalsIgnoreCase(selectListColumn.getTableName()) //
                        || !hasMatchingSchemaName(selectListColumn.getSchemaName(), schemaName))
                {
                    m_canReplaceListWithStar = false;
                    return null;
                }
            }
        }

        return null;
    }

    @Override
    public Void visit(AECrossJoin aeCrossJoin) throws ErrorException
    {
        visitChildren(aeCrossJoin);
        return null;
    }

    @Override
    public Void visit(AEJoin aeJoin) throws ErrorException
    {
        Iterator<? extends IAENode> iter = aeJoin.getChildItr();
        iter.next().acceptVisitor(this);
        iter.next().acceptVisitor(this);

        return null;
    }

    @Override
    public Void visit(AETable aeTable) throws ErrorException
    {
        m_tables.add(aeTable);
        m_numColumns += aeTable.getColumnCount();

        return null;
    }

    @Override
    public Void defaultVisit(IAENode aeNode) throws ErrorException
    {
        // A filter, subquery or any other relation under the project therefore rules out the star.
        m_canReplaceListWithStar = false;
        return null;
    }

    /**
     * Get whether select list can be replaced with a star
     * @return True iff select list can be replaced with a star
     */
    public boolean canReplaceListWithStar()
    {
        return m_canReplaceListWithStar;
    }

    /**
     * Checks if specified schema names match
     * @param schemaName1 first schema in question
     * @param schemaName2 second schema in question
     * @return True iff schema names match with difference of empty string signifying default
     */
    private boolean hasMatchingSchemaName(String schemaName1, String schemaName2)
    {
        // If case-insensitive names match
        if (schemaName1.equalsIgnoreCase(schemaName2))
        {
            return true;
        }
        // If first is empty and second is default
        else if (schemaName1.length() == 0 && schemaName2.equalsIgnoreCase("default"))
        {
            return true;
        }
        // If second is empty and first is default
        else if (schemaName2.length() == 0 && schemaName1.equalsIgnoreCase("default"))
        {
            return true;
        }
        return false;
    }

    /**
     * Visits the children of the provided AE node
     * @param aeNode AE node whose children will invoke callbacks
     * @throws ErrorException 
     */
    private void visitChildren(IAENode aeNode) throws ErrorException
    {
        for (Iterator<? extends IAENode> iter = aeNode.getChildItr(); iter.hasNext();)
        {
            iter.next().acceptVisitor(this);
        }
    }
}
