package com.ralrerix.square.dsi.ext.aetree;

/**
 * Base for relational operators such as joins. Child 0 is the left input and child 1 the right.
 */
public abstract class AEBinaryRelationalExpr extends AERelationalExpr
{
	public AEBinaryRelationalExpr(final long objRef, final AENodeType nodeType)
	{
		super(objRef, nodeType);
	}

	
	/**
	 * Returns the left operand of a BinaryRelationalExpr node
	 * 
	 * @return the left relational expression operand
	 */
	public AERelationalExpr getLeftOperand()
	{
		// The cast fails if child 0 is not a relational expression.
		return (AERelationalExpr)getChild(0);
	}
	
	/**
	 * Returns the right operand of a BinaryRelationalExpr node
	 * 
	 * @return the right relational expression operand
	 */
	public AERelationalExpr getRightOperand()
	{
		// Needs at least two children, or getChild throws.
		return (AERelationalExpr)getChild(1);
	}
}
