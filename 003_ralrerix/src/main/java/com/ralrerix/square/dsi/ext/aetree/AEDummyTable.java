/*
 * Named relational node tagged RX_DUMMYTABLE whose catalog, schema and table names load lazily
 * through AENamedRelationalExpr.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEDummyTable extends AENamedRelationalExpr
{
	public AEDummyTable(final long objRef)
	{
		super(objRef, AENodeType.RX_DUMMYTABLE);
	}
}
