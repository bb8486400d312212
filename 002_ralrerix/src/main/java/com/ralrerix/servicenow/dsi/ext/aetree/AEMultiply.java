/*
 * Binary value node tagged VX_MULTIPLY; operands are children zero and one.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEMultiply extends AEBinaryValueExpr {

    public AEMultiply(long objRef) {
        super(objRef, AENodeType.VX_MULTIPLY);
    }
};
