/*
 * Wraps a stored-procedure relation as an executable statement node with a single child, the
 * procedure, so tree visitors can walk into it. Whether the call yields a result set is read from
 * the procedure's current result each time it is asked, not fixed at construction. The underlying
 * stored procedure is reached through that same relation, and parameters are held by the base
 * class.
 */
package com.ralrerix.square.sqlengine.executor.etree.statement;

import com.ralrerix.square.dsi.dataengine.utilities.ExecutionResultType;
import com.ralrerix.square.sqlengine.dsiext.dataengine.StoredProcedure;
import com.ralrerix.square.sqlengine.executor.etree.IETNode;
import com.ralrerix.square.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.square.sqlengine.executor.etree.IETUnaryNode;
import com.ralrerix.square.sqlengine.executor.etree.relation.ETProcedure;
import com.ralrerix.square.sqlengine.executor.etree.relation.ETRelationalExpr;
import com.ralrerix.square.sqlengine.executor.etree.value.ETParameter;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Map;

/**
 * ETProcedureCall is the statement for a procedure call
 * e.g. spGetAllSales 100
 */
public class ETProcedureCall extends AbstractETStatement implements IETUnaryNode<ETRelationalExpr> {
    private ETProcedure m_procedure;

    public ETProcedureCall(ETProcedure procedure, Map<Integer, ETParameter> parameters) {
        super(parameters);
        m_procedure = procedure;
    }

    @Override
    public boolean isResultSet() {
        // A missing current result counts as no result set instead of failing on a null
        // dereference.
        if (null == m_procedure.getCurrentResult()) {
            return false;
        } else {
            return ExecutionResultType.RESULT_SET == m_procedure.getCurrentResult().getType();
        }
    }

    @Override
    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException {
        // The visitor overload for ETProcedureCall is picked statically from this type, so each
        // node class needs its own override.
        return visitor.visit(this);
    }

    @Override
    public Iterator<? extends IETNode> getChildItr() {
        // The list is built on demand around getOperand, so it always reflects the current
        // procedure; its size is 1, index 0 returns the procedure and any other index throws.
        return new AbstractList<IETNode>() {
            @Override
            public IETNode get(int index) {
                switch (index) {
                    case 0:
                        return getOperand();
                    default:
                        throw new IndexOutOfBoundsException("Illegal index: " + index);
                }
            }

            @Override
            public int size() {
                return getNumChildren();
            }
        }.iterator();
    }

    @Override
    public String getLogString() {
        return "ETProcedureCall";
    }

    @Override
    public int getNumChildren() {
        return 1;
    }

    @Override
    public ETRelationalExpr getOperand() {
        return m_procedure;
    }

    public StoredProcedure getProcedure() {
        return m_procedure.getProcedure();
    }
}
