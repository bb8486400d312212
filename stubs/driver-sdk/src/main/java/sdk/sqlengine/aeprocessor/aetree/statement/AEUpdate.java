// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import sdk.sqlengine.aeprocessor.aetree.relation.AETable;

/** Stand-in (driver SDK): a statement that updates rows of a table. */
public class AEUpdate extends AERowCountStatement
{
    public AEUpdate(AETable table)
    {
        super(table);
    }
}
