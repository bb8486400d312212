package com.ralrerix.square.dsi.ext.aetree;

/**
 * An <code>AELiteral</code> represents a literal value.
 */
public class AELiteral extends AEValueExpr
{
	/// Literal Type for this LiteralVExpr
	private LiteralType m_literalType = LiteralType.INVALID;
	
	
	/**
	 * Creates an instance of an <code>AELiteral</code> node.
	 * 
	 * @param objRef Handle to a native AELiteral object
	 * @param literalType The literal type of this literal.
	 */
	public AELiteral(final long objRef, final LiteralType literalType)
	{
	    // Node type VX_LITERAL. The caller supplies a literal type that must not be INVALID.
	    super(objRef, AENodeType.VX_LITERAL);
	    
	    // Cached here so getLiteralType never crosses into native code.
	    m_literalType = literalType;
	    assert(!m_literalType.equals(LiteralType.INVALID));
	}
	
	
	/**
	 * Returns the Literal type of this literal.
	 * 
	 * @return the literal type.
	 */
	public final LiteralType getLiteralType() { return m_literalType; }

	/**
	 * Returns string representation of this literal node.
	 * 
	 * @return the literal string
	 */
	public final String getLiteralString() { return getLiteralValue(getObjRef()); }
	
	
	/**
	 * Returns the literal type of this node.
	 * 
	 * @param objRef Handle to an AELiteral object
	 * 
	 * @return the literal type
	 */
	final static native int getLiteralType(long objRef);
	/**
	 * Returns string representation of this literal node.
	 * 
	 * @param objRef Handle to an AELiteral object
	 * 
	 * @return the literal string
	 */
	private final static native String getLiteralValue(long objRef);
}
