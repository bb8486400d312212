package com.ralrerix.square.dsi.ext.aetree;

import com.ralrerix.square.dsi.CppClassWrapper;

import java.util.ArrayList;

/**
 * <code>AENode</code> is a base class for each of the expressions defined.  The three main classes of 
 * expression objects are
 * <ul>
 * <li><code>AERelationalExpr</code> - relational expressions that return tables
 * <li><code>AEValueExpr</code> - value expressions that support mathematical operation and returns a single value
 * <li><code>AEBooleanExpr</code> - boolean expressions for predicates that define the search conditions
 * </ul>
 */
public abstract class AENode extends CppClassWrapper
{
	/**
	 * -1 marks that the count has not yet been read from native code. Zero is a valid count.
	 */
	private int     m_childCount = -1;
	private AENodeType m_nodeType = AENodeType.INVALID;
	
	/**
	 * Built on the first getChild call and never rebuilt, so the Java child nodes stay identical
	 * across calls.
	 */
	private ArrayList<AENode> m_children = null;
	
	
	/**
	 * Every node has a concrete type; INVALID trips the assertion when assertions are enabled.
	 */
	public AENode( final long objRef, final AENodeType nodeType )
	{
		super(objRef);
		assert(!nodeType.equals(AENodeType.INVALID));
		m_nodeType = nodeType;
	}
	

	/**
	 * Returns the indexed child of the current AENode
	 * 
	 * @param index the index of the child
	 * 
	 * @return the indexed child
	 */
	public AENode getChild(final int index)
	{	
		// All children are created at once on first access, each through the factory so it gets
		// its concrete subclass.
		if (null == m_children)
		{
			m_children = new ArrayList<AENode>();
			// The capacity is preset to the native child count so the list does not grow during
			// filling.
			m_children.ensureCapacity(getChildCount());
			
			for (int i = 0; i < getChildCount(); ++i)
			{
				final long child = getChild(getObjRef(), i);
				//create a node of the correct type then add it
				//to the list
				m_children.add(AENodeFactory.createNode(child));
			}
		}

		// An index at or beyond the count throws IndexOutOfBoundsException. A negative index is
		// rejected by ArrayList.get.
		if (index >= m_children.size())
		{
			throw new IndexOutOfBoundsException();
		}
		
		return m_children.get(index);	
	}
	
	
	/**
	 * Returns the child count of the AENode
	 *  
	 * @return the child count
	 */
	public final int getChildCount()
	{
		if (-1 == m_childCount)
		{
			// Only one native call is made per node; later calls return the cached value.
			m_childCount = getChildCount(getObjRef());
			assert(m_childCount >= 0);
		}
		
		return m_childCount;
	}

	
	/**
	 * Returns the node type of this AENode
	 * 
	 * @return the node type of this AENode
	 */
	public final AENodeType getNodeType()
	{
		return m_nodeType;
	}
	
	
	/**
	 * Returns the node type of this AENode
	 * 
	 * @param objRef Handle to an AENode object
	 * 
	 * @return the node type of this AENode
	 */
	final static native int getNodeType(long objRef);
	/**
	 * Returns the indexed child of the current AENode
	 * 
	 * @param objRef Handle to an AENode object
	 * @param index the index of the child
	 * 
	 * @return the indexed child
	 */
	private final static native long getChild(long objRef, final int index);
	/**
	 * Returns the child count of the AENode
	 * 
	 * @param objRef Handle to an AENode object
	 * 
	 * @return the child count
	 */
	private final static native int getChildCount(long objRef);
}
