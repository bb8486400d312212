/*
 * Builds the boolean tree for a quantified comparison such as x > ALL (subquery) or x = ANY
 * (subquery). visit checks the four required children, then allows only one left-hand value and a
 * one-column subquery. It builds the left value list and the subquery's relational expression. The
 * comparison operator and quantifier flag are mapped into the comparison node, and
 * getQuantifierType converts the flag to the node's own quantifier enum.
 */
package com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEBuilderCheck;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.relation.AERelationalExprBuilder;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.value.AEValueExprBuilder;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEQuantifiedComparison;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESubQuery;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTListNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.type.PTListType;
import com.ralrerix.impala.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.impala.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.Iterator;

/**
 * Expression builder class to build {@link AEQuantifiedComparison}
 * 
 *
 */
public class AEQuantifiedComparisonBuilder extends AEBuilderBase<AEBooleanExpr>
{
    /**
     * @param scope the scope to build the expression
     */
    protected AEQuantifiedComparisonBuilder(AEQueryScope scope)
    {
        super(scope);
    }

    @Override
    public AEBooleanExpr visit(PTNonterminalNode node) throws ErrorException
    {
        // The node must have exactly these four children: a ROW_VALUE_LIST, a SUBQUERY
        // nonterminal, a flag node as quantifier and any nonterminal as operator. The casts below
        // rely on this.
        AEBuilderCheck.checkThat(node,
            AEBuilderCheck.nonTerminal(PTNonterminalType.QUANTIFIED_COMPARISON_PREDICATE).withExactChildren(
                PTPositionalType.ROW_VALUE_CONSTRUCTOR, AEBuilderCheck.list(PTListType.ROW_VALUE_LIST),
                PTPositionalType.SUBQUERY, AEBuilderCheck.nonTerminal(PTNonterminalType.SUBQUERY),
                PTPositionalType.QUANTIFIER, AEBuilderCheck.instanceOf(PTFlagNode.class),
                PTPositionalType.COMPARISON_OP, AEBuilderCheck.nonTerminal()
            )
        );
        
        PTListNode leftTerm = (PTListNode) node.getChild(PTPositionalType.ROW_VALUE_CONSTRUCTOR);
        // A row with more than one value, such as (a, b) = ANY (subquery), is rejected as not
        // implemented before anything is built.
        if (leftTerm.numChildren() != 1)
        {
            throw SQLEngineExceptionFactory.featureNotImplementedException(
                "Multiple expresions for quantified comparison is not supported.");
        }
        
        PTNonterminalNode rightTerm = (PTNonterminalNode) node.getChild(PTPositionalType.SUBQUERY);
        PTFlagNode quantifier = (PTFlagNode) node.getChild(PTPositionalType.QUANTIFIER);
        
        PTNonterminalNode operator = (PTNonterminalNode) node.getChild(PTPositionalType.COMPARISON_OP);
            
        // Given the single-child check above, this loop adds exactly one built value expression to
        // the left list.
        AEValueExprList leftNode = new AEValueExprList();
        AEValueExprBuilder leftExpressionBuilder = new AEValueExprBuilder(getQueryScope());
        Iterator iter = leftTerm.getChildItr();
        while(iter.hasNext())
        {
            leftNode.addNode(leftExpressionBuilder.build((IPTNode) iter.next()));
        }
    
        // The subquery's inner child is built with a relational builder on the same scope; its
        // correlation flag is read later, after build.
        AERelationalExprBuilder rightExpressionBuilder = new AERelationalExprBuilder(getQueryScope(), true);
        AERelationalExpr rightNode = rightExpressionBuilder.build(rightTerm.getChild(PTPositionalType.SINGLE_CHILD));
        
        // The subquery must yield exactly one column, so x > ALL (SELECT a, b FROM t) is rejected
        // with the same not-implemented message.
        if (rightNode.getColumnCount() != 1)
        {
            throw SQLEngineExceptionFactory.featureNotImplementedException(
                "Multiple expresions for quantified comparison is not supported.");
        }
        
        AESubQuery rightHandExpression = new AESubQuery(
             rightNode, rightExpressionBuilder.isQueryCorrelated(), false);
        // The operator's nonterminal type is turned into a comparison type by AEComparisonType,
        // and the quantifier flag by getQuantifierType.
        return new AEQuantifiedComparison(getQueryScope().getDataEngine().getContext(), 
            leftNode, rightHandExpression,
            AEComparisonType.getComparisonType(operator.getNonterminalType()),
            getQuantifierType(quantifier));
    }
    
    /**
     * Maps the ALL and ANY flags to the matching quantifier; any other flag type throws an invalid
     * parse tree exception.
     */
    private static AEQuantifiedComparison.QuantifierType getQuantifierType(PTFlagNode flagNode)
    throws ErrorException
    {
        switch (flagNode.getFlagType())
        {
            case ALL:
                return AEQuantifiedComparison.QuantifierType.ALL;
            case ANY:
                return AEQuantifiedComparison.QuantifierType.ANY;
            default:
                throw SQLEngineExceptionFactory.invalidParseTreeException();
        }      
    }

}
