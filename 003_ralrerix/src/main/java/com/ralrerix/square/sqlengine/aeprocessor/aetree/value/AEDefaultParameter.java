/*
 * Models a stored-procedure argument left to its default, as a leaf node with no children. Its
 * column metadata stays null until updateColumn runs. That method finds the node's position in its
 * parent argument list and takes the type from the procedure's expected parameter metadata at that
 * position. A copy refers to the same column object, and equivalence holds only for the very same
 * instance.
 */
package com.ralrerix.square.sqlengine.aeprocessor.aetree.value;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AEProcedure;
import com.ralrerix.square.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;

public class AEDefaultParameter extends AEValueExpr
{
    /**
     * Null until updateColumn is called, and getColumn returns it unchanged, so callers reading it
     * earlier get null.
     */
    IColumn      m_colMetadata   =  null;


    public AEDefaultParameter( ) throws ErrorException
    {
    }

    private AEDefaultParameter( AEDefaultParameter other )
    {
        m_colMetadata = other.m_colMetadata;
    }

    @Override
    public <T> T acceptVisitor( IAENodeVisitor<T> visitor ) throws ErrorException
    {
        return visitor.visit( this );
    }

    @Override
    public Iterator<? extends IAENode> getChildItr()
    {
        return Collections.<IAENode>emptyList().iterator();
    }

    @Override
    public int getNumChildren()
    {
        return 0;
    }

    @Override
    public boolean isEquivalent( IAENode aaNode )
    {
        // Identity only, so even a copy made by copy() is not equivalent to its source.
        return aaNode == this;
    }

    @Override
    public IColumn getColumn()
    {
        return m_colMetadata;
    }

    @Override
    public AEValueExpr copy()
    {
        return new AEDefaultParameter( this );
    }

    @Override
    public void updateColumn() throws ErrorException
    {
        assert getParent() instanceof AEValueExprList;
        assert getParent().getParent() instanceof AEProcedure;

        AEValueExprList holder = (AEValueExprList) getParent();
        AEProcedure parent = (AEProcedure) holder.getParent();
        // Precondition: the node sits in an AEValueExprList directly under an AEProcedure. The
        // index findNode reports is used directly into the expected-parameter list, so argument
        // order must match parameter order.
        int betaposition = holder.findNode(this);

        ProcedureParameterMetadata paramMd = parent.getAllExpectedProcParamMeta().get(betaposition);

        // Replaces any earlier metadata, so calling this again after the node moves to another
        // slot picks up that slot's type.
        m_colMetadata = new ColumnMetadata(paramMd.getTypeMetadata());
        
    }
}
