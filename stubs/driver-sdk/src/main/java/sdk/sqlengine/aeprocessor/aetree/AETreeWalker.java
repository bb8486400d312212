// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Stand-in (driver SDK): walks a tree depth first, the root first, then each child's subtree in order. */
public class AETreeWalker implements Iterator<IAENode>
{
    private final Deque<IAENode> m_pending = new ArrayDeque<>();

    public AETreeWalker(IAENode root)
    {
        m_pending.push(root);
    }

    @Override
    public boolean hasNext()
    {
        return !m_pending.isEmpty();
    }

    @Override
    public IAENode next()
    {
        if (m_pending.isEmpty())
        {
            throw new NoSuchElementException();
        }
        IAENode node = m_pending.pop();
        for (int i = node.getNumChildren() - 1; 0 <= i; i--)
        {
            m_pending.push(node.getChild(i));
        }
        return node;
    }
}
