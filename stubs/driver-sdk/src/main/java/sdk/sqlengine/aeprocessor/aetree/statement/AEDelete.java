// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import sdk.sqlengine.aeprocessor.aetree.relation.AETable;

/** Stand-in (driver SDK): a statement that deletes rows of a table. */
public class AEDelete extends AERowCountStatement
{
    public AEDelete(AETable table)
    {
        super(table);
    }
}
