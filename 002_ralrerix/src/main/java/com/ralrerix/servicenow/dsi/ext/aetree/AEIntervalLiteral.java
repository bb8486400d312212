/*
 * Value node tagged VX_INTERVAL_LITERAL holding a LiteralType fixed at construction and asserted
 * not INVALID; the literal text is not cached and comes from a native call on every
 * getLiteralString.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public class AEIntervalLiteral extends AEValueExpr {

    public AEIntervalLiteral(long objRef, LiteralType type) {
        super(objRef, AENodeType.VX_INTERVAL_LITERAL);
        m_literalType = type;
        assert !m_literalType.equals(LiteralType.INVALID);
    }

    public final LiteralType getLiteralType() {
        return m_literalType;
    }

    public final String getLiteralString() {
        return getLiteralValue(getObjRef());
    }

    final static native int getLiteralType(long connectionRef);

    private static final native String getLiteralValue(long connectionRef);

    private LiteralType m_literalType = LiteralType.INVALID;
}
