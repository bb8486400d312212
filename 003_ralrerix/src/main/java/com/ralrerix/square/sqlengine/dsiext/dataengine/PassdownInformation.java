/*
 * Answers whether a filter predicate or a relational source can be passed down; both overloads
 * return true for every input, null included.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine;

import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;

public class PassdownInformation
{
    public boolean canHandlePassdown(AEBooleanExpr predicate)
    {
        return true;
    }

    public boolean canHandlePassdown(AERelationalExpr source)
    {
        return true;
    }
}
