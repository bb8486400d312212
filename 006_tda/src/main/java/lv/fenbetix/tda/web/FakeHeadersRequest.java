package lv.fenbetix.tda.web;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request wrapper whose headers can be replaced: a header set here hides the original one of the
 * same name (names compare without case, as in HTTP); all other headers pass through.
 */
public class FakeHeadersRequest extends HttpServletRequestWrapper
{
    /**
     * Case-insensitive keys, so setting "origin" replaces "Origin". One name holds one value, and
     * a later set overwrites it.
     */
    private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public FakeHeadersRequest(HttpServletRequest request)
    {
        super(request);
    }

    public void setHeader(String name, String value)
    {
        headers.put(name, value);
    }

    @Override
    public String getHeader(String name)
    {
        if (headers.containsKey(name))
            return headers.get(name);
        return super.getHeader(name);
    }

    @Override
    public Enumeration<String> getHeaders(String name)
    {
        // An overridden name yields exactly one value, hiding every original value of that name.
        if (headers.containsKey(name))
            return Collections.enumeration(Collections.singletonList(headers.get(name)));
        return super.getHeaders(name);
    }

    @Override
    public Enumeration<String> getHeaderNames()
    {
        Set<String> names = new LinkedHashSet<String>(Collections.list(super.getHeaderNames()));
        for (String name : headers.keySet())
            if (super.getHeader(name) == null)
                names.add(name);
        return Collections.enumeration(names);
    }
}
