/*
 * Base of the tree node classes: it holds the native reference through CppClassWrapper and a node
 * type fixed at construction. Child count and child nodes are fetched from the native side only on
 * first use and cached, each child being wrapped through AENodeFactory.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

import com.ralrerix.servicenow.dsi.CppClassWrapper;

import java.util.ArrayList;

public abstract class AENode extends CppClassWrapper {

  public AENode(long objRef, AENodeType type) {
    super(objRef);
    assert !type.equals(AENodeType.INVALID);
    m_nodeType = type;
  }

  /**
   * First call builds the whole child list at once; e.g. with three children, getChild(1) wraps
   * all three and returns the second, and getChild(3) throws IndexOutOfBoundsException.
   */
  public AENode getChild(int childNum) {
    if (null == m_children) {
      m_children = new ArrayList<AENode>();
      m_children.ensureCapacity(getChildCount());
      
      for (int i = 0; i < getChildCount(); ++i) {
        long objRefChild = getChild(getObjRef(), i);
        AENode child = AENodeFactory.createNode(objRefChild);
        m_children.add(child);
      }
    }
        
    if (childNum >= m_children.size()) {
      throw new IndexOutOfBoundsException();
    }
        
    return m_children.get(childNum);
  }

  public final AENodeType getNodeType() { 
    return m_nodeType; 
  }

  public final int getChildCount() {
    if (-1 == m_childCount) {
      m_childCount = getChildCount(getObjRef());
      assert 0 <= m_childCount;
    }

    return m_childCount;
  }

  final static native int getNodeType(long connectionRef);

  private static final native long getChild(long objectRef, int childNum);
  private static final native int getChildCount(long objectRef);

  private int m_childCount = -1;
  private AENodeType m_nodeType = AENodeType.INVALID;
  private ArrayList<AENode> m_children = null;
};
