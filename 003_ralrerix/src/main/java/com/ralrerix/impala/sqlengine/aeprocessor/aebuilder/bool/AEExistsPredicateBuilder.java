/*
 * Turns an EXISTS parse-tree node into a boolean expression node by building its one subquery.
 * visit checks the node's shape first, then builds the subquery's inner relational expression with
 * a relational builder that shares the current query scope. The result is wrapped in a subquery
 * node that carries that builder's correlation flag.
 */
package com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEBuilderCheck;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.impala.sqlengine.aeprocessor.aebuilder.relation.AERelationalExprBuilder;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEExistsPredicate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESubQuery;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.impala.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Expression builder class to build {@link AEExistsPredicate}
 *
 */
public class AEExistsPredicateBuilder extends AEBuilderBase<AEBooleanExpr>
{   
    /**
     * @param scope the scope to build the expression
     */
    protected AEExistsPredicateBuilder(AEQueryScope scope)
    {
        super(scope);
    }

    @Override
    public AEBooleanExpr visit(PTNonterminalNode node) throws ErrorException
    {
        // Only an EXISTS node with exactly one SUBQUERY child, itself a SUBQUERY nonterminal,
        // passes; the cast of that child below relies on this check.
        AEBuilderCheck.checkThat(node,
            AEBuilderCheck.nonTerminal(PTNonterminalType.EXISTS).withExactChildren(
                PTPositionalType.SUBQUERY, AEBuilderCheck.nonTerminal(PTNonterminalType.SUBQUERY)
            )
        );
        
        // Build the sub query 
        PTNonterminalNode subQuery = (PTNonterminalNode) node.getChild(PTPositionalType.SUBQUERY);        
        AERelationalExprBuilder queryBuilder = new AERelationalExprBuilder(getQueryScope(), true);
        AERelationalExpr subExpr = queryBuilder.build(subQuery.getChild(PTPositionalType.SINGLE_CHILD));
        
        // isQueryCorrelated is read from the same builder instance after build has run, so it
        // describes the subquery just built.
        return new AEExistsPredicate(new AESubQuery(subExpr, queryBuilder.isQueryCorrelated(), false));
    }

}
