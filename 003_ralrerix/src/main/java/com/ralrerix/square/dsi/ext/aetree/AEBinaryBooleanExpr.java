package com.ralrerix.square.dsi.ext.aetree;

/**
 * Base for boolean operators with two boolean operands: child 0 is the left one and child 1 the
 * right.
 */
public abstract class AEBinaryBooleanExpr extends AEBooleanExpr
{
    /** Creates a new <code>AEBinaryBooleanExpr</code> instance. */
    public AEBinaryBooleanExpr(final long objRef, final AENodeType nodeType)
    {
        super(objRef, nodeType);
    }

    
    /**
     * Returns the left operand of a BinaryBooleanExpr node
     * 
     * @return the left boolean expression operand
     */
    public AEBooleanExpr getLeftOperand()
    {
        // Throws IndexOutOfBoundsException if the native node reports fewer than one child.
        return (AEBooleanExpr)getChild(0);
    }

    /**
     * Returns the right operand of a BinaryBooleanExpr node
     * 
     * @return the right boolean expression operand
     */
    public AEBooleanExpr getRightOperand()
    {
        // Needs at least two children, or getChild throws.
        return (AEBooleanExpr)getChild(1);
    }
}
