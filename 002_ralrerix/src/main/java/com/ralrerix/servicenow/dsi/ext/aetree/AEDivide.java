/*
 * Binary value node tagged VX_DIVIDE; operands come from children zero and one.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEDivide extends AEBinaryValueExpr {

    public AEDivide(long objRef) {
        super(objRef, AENodeType.VX_DIVIDE);
    }
};
