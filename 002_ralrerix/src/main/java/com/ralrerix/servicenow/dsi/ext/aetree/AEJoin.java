/*
 * Binary relational node tagged RX_JOIN with a JoinType fixed at construction and asserted not
 * INVALID, and a join condition built lazily from the native side.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEJoin extends AEBinaryRelationalExpr {

  public AEJoin(long objRef, JoinType type) {
    super(objRef, AENodeType.RX_JOIN);

    m_joinType = type;
    assert !type.equals(JoinType.INVALID);
  }

  public JoinType getJoinType() { 
    return m_joinType; 
  }

  /**
   * First call asks the native side for the condition reference, wraps it through AENodeFactory
   * and caches it; later calls return the cached node.
   */
  public AEBooleanExpr getJoinCond() {
    if (null == m_joinCond) {
      m_joinCond = (AEBooleanExpr)AENodeFactory.createNode(getJoinCond(getObjRef()));
      assert null != m_joinCond;
    }
    return m_joinCond;
  }

  final static native long getJoinCond(long connRef);

  final static native int getJoinType(long connectionRef);

  private JoinType m_joinType = JoinType.INVALID;
  private AEBooleanExpr m_joinCond = null;
};
