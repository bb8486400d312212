package com.ralrerix.square.dsi.ext.aetree;

/**
 * Comparison predicate. Both operands are value lists, held as children 0 and 1.
 */
public final class AEComparison extends AEBooleanExpr
{
	//comparison type
	private ComparisonType m_compType = ComparisonType.INVALID;
	
	/**
	 * compType is fixed at construction; INVALID trips the assertion when assertions are enabled.
	 */
	public AEComparison(final long objRef, final ComparisonType compType)
	{
		super(objRef, AENodeType.BX_COMPARISON);
		m_compType = compType;
		assert(!m_compType.equals(ComparisonType.INVALID));
	}
	
		
	/**
	 * Returns the comparison type of the AEComparison object
	 * 
	 * @return the comparison type of the AEComparison object
	 */
	public final ComparisonType getComparisonType()
	{
		// Returns the stored value without calling the native method.
		return m_compType;
	}	
	
	
	/**
	 * Returns the left operand of a Comparison node
	 * 
	 * @return the left value list operand
	 */
	public final AEValueList getLeftOperand()
	{
		// The left operand is a value list, not a single value expression.
		return (AEValueList)getChild(0);
	}
	
	/**
	 * Returns the right operand of a Comparison node
	 * 
	 * @return the right value list operand
	 */
	public final AEValueList getRightOperand()
	{
		// The right operand is child 1; the cast fails if it is not a value list.
		return (AEValueList)getChild(1);
	}
	
		
	/**
	 * Returns the comparison type of the AEComparison object
	 * 
	 * @param objRef Handle to an AEComparison object
	 * 
	 * @return the comparison type of the AEComparison object
	 */
	final static native int getComparisonType(final long objRef);
}
