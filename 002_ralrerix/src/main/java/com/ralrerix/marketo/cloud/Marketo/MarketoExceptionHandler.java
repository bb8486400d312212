/*
 * Classifies a Marketo REST response into an error status, inspecting the body only when the HTTP
 * status is 200. checkError parses the JSON and, for each code/message path pair from the
 * error-handling metadata, reads both values through getFieldValueInTheResponse, which walks
 * dotted paths and steps into the first element of arrays. A code containing 601 or 603 gives an
 * authorization status, and a code listed as a rate-limit code gives a rate-limit status. Any
 * other code or message found makes the response ignored, while a 200 body with no code or message
 * at all counts as success.
 */
package com.ralrerix.marketo.cloud.Marketo;

import com.ralrerix.marketo.cloud.core.data.json.JsonUtilities;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.marketo.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.marketo.cloud.core.exceptions.CLJsonExceptionHandler;
import com.ralrerix.marketo.shaded.apache.http.Header;
import com.ralrerix.marketo.shaded.apache.http.HttpStatus;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonProcessingException;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.Pair;

import java.io.IOException;
import java.util.Iterator;

/**
 * The Marketo JSON exception handler.
 */
public class MarketoExceptionHandler extends CLJsonExceptionHandler {

    /**
     * Instantiates a new marketo exception handler.
     *
     * @param errorMetadata the error metadata
     * @param logger        the logger
     */
    public MarketoExceptionHandler(CLErrorHandling errorMetadata, ILogger logger) {
        super(errorMetadata, logger);
    }

    /**
     * Check if there is an error defined by the rest API.
     *
     * @param statusCode the status code
     * @param responsePayload the response payload
     * @return the CL error status
     */
    @Override
    public CLErrorStatus checkError(int statusCode, String responsePayload, Header[] headers) {
        // Only a 200 response has its body inspected; every other status goes to the else branch
        // and ends as ERR_IGNORE.
        if (statusCode == HttpStatus.SC_OK) {
            try {
                if (null != responsePayload && !responsePayload.isEmpty()) {
                    String errorString = "";
                    Iterator<Pair<String, String>> iterator = m_errorMetadata.getErrorPaths().iterator();
                    // A payload that is not valid JSON makes readTree throw, and that exception is
                    // rethrown below as an unchecked RuntimeException rather than mapped to a
                    // status.
                    JsonNode rootNode = JsonUtilities.OBJECT_MAPPER.readTree(responsePayload);
                    while (iterator.hasNext()) {
                        Pair<String, String> next = iterator.next();
                        // Each path is split on dots, so a key such as "errors.code" reads
                        // root.errors[0].code when errors is an array.
                        String codeValue = getFieldValueInTheResponse(next.key().split("\\."), rootNode);
                        String mesgValue = getFieldValueInTheResponse(next.value().split("\\."), rootNode);
                        // A pair with neither value present is not an error, and the scan moves on
                        // to the next pair.
                        if (codeValue.isEmpty() && mesgValue.isEmpty()) {
                            continue;
                        } else if (codeValue.contains("601") || codeValue.contains("603")) {
                            return CLErrorStatus.ERR_AUTHORIZATION;
                        } else if (codeValue.matches("\\d{1,9}") && m_errorMetadata.getRateLimitErrorCodes().contains(Integer.valueOf(codeValue))) {
                            return CLErrorStatus.ERR_RATELIMIT;
                        } else {
                            // Other codes and messages are only collected, space-separated, for
                            // the debug log; e.g. code 1003 and message "Invalid" give "1003
                            // Invalid ".
                            if (!codeValue.isEmpty()) errorString = errorString + codeValue + " ";
                            if (!mesgValue.isEmpty()) errorString = errorString + mesgValue + " ";
                            }
                    }
                    // No pair yielded a code or message, so the response is treated as success.
                    if (errorString.isEmpty()) {
                        return CLErrorStatus.SUCCESS;
                    }
                    LogUtilities.logDebug("Marketo error => " + errorString, m_Logger);
                    // Errors that are neither authorization nor rate-limit are reported as
                    // ERR_IGNORE rather than raised.
                    return CLErrorStatus.ERR_IGNORE;
                } else {
                    // A null or empty 200 body is logged as an error but still falls through to
                    // ERR_IGNORE below.
                    LogUtilities.logError("Empty response from the server", m_Logger);
                }
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }else{
                LogUtilities.logDebug("Marketo error Status code: " + statusCode + "Error while executing the request." + responsePayload, m_Logger);
        }
        return CLErrorStatus.ERR_IGNORE;
    }

    /**
     * Return the value of a nested field.
     *
     * @param fieldPathInJsonResponse the field path in json response
     * @param JsonNode                the JsonNode
     * @return the field value in the response
     */
    private String getFieldValueInTheResponse(String[] fieldPathInJsonResponse, JsonNode JsonNode) {
        // Walks the path one segment at a time from the root, returning "" as soon as a segment is
        // missing and otherwise the text of the node reached at the last segment.
        JsonNode fieldValue = JsonNode;
        for (int i = 0; i < fieldPathInJsonResponse.length; i++) {
            JsonNode child = fieldValue.get(fieldPathInJsonResponse[i]);
            if (null == child) {
                return "";
            }
            if (child.isArray()) {
                // step into the first element of a non-empty array
                Iterator<JsonNode> elements = child.elements();
                // An empty array leaves fieldValue on the parent node, so the next segment is
                // looked up on the parent, or at the last segment the parent's text is returned.
                if (elements.hasNext()) {
                    fieldValue = elements.next();
                    // continue skips the last-segment check, so a path ending on a non-empty array
                    // yields "" rather than that element's text.
                    continue;
                }
            } else {
                fieldValue = child;
            }
            if (i == fieldPathInJsonResponse.length - 1) {
                return fieldValue.asText();
            }
        }
        // Reached when the path array is empty or when its last segment is a non-empty array.
        return "";
    }
}
