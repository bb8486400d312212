package com.ralrerix.square.dsi.ext.aetree;

/**
 * Base for arithmetic operators with two value operands, held as children 0 and 1.
 */
public abstract class AEBinaryValueExpr extends AEValueExpr
{
	public AEBinaryValueExpr(final long objRef, final AENodeType nodeType)
	{
		super(objRef, nodeType);
	}

	
	/**
	 * Returns the left operand of a BinaryValueExpr node
	 * 
	 * @return the left value expression operand
	 */
	public AEValueExpr getLeftOperand()
	{
		// The left operand is child 0.
		return (AEValueExpr)getChild(0);
	}
	
	/**
	 * Returns the right operand of a BinaryValueExpr node
	 * 
	 * @return the right value expression operand
	 */
	public AEValueExpr getRightOperand()
	{
		// The right operand is child 1.
		return (AEValueExpr)getChild(1);
	}
}
