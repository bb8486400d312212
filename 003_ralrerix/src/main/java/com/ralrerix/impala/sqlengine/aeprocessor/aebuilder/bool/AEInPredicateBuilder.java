/*
 * Builds the boolean tree for an IN predicate. The left row value is built first. The
 * PREDICATE_VALUE child then picks one of two shapes: a VALUE_LIST list node, whose children each
 * become one value expression, or a SUBQUERY nonterminal, built as a relational expression and
 * wrapped in a subquery node. Either way the result is an IN predicate made with the data engine's
 * context. It is wrapped in a NOT node when the IS_OR_IS_NOT flag is NOT, and any other node type
 * or shape throws an invalid parse tree exception.
 */
package com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.relation.AERelationalExprBuilder;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.value.AERowValueListBuilder;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.value.AEValueExprBuilder;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEInPredicate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESubQuery;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTListNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.type.PTFlagType;
import com.ralrerix.impala.sqlengine.parser.type.PTListType;
import com.ralrerix.impala.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.impala.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.Iterator;

/**
 * Expression builder class to build {@link AEInPredicate}
 * 
 *
 */
public class AEInPredicateBuilder extends AEBuilderBase<AEBooleanExpr>
{   
    /**
     * @param scope the scope to build the expression
     */
    protected AEInPredicateBuilder(AEQueryScope scope)
    {
        super(scope);
    }

    @Override
    public AEBooleanExpr visit(PTNonterminalNode node) throws ErrorException
    {
        // A null node or any type other than IN falls through to the throw at the end.
        if(node != null && node.getNonterminalType() ==  PTNonterminalType.IN)
        {
            AEValueExprList left = new AERowValueListBuilder(getQueryScope()).build(
                node.getChild(PTPositionalType.ROW_VALUE_CONSTRUCTOR));
            
            // Stays null only until one of the two branches below sets it; the third branch throws
            // instead.
            AEBooleanExpr expr = null;
            IPTNode predValues = node.getChild(PTPositionalType.PREDICATE_VALUE);
            
            if(predValues instanceof PTListNode)
            {
                PTListNode valueList = (PTListNode) predValues;
                
                // A list node of any other list type is rejected rather than built as values.
                if(valueList.getListType() !=  PTListType.VALUE_LIST)
                    throw SQLEngineExceptionFactory.invalidParseTreeException();
                
                AEValueExprList right = new AEValueExprList();
                
                // Children are read in list order, so IN (1, 2, 3) yields a right-hand list of
                // three value expressions in that order; each item gets its own value builder.
                Iterator iter = valueList.getChildItr();
                while(iter.hasNext())
                {
                    right.addNode(new AEValueExprBuilder(getQueryScope()).build((IPTNode) iter.next()));
                }
                
                expr =  new AEInPredicate(getQueryScope().getDataEngine().getContext(), left, right);
            }
            else if(predValues instanceof PTNonterminalNode)
            {
                PTNonterminalNode valueList = (PTNonterminalNode) predValues;
                
                if(valueList.getNonterminalType() !=  PTNonterminalType.SUBQUERY)
                    throw SQLEngineExceptionFactory.invalidParseTreeException();
                
                // Subquery branch: the inner child is built as a relational expression, and the
                // builder's correlation flag is read after build for the subquery node.
                AERelationalExprBuilder queryBuilder = new AERelationalExprBuilder(getQueryScope(), true);
                AERelationalExpr subExpr = queryBuilder.build(valueList.getChild(PTPositionalType.SINGLE_CHILD));
                
                expr =  new AEInPredicate(getQueryScope().getDataEngine().getContext(), left,
                    new AESubQuery(subExpr, queryBuilder.isQueryCorrelated(), false));
            }
            else
            {
                throw SQLEngineExceptionFactory.invalidParseTreeException();
            }
            
            // The flag child must be a flag node even for a plain IN; only a NOT flag wraps the
            // predicate, so x NOT IN (1, 2) becomes NOT(IN(x, [1, 2])).
            IPTNode is_or_isnot = node.getChild(PTPositionalType.IS_OR_IS_NOT);
            if(!(is_or_isnot instanceof PTFlagNode)) 
                throw SQLEngineExceptionFactory.invalidParseTreeException();
            
            if(PTFlagType.NOT == ((PTFlagNode) is_or_isnot).getFlagType())
                expr = new AENot(expr);
            
            return expr;
        }
        else
        {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
    }

}
