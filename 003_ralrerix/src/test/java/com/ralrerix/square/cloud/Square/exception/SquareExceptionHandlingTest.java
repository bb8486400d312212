package com.ralrerix.square.cloud.Square.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ralrerix.square.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.square.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.square.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.square.dsi.core.impl.DSILogger;
import com.ralrerix.square.support.Pair;

/** What Square's answers mean to the driver: error statuses by HTTP status, error messages and token errors from the body. */
class SquareExceptionHandlingTest
{
    private static final CLErrorHandling METADATA = new CLErrorHandling(null, List.of(429), 1, false,
        List.of(new Pair<>("errors.code", "errors.detail")),
        Map.of("TOKEN_EXPIRED", new Pair<>("errors.code", "ACCESS_TOKEN_EXPIRED")));

    @Test
    void statusesMapToErrorStatuses()
    {
        SquareJsonExceptionHandler handler = new SquareJsonExceptionHandler(METADATA, new DSILogger("square"));
        assertEquals(CLErrorStatus.SUCCESS, handler.checkError(201, "{}", null));
        assertEquals(CLErrorStatus.ERR_AUTHORIZATION, handler.checkError(403, "", null));
        assertEquals(CLErrorStatus.ERR_IGNORE, handler.checkError(404, "", null));
        assertEquals(CLErrorStatus.ERR_SERVER, handler.checkError(503, "", null));
        assertEquals(CLErrorStatus.ERR_RATELIMIT, handler.checkError(429, "", null));
        assertThrows(RuntimeException.class, () -> handler.checkError(418, "teapot", null));
    }

    @Test
    void errorMessageAndTokenErrorAreReadAtTheMetadataPaths()
    {
        SquareJsonExceptionHandler json = new SquareJsonExceptionHandler(METADATA, new DSILogger("square"));
        String expired = "{\"errors\":[{\"code\":\"ACCESS_TOKEN_EXPIRED\",\"detail\":\"The token expired.\"}]}";
        assertEquals("ACCESS_TOKEN_EXPIRED The token expired.", json.parseErrorMessage(expired));
        assertEquals(CLAuthorizationErrorType.TOKEN_EXPIRED, json.getAuthorizationErrorType(expired));
        assertEquals(CLAuthorizationErrorType.UNKNOWN, json.getAuthorizationErrorType("{\"errors\":[{\"code\":\"UNAUTHORIZED\"}]}"));
        assertEquals("not json", json.parseErrorMessage("not json"));

        SquareXmlExceptionHandler xml = new SquareXmlExceptionHandler(METADATA, new DSILogger("square"));
        assertEquals("BAD_REQUEST Missing id.", xml.parseErrorMessage("<response><errors><code>BAD_REQUEST</code><detail>Missing id.</detail></errors></response>"));
    }

    @Test
    void settingsWithoutAuthorizationErrorsFindNone()
    {
        SquareJsonExceptionHandler json = new SquareJsonExceptionHandler(new CLErrorHandling(null, null, null, null, null, null),
            new DSILogger("square"));
        assertEquals(CLAuthorizationErrorType.UNKNOWN, json.getAuthorizationErrorType("{\"errors\":[{\"code\":\"UNAUTHORIZED\"}]}"));
    }
}
