package com.ralrerix.square.cloud.core.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Trivially converts the response stream to a list with a single integer value.
 */
public class
TrivialRowCountDataUnmarshaller
    implements ICLDataUnmarshaller<Iterator<Integer>>
{
    @Override
    public Iterator<Integer>
    unmarshall(String in_response)
    {
        // The response is never read; -1 is always returned as the single value.
        return new ArrayList<Integer>(Arrays.asList(-1)).iterator();
    }

}
