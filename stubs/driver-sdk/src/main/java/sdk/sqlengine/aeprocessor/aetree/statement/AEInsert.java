// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import sdk.sqlengine.aeprocessor.aetree.relation.AETable;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): INSERT INTO table [(columns)] rows: the rows come from a relation (a query, VALUES). */
public class AEInsert extends AERowCountStatement
{
    private final AEValueExprList m_insertColumns;
    private final AERelationalExpr m_source;

    public AEInsert(AETable table, AEValueExprList insertColumns, AERelationalExpr source)
    {
        super(table);
        m_insertColumns = insertColumns;
        m_source = source;
        insertColumns.setParent(this);
        source.setParent(this);
    }

    /** The columns written (references to the table's columns); empty where the query names none. */
    public AEValueExprList getInsertColumns()
    {
        return m_insertColumns;
    }

    public AERelationalExpr getRelationalExpr()
    {
        return m_source;
    }

    @Override
    public int getNumChildren()
    {
        return 3;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 1 == index ? m_insertColumns : 2 == index ? m_source : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
