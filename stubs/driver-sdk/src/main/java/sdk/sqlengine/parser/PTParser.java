// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.parser;

import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.sqlengine.parser.parsetree.IPTNode;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): the engine's SQL parser. The stand-in engine reads only table scans
 * (SqlDataEngine.prepare) and builds no parse trees: every text is a syntax error here, so callers
 * take their path for texts the engine does not parse.
 */
public final class PTParser
{
    private PTParser()
    {
    }

    public static IPTNode parse(String query, DefaultLimitChecker checker) throws ErrorException
    {
        throw SQLEngineExceptionFactory.syntaxError(query);
    }
}
