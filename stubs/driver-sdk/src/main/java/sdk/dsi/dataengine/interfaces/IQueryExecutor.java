// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.dataengine.interfaces;

import java.util.ArrayList;
import java.util.Map;

import sdk.dsi.dataengine.utilities.ExecutionContexts;
import sdk.dsi.dataengine.utilities.ExecutionResults;
import sdk.dsi.dataengine.utilities.ParameterInputValue;
import sdk.dsi.dataengine.utilities.ParameterMetadata;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a prepared query; execute fills its results. */
public interface IQueryExecutor
{
    int getNumParams() throws ErrorException;

    /** Fills the list with the query's parameters; by default those of getMetadataForParameters. */
    default void populateParameters(ArrayList<ParameterMetadata> parameters) throws ErrorException
    {
        parameters.addAll(getMetadataForParameters());
    }

    /** The query's parameters, as far as the executor knows them. */
    default ArrayList<ParameterMetadata> getMetadataForParameters() throws ErrorException
    {
        return new ArrayList<>();
    }

    /** The types the application binds the parameters with, by 0-based index. */
    default void pushMappedParamTypes(Map<Integer, TypeMetadata> paramTypes) throws ErrorException
    {
    }

    /** A part of a parameter value streamed before execution. */
    default void pushParamData(int index, ParameterInputValue value) throws ErrorException
    {
    }

    default void finalizePushedParamData() throws ErrorException
    {
    }

    default void clearPushedParamData() throws ErrorException
    {
    }

    void execute(ExecutionContexts contexts, IWarningListener warningListener) throws ErrorException;

    ExecutionResults getResults() throws ErrorException;

    void cancelExecute() throws ErrorException;

    void clearCancel();

    void close();
}
