package sdk.dsi.dataengine.interfaces;

import java.util.ArrayList;

import sdk.dsi.dataengine.utilities.ExecutionContexts;
import sdk.dsi.dataengine.utilities.ExecutionResults;
import sdk.dsi.dataengine.utilities.ParameterMetadata;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a prepared query; execute fills its results. */
public interface IQueryExecutor
{
    int getNumParams() throws ErrorException;

    void populateParameters(ArrayList<ParameterMetadata> parameters) throws ErrorException;

    void execute(ExecutionContexts contexts, IWarningListener warningListener) throws ErrorException;

    ExecutionResults getResults() throws ErrorException;

    void cancelExecute() throws ErrorException;

    void clearCancel();

    void close();
}
