// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree;

import sdk.sqlengine.aeprocessor.aetree.bool.AEAnd;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanTrue;
import sdk.sqlengine.aeprocessor.aetree.bool.AEComparison;
import sdk.sqlengine.aeprocessor.aetree.bool.AEExistsPredicate;
import sdk.sqlengine.aeprocessor.aetree.bool.AEInPredicate;
import sdk.sqlengine.aeprocessor.aetree.bool.AELikePredicate;
import sdk.sqlengine.aeprocessor.aetree.bool.AENot;
import sdk.sqlengine.aeprocessor.aetree.bool.AENullPredicate;
import sdk.sqlengine.aeprocessor.aetree.bool.AEOr;
import sdk.sqlengine.aeprocessor.aetree.bool.AEQuantifiedComparison;
import sdk.sqlengine.aeprocessor.aetree.relation.AEAggregate;
import sdk.sqlengine.aeprocessor.aetree.relation.AECrossJoin;
import sdk.sqlengine.aeprocessor.aetree.relation.AEDistinct;
import sdk.sqlengine.aeprocessor.aetree.relation.AEJoin;
import sdk.sqlengine.aeprocessor.aetree.relation.AEProject;
import sdk.sqlengine.aeprocessor.aetree.relation.AESelect;
import sdk.sqlengine.aeprocessor.aetree.relation.AESort;
import sdk.sqlengine.aeprocessor.aetree.relation.AESubQuery;
import sdk.sqlengine.aeprocessor.aetree.relation.AETable;
import sdk.sqlengine.aeprocessor.aetree.relation.AETableConstructor;
import sdk.sqlengine.aeprocessor.aetree.relation.AETop;
import sdk.sqlengine.aeprocessor.aetree.relation.AEUnion;
import sdk.sqlengine.aeprocessor.aetree.statement.AEDelete;
import sdk.sqlengine.aeprocessor.aetree.statement.AEInsert;
import sdk.sqlengine.aeprocessor.aetree.statement.AEQuery;
import sdk.sqlengine.aeprocessor.aetree.statement.AESetClause;
import sdk.sqlengine.aeprocessor.aetree.statement.AESetClauseList;
import sdk.sqlengine.aeprocessor.aetree.statement.AEUpdate;
import sdk.sqlengine.aeprocessor.aetree.value.AEAdd;
import sdk.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import sdk.sqlengine.aeprocessor.aetree.value.AEConcat;
import sdk.sqlengine.aeprocessor.aetree.value.AECountStarAggrFn;
import sdk.sqlengine.aeprocessor.aetree.value.AEDefaultParameter;
import sdk.sqlengine.aeprocessor.aetree.value.AEDivide;
import sdk.sqlengine.aeprocessor.aetree.value.AEGeneralAggrFn;
import sdk.sqlengine.aeprocessor.aetree.value.AELiteral;
import sdk.sqlengine.aeprocessor.aetree.value.AEMultiply;
import sdk.sqlengine.aeprocessor.aetree.value.AENegate;
import sdk.sqlengine.aeprocessor.aetree.value.AENull;
import sdk.sqlengine.aeprocessor.aetree.value.AEParameter;
import sdk.sqlengine.aeprocessor.aetree.value.AEProxyColumn;
import sdk.sqlengine.aeprocessor.aetree.value.AERename;
import sdk.sqlengine.aeprocessor.aetree.value.AEScalarFn;
import sdk.sqlengine.aeprocessor.aetree.value.AESearchedCase;
import sdk.sqlengine.aeprocessor.aetree.value.AESearchedWhenClause;
import sdk.sqlengine.aeprocessor.aetree.value.AESimpleCase;
import sdk.sqlengine.aeprocessor.aetree.value.AESimpleWhenClause;
import sdk.sqlengine.aeprocessor.aetree.value.AESubtract;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a visitor whose methods all hand the node to defaultVisit, unless overridden. */
public abstract class AEDefaultVisitor<T> implements IAENodeVisitor<T>
{
    protected abstract T defaultVisit(IAENode node) throws ErrorException;

    @Override
    public T visit(AEAnd node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEBooleanTrue node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEComparison node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEExistsPredicate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEInPredicate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AELikePredicate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AENot node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AENullPredicate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEOr node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEQuantifiedComparison node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEAggregate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AECrossJoin node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEDistinct node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEJoin node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEProject node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESelect node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESort node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESubQuery node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AETable node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AETableConstructor node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AETop node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEUnion node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEDelete node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEInsert node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEQuery node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESetClause node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESetClauseList node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEUpdate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEAdd node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEColumnReference node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEConcat node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AECountStarAggrFn node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEDefaultParameter node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEDivide node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEGeneralAggrFn node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AELiteral node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEMultiply node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AENegate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AENull node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEParameter node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEProxyColumn node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AERename node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEScalarFn node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESearchedCase node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESearchedWhenClause node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESimpleCase node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESimpleWhenClause node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AESubtract node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEValueExprList node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AENodeList<? extends IAENode> node) throws ErrorException
    {
        return defaultVisit(node);
    }
}
