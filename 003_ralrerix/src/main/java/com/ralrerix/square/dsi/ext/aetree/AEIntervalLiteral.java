package com.ralrerix.square.dsi.ext.aetree;

/**
 * An <code>AEIntervalLiteral</code> represents an interval literal.
 */
public class AEIntervalLiteral extends AEValueExpr
{
	/// Literal Type for this LiteralVExpr
	private LiteralType m_literalType = LiteralType.INVALID;
	
	
	/**
	 * Creates an instance of an <code>AEIntervalLiteral</code> node.
	 * 
	 * @param objRef Handle to a native AEIntervalLiteral object
	 * @param literalType The literal type of this literal.
	 */
	public AEIntervalLiteral(final long objRef, final LiteralType literalType)
	{
	    // Uses its own node type, VX_INTERVAL_LITERAL, so it is distinct from plain literals.
	    super(objRef, AENodeType.VX_INTERVAL_LITERAL);
	    
	    // The type is cached in Java. The string value is fetched from native code on every
	    // getLiteralString call.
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
	 * @param objRef Handle to an AEIntervalLiteral object
	 * 
	 * @return the literal type
	 */
	final static native int getLiteralType(long objRef);
	/**
	 * Returns string representation of this literal node.
	 * 
	 * @param objRef Handle to an AEIntervalLiteral object
	 * 
	 * @return the literal string
	 */
	private final static native String getLiteralValue(long objRef);
}
