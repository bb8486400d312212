package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a boolean expression (a filter) of the tree. */
public abstract class AEBooleanExpr implements IAENode
{
    public enum AEBooleanType
    {
        AND, OR, NOT, COMPARISON, LIKE_PRED, NULL_PRED, IN_PRED, BOOLEAN_TRUE, EXISTS_PRED, QUANITIFIED_COMPARISON
    }

    private IAENode m_parent;

    public abstract AEBooleanType getType();

    /** Hands this node to the visitor's visit of its own kind. */
    public abstract <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException;

    @Override
    public IAENode getParent()
    {
        return m_parent;
    }

    @Override
    public void setParent(IAENode parent)
    {
        m_parent = parent;
    }

    @Override
    public int getNumChildren()
    {
        return 0;
    }

    @Override
    public IAENode getChild(int index)
    {
        throw new IndexOutOfBoundsException(index);
    }

    /** Makes this node the parent of a child, and hands the child back. */
    protected <T extends IAENode> T adopt(T child)
    {
        if (null != child)
        {
            child.setParent(this);
        }
        return child;
    }
}
