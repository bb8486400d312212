package sdk.sqlengine.dsiext.dataengine;

import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;

/** Stand-in (driver SDK): takes filters down to a table: passdown is true where the table applies the whole filter. */
public interface IBooleanExprHandler
{
    boolean canHandleMoreClauses();

    boolean passdown(AEBooleanExpr filter);

    /** The table with the filters taken, or null where it is the table as it was. */
    DSIExtJResultSet takeResult();
}
