/*
 * Builds the boolean tree for a LIKE predicate from its parse node. The two operand children are
 * required and non-empty, and each is built with its own value builder. An optional escape child
 * is built the same way. The parts become one LIKE predicate with the data engine's context,
 * wrapped in a NOT node when the IS_OR_IS_NOT flag is NOT. A wrong node type, a missing operand or
 * a non-flag IS_OR_IS_NOT child throws an invalid parse tree exception.
 */
package com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.value.AEValueExprBuilder;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AELikePredicate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.type.PTFlagType;
import com.ralrerix.impala.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.impala.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Expression builder class to build {@link AELikePredicate}
 * 
 *
 */
public class AELikePredicateBuilder extends AEBuilderBase<AEBooleanExpr>
{
    /**
     * @param scope the scope to build the expression
     */
    protected AELikePredicateBuilder(AEQueryScope scope)
    {
        super(scope);
    }

    @Override
    public AEBooleanExpr visit(PTNonterminalNode node) throws ErrorException
    {  
        if (null != node && PTNonterminalType.LIKE == node.getNonterminalType())
        {
            IPTNode left = node.getChild(PTPositionalType.BINARY_LEFT);
            IPTNode right = node.getChild(PTPositionalType.BINARY_RIGHT);

            // Both operands must exist and be non-empty; a LIKE with either side missing is
            // rejected before anything is built.
            if (null == left || null == right || left.isEmptyNode() || right.isEmptyNode())
                throw SQLEngineExceptionFactory.invalidParseTreeException();
            
            // BINARY_LEFT is built into pattern and BINARY_RIGHT into pred, and they reach the
            // constructor in that order.
            AEValueExpr pattern = new AEValueExprBuilder(getQueryScope()).build(left);
            AEValueExpr pred = new AEValueExprBuilder(getQueryScope()).build(right);
            AEValueExpr escape = null;

            // An empty ESCAPE_CHAR child leaves escape as null, and that null is passed into the
            // predicate as is.
            IPTNode escapeNode = node.getChild(PTPositionalType.ESCAPE_CHAR);            
            if(!(escapeNode.isEmptyNode()))
                escape = new AEValueExprBuilder(getQueryScope()).build(escapeNode);

            AEBooleanExpr expr = new AELikePredicate(getQueryScope().getDataEngine().getContext(), pattern, pred, escape);

            // Any flag type other than NOT leaves the predicate unwrapped, so name NOT LIKE 'a%'
            // becomes NOT(LIKE(...)).
            IPTNode is_or_isnot = node.getChild(PTPositionalType.IS_OR_IS_NOT);
            if (is_or_isnot instanceof PTFlagNode)
            {
                PTFlagNode flagNode = (PTFlagNode) is_or_isnot;
                if (PTFlagType.NOT == flagNode.getFlagType())
                    expr = new AENot(expr);
            }
            else
                throw SQLEngineExceptionFactory.invalidParseTreeException();
            return expr;
        }
        else
        {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
    }

}
