// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import java.util.List;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.value.AEParameter;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): one statement of the algebraic expression tree. */
public interface IAEStatement extends IAENode
{
    /** The statement's parameter markers, in the order of the query text. */
    List<AEParameter> getDynamicParameters();

    /** Works out the result columns again, after parameter types became known. */
    void reprocessMetadata() throws ErrorException;
}
