// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor;

import sdk.dsi.dataengine.utilities.TypeUtilities;
import sdk.sqlengine.parser.parsetree.IPTNode;
import sdk.sqlengine.parser.parsetree.PTIdentifierNode;

/** Stand-in (driver SDK): helpers of the building of the tree from the parse tree. */
public final class AEUtils
{
    private AEUtils()
    {
    }

    /** The identifier of an identifier node; null for a part the text leaves out (or another node). */
    public static String getIdentifierString(IPTNode node)
    {
        return node instanceof PTIdentifierNode ? ((PTIdentifierNode) node).getIdentifier() : null;
    }

    /** Whether the SQL type is a number type. */
    public static boolean isTypeNumeric(short type)
    {
        return TypeUtilities.isNumberType(type);
    }
}
