package com.ralrerix.marketo.cloud.core.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TrivialRowCountDataUnmarshaller implements ICLDataUnmarshaller<Iterator<Integer>>
{

    @Override
    public Iterator<Integer> unmarshall(String inRawData)
    {
        Integer value = -1; //fixed placeholder row count; the raw data is not read
        // The list is copied into an ArrayList so the iterator comes from a list the caller can't
        // affect through Arrays.asList.
        List<Integer> result = new ArrayList<>(Arrays.asList(value));
        return result.iterator();
    }

}
