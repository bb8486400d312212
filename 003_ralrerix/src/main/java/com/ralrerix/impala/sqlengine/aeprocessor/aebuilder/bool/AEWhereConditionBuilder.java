/*
 * Builds the boolean condition of a WHERE clause by handing its one search-condition child to the
 * general boolean expression builder on the same scope. Any other node type, child count or an
 * empty condition throws an invalid parse tree exception.
 */
package com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.impala.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Expression builder class to build {@link AEBooleanExpr} for a where condition
 * 
 *
 */
public class AEWhereConditionBuilder extends AEBuilderBase<AEBooleanExpr>
{

    public AEWhereConditionBuilder(AEQueryScope scope)
    {
        super(scope);
    }

    @Override
    public AEBooleanExpr visit(PTNonterminalNode node) throws ErrorException
    {        
        // All three must hold: a WHERE_CLAUSE node, exactly one child, and a non-empty SEARCH_COND
        // child.
        if (PTNonterminalType.WHERE_CLAUSE == node.getNonterminalType() 
                && 1 == node.numChildren()
                && !node.getChild(PTPositionalType.SEARCH_COND).isEmptyNode()
        )
        	return new AEBooleanExprBuilder(getQueryScope()).build(node.getChild(PTPositionalType.SEARCH_COND));
        else
        {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }

    }
}
