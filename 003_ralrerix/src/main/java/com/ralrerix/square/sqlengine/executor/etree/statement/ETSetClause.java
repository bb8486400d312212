/*
 * Pairs a value expression with the index of the column an UPDATE assigns it to. Data retrieval
 * passes straight through to the wrapped expression, and visitors dispatch on this exact type.
 */
package com.ralrerix.square.sqlengine.executor.etree.statement;

import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.square.sqlengine.executor.etree.value.ETUnaryValueExpr;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * the class carries set clause information of an update statement
 */
final public class ETSetClause extends ETUnaryValueExpr {
    /**
     * Target column index, stored as given with no range check.
     */
    private final int m_columnIndex;

    public ETSetClause(ETValueExpr operand, int columnIndex) {
        super(operand);
        m_columnIndex = columnIndex;
    }

    @Override
    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException {
        return visitor.visit(this);
    }

    @Override
    public boolean retrieveData(ETDataRequest dataRequest) throws ErrorException {
        // Returns whatever the operand reports, adding no conversion of its own.
        return getOperand().retrieveData(dataRequest);
    }

    public int getColumnIndex() {
        return m_columnIndex;
    }
}
