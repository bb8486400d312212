// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.ext;

import sdk.dsi.ext.aetree.AEValueExpr;
import sdk.dsi.ext.aetree.AggrFunctionID;

/**
 * Stand-in (driver SDK): base of the handlers that take aggregation and grouping over a table of
 * the DSI extension; each call answers whether the handler can take that part.
 */
public abstract class AbstractAggregationHandler
{
    public abstract boolean setAggregateFn(AggrFunctionID fnID, AEValueExpr operand, boolean isDistinct);

    public abstract boolean setGroupingExpr(AEValueExpr grouped);
}
