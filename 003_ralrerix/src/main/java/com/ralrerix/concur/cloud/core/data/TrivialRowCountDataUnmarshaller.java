package com.ralrerix.concur.cloud.core.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class TrivialRowCountDataUnmarshaller implements ICLDataUnmarshaller<Iterator<Integer>>
{
	/*
	 * Trivial row count implementation: always reports a row count of -1.
	 * @see com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller#unmarshall(java.lang.String)
	 */
	@Override
	public Iterator<Integer> unmarshall(String in_data)
	{
		// Wrapped in an ArrayList so the returned iterator supports remove(); it yields exactly
		// one element.
		List<Integer> rowCountList = new ArrayList<Integer>(Arrays.asList(-1));
		return rowCountList.iterator();
	}

}
