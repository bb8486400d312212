// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import sdk.sqlengine.aeprocessor.aetree.relation.AETable;

/** Stand-in (driver SDK): a statement that inserts rows into a table. */
public class AEInsert extends AERowCountStatement
{
    public AEInsert(AETable table)
    {
        super(table);
    }
}
