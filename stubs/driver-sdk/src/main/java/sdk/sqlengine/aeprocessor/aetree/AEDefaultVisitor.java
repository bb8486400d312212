package sdk.sqlengine.aeprocessor.aetree;

import sdk.sqlengine.aeprocessor.aetree.bool.AEAnd;
import sdk.sqlengine.aeprocessor.aetree.bool.AEOr;
import sdk.sqlengine.aeprocessor.aetree.bool.AENot;
import sdk.sqlengine.aeprocessor.aetree.bool.AEComparison;
import sdk.sqlengine.aeprocessor.aetree.bool.AELikePredicate;
import sdk.sqlengine.aeprocessor.aetree.bool.AENullPredicate;
import sdk.sqlengine.aeprocessor.aetree.bool.AEInPredicate;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanTrue;
import sdk.sqlengine.aeprocessor.aetree.bool.AEExistsPredicate;
import sdk.sqlengine.aeprocessor.aetree.bool.AEQuantifiedComparison;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a visitor whose visits all go to one default a subclass gives; it overrides the ones it handles. */
public abstract class AEDefaultVisitor<T> implements IAENodeVisitor<T>
{
    protected abstract T defaultVisit(IAENode node) throws ErrorException;

    @Override
    public T visit(AEAnd node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEOr node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AENot node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEComparison node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AELikePredicate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AENullPredicate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEInPredicate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEBooleanTrue node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEExistsPredicate node) throws ErrorException
    {
        return defaultVisit(node);
    }

    @Override
    public T visit(AEQuantifiedComparison node) throws ErrorException
    {
        return defaultVisit(node);
    }
}
