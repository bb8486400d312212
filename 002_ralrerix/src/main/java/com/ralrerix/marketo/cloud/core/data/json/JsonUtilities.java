package com.ralrerix.marketo.cloud.core.data.json;

import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtilities
{
    /**
     * One shared mapper; only its readers are created per unmarshaller.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static JsonPointer createJsonPointer(final String path)
    {
        String query = path;

        if (!query.isEmpty())
        {
            if(!query.startsWith("/"))
            {
                //Convert the path to be JsonPointer-compatible.
                query = "/" + query;
            }
        }

        // Dots become path separators, for example "data.items" becomes "/data/items"; keys
        // containing dots cannot be addressed.
        query = query.replace('.', '/');

        // An empty path compiles to the pointer for the whole document.
        return JsonPointer.compile(query);
    }

    public static JsonPointer createJsonPointer(final String path, final String root)
    {
        String reference = path;

        // Strip leading "/"s from the root and the path for comparison
        final String refRoot = root.startsWith("/") ? root.substring(1) : root;
        if (reference.startsWith("/"))
        {
            reference = reference.substring(1);
        }

        // Plain prefix match: root "data" and path "data.items" leave "items", but root "data"
        // also strips "dataset.x" to "set.x".
        if (reference.startsWith(refRoot))
        {
            reference = reference.substring(refRoot.length());
            if (reference.startsWith("."))
            {
                reference = reference.substring(1);
            }

            return JsonUtilities.createJsonPointer(reference);
        }

        // Otherwise, we couldn't strip the root so just try to make what we have work.
        return JsonUtilities.createJsonPointer(reference);
    }

    private JsonUtilities()
    {
    }
}
