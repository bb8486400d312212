package com.ralrerix.square.dsi.ext.aetree;

public final class AEInPredicate extends AEBooleanExpr
{
	/**
	 * The IN predicate has two children: the tested values and the candidate set.
	 */
	public AEInPredicate(final long objRef)
	{
		super(objRef, AENodeType.BX_INPREDICATE);
	}

	
	/**
	 * Returns the first operand of a InPredicate. This is the value being tested for.
	 * 
	 * @return the first operand of the InPredicate
	 * 
	 * @remarks Operand will be an AEValueList representing a list of one or more values
	 */
	public AEValueList getFirstOperand()
	{
		// The cast assumes child 0 is always a value list.
		return (AEValueList) getChild(0);
	}
	
	/**
	 * Returns the second operand of a InPredicate. This is the set of values being tested in.
	 * 
	 * @return the second operand
	 * 
	 * @remarks Operand can be either a SubQuery or an AEValueList 
	 */
	public AENode getSecondOperand()
	{
		// Returned as AENode because child 1 may be a subquery or a value list; callers must check
		// the node type.
		return getChild(1);
	}
}
