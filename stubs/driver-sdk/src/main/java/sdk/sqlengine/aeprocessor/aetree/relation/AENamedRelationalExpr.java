package sdk.sqlengine.aeprocessor.aetree.relation;

/** Stand-in (driver SDK): a relation with a name (a table of the data source). */
public abstract class AENamedRelationalExpr extends AERelationalExpr
{
}
