package com.ralrerix.concur.cloud.core.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.data.json.JsonUtilities;
import com.ralrerix.concur.cloud.core.dataengine.procedure.StoredProcedureUtils;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterMetadata;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.ProcedureParameterValue;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.thisptr.jackson.jq.JsonQuery;

/**
 * The request body of a stored procedure: each {{n}} (n the parameter number) is replaced by the
 * value given for that parameter, or by its default where none is given; a REQUESTBODY transform
 * rule is a jq query run over the (JSON) body.
 */
public class RequestBodyBuilder {
    private final String m_body;

    public RequestBodyBuilder(String in_body, List<ProcedureParameterMetadata> in_parameters,
                              List<ProcedureParameterValue> in_values, MStoredProcedureMetadata in_metadata,
                              ICLConnectionContext in_context, List<String> in_defaultValues) {
        String body = in_body;
        // in_values and in_defaultValues are read at position i of in_parameters, so all three
        // lists must be aligned and at least as long.
        for (int i = 0; i < in_parameters.size(); i++) {
            // The number is the parameter's index, not its list position; e.g. parameter index 2
            // replaces every {{2}}.
            String placeholder = "{{" + in_parameters.get(i).getParameterIndex() + "}}";
            // A null entry or an entry with null data counts as not given, and the default is used
            // instead.
            String value = (null != in_values.get(i) && null != in_values.get(i).getData())
                ? StoredProcedureUtils.getDataFromDataWrapper(in_values.get(i).getData(), in_context)
                : in_defaultValues.get(i);
            // A null value becomes "", so the placeholder still disappears.
            body = body.replace(placeholder, (null == value) ? "" : value);
        }
        m_body = body;
    }

    public byte[] getFinalBody() {
        return m_body.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] getFinalBody(String in_transformRule) throws ErrorException {
        try {
            // The body after substitution must parse as JSON; a body that is not JSON is reported
            // as NOT_SUPPORTED_ERR.
            JsonNode body = JsonUtilities.OBJECT_MAPPER.readTree(m_body);
            StringBuilder result = new StringBuilder();
            // Outputs are joined with no separator; text goes in unquoted and anything else as
            // JSON, e.g. "a" then {"x":1} gives a{"x":1}.
            for (JsonNode node : JsonQuery.compile(in_transformRule).apply(body)) {
                result.append(node.isTextual() ? node.asText() : JsonUtilities.OBJECT_MAPPER.writeValueAsString(node));
            }
            return result.toString().getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, e.getMessage());
        }
    }
}
