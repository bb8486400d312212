package sdk.dsi.dataengine.utilities;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (driver SDK): one set of parameter values a query is run with. */
public class ExecutionContext
{
    private final List<ParameterInputValue> m_inputs = new ArrayList<>();

    public List<ParameterInputValue> getInputs()
    {
        return m_inputs;
    }

    public void addInput(ParameterInputValue input)
    {
        m_inputs.add(input);
    }
}
