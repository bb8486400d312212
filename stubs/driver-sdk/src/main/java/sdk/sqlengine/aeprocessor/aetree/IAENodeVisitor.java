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

/** Stand-in (driver SDK): a visitor of the filter nodes of the tree (each node hands itself to its own visit). */
public interface IAENodeVisitor<T>
{
    T visit(AEAnd node) throws ErrorException;

    T visit(AEOr node) throws ErrorException;

    T visit(AENot node) throws ErrorException;

    T visit(AEComparison node) throws ErrorException;

    T visit(AELikePredicate node) throws ErrorException;

    T visit(AENullPredicate node) throws ErrorException;

    T visit(AEInPredicate node) throws ErrorException;

    T visit(AEBooleanTrue node) throws ErrorException;

    T visit(AEExistsPredicate node) throws ErrorException;

    T visit(AEQuantifiedComparison node) throws ErrorException;
}
