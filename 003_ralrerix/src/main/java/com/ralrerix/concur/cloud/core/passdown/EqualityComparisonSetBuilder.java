/*
 * Walks a boolean expression tree and gathers the comparisons that test a column for equality with
 * a literal, one PassdownEqualityComparison for each. An AND node merges the sets from both of its
 * sides. Comparisons with another operator, and node kinds that reach defaultVisit, give an empty
 * set. For example, a = 1 AND b > 2 gives only a = 1.
 */
package com.ralrerix.concur.cloud.core.passdown;

import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEDefaultVisitor;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEAnd;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEComparison;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EqualityComparisonSetBuilder extends AEDefaultVisitor<Set<PassdownEqualityComparison>> {

	@Override
	public Set<PassdownEqualityComparison> visit(AEAnd node) throws ErrorException {
		// A fresh mutable set is needed because the child results may be immutable empty or
		// singleton sets.
		final Set<PassdownEqualityComparison> equalityFilters = new HashSet<PassdownEqualityComparison>();

		equalityFilters.addAll(node.getLeftOperand().acceptVisitor(this));
		equalityFilters.addAll(node.getRightOperand().acceptVisitor(this));

		return equalityFilters;
	}

	@Override
	public Set<PassdownEqualityComparison> visit(AEComparison node) throws ErrorException {
		if (node.getComparisonOp() != AEComparisonType.EQUAL) {
			return defaultVisit(node);
		}

		final AEValueExpr left = node.getLeftOperand().getChild(0);
		final AEValueExpr right = node.getRightOperand().getChild(0);

		// The literal may sit on either side, so both id = 5 and 5 = id are gathered; column =
		// column and literal = literal are not.
		if (left instanceof AEColumnReference && right instanceof AELiteral
				|| (right instanceof AEColumnReference && left instanceof AELiteral)) {

			final Set<PassdownEqualityComparison> equalityFilters = Collections
					.singleton(new PassdownEqualityComparison(node));

			return equalityFilters;
		} else {
			return defaultVisit(node);
		}
	}

	@Override
	protected Set<PassdownEqualityComparison> defaultVisit(IAENode node) throws ErrorException {
		return Collections.emptySet();
	}
}
