// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a node of the algebraic expression tree a query is built into. */
public interface IAENode
{
    IAENode getParent();

    void setParent(IAENode parent);

    int getNumChildren();

    IAENode getChild(int index);

    /** Hands the node to the visitor's method for its class. */
    <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException;

    default Iterator<IAENode> getChildItr()
    {
        return children(this).iterator();
    }

    /** The child at the index among the given children, in order. */
    static IAENode childAt(int index, IAENode... children)
    {
        if (0 > index || children.length <= index)
        {
            throw new IndexOutOfBoundsException(index);
        }
        return children[index];
    }

    /** The node's children, in order. */
    static List<IAENode> children(IAENode node)
    {
        List<IAENode> children = new ArrayList<>();
        for (int i = 0; i < node.getNumChildren(); i++)
        {
            children.add(node.getChild(i));
        }
        return children;
    }

    /** The node as a log line shows it: its class. */
    default String getLogString()
    {
        return getClass().getSimpleName();
    }
}
