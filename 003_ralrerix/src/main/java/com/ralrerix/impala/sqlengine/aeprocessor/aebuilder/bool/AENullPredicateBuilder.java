/*
 * Builds the boolean tree for an IS [NOT] NULL test. The node must have exactly two children, a
 * flag child and a row value child. The row value is built as a value list and wrapped in a null
 * predicate. The flag then decides whether that predicate is returned as is or inside a NOT node.
 */
package com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.value.AERowValueListBuilder;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AENullPredicate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Expression builder class to build {@link AENullPredicate}
 * 
 *
 */
public class AENullPredicateBuilder extends AEBuilderBase<AEBooleanExpr>
{
    /**
     * @param scope the scope to build the expression
     */
    protected AENullPredicateBuilder(AEQueryScope scope)
    {
        super(scope);
    }

    @Override
    public AEBooleanExpr visit(PTNonterminalNode node) throws ErrorException
    {
        AEValueExprList left = null;

        IPTNode is_or_isnot = node.getChild(PTPositionalType.IS_OR_IS_NOT);
        IPTNode rowValueExpr = node.getChild(PTPositionalType.ROW_VALUE_CONSTRUCTOR);
        // This builder does not check the node type; it only requires exactly two children, a flag
        // node at IS_OR_IS_NOT and a non-null row value.
        if (2 != node.numChildren() || null == is_or_isnot || !(is_or_isnot instanceof PTFlagNode) || null == rowValueExpr)
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        left = new AERowValueListBuilder(getQueryScope()).build(rowValueExpr);

        AENullPredicate nullPredicate = new AENullPredicate(left);
        // Only IS and NOT are accepted: col IS NULL returns the null predicate and col IS NOT NULL
        // returns NOT(null predicate). Any other flag type throws, where the IN and LIKE builders
        // leave the predicate unwrapped.
        switch (((PTFlagNode) is_or_isnot).getFlagType())
        {
            case IS:
                return nullPredicate;
            case NOT:
                return new AENot(nullPredicate);
            default:
                throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
    }
}
