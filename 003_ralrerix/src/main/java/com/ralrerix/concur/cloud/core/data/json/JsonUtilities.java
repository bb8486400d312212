package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtilities {

    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Dots are replaced by '/' after the leading slash is added, so "a.b" compiles as "/a/b"; an
     * empty path stays empty and points at the whole node.
     */
    public static JsonPointer createJsonPointer(String in_jsonPath) {

        // Add the leading / if it is missing from the json path
        // Change any '.' separators to '/' to fit the proper form for JsonPointer
        if (!in_jsonPath.isEmpty() && !in_jsonPath.startsWith("/")) {
            in_jsonPath = "/" + in_jsonPath;
        }
        return JsonPointer.compile(in_jsonPath.replace('.', '/'));
    }

    public static JsonPointer createJsonPointer(String in_jsonPath, String in_root) {

        // If jsonpath or root has a beginning '/', remove it first.
        if (in_jsonPath.startsWith("/")) {
            in_jsonPath = in_jsonPath.substring(1);
        }

        if (in_root.startsWith("/")) {
            in_root = in_root.substring(1);
        }

        // If the json path does not start with the root, just compile the json path
        if (!in_jsonPath.startsWith(in_root)) {
            return createJsonPointer(in_jsonPath);
        }

        // With path "data.rows.id" and root "data.rows", this leaves ".id", then "id", compiled to
        // "/id".
        String strippedPath = in_jsonPath.substring(in_root.length());
        if (strippedPath.startsWith(".")) {
            strippedPath = strippedPath.substring(1);
        }

        return createJsonPointer(strippedPath);
    }

    private JsonUtilities() {

    }
}
