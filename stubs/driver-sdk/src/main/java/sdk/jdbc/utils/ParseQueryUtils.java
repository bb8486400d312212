// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in (driver SDK): comment removal and statement splitting of SQL text, outside quoted parts. */
public final class ParseQueryUtils
{
    private static final Map<Character, Character> DEFAULT_QUOTES = new HashMap<>();

    static
    {
        DEFAULT_QUOTES.put('\'', '\'');
        DEFAULT_QUOTES.put('"', '"');
    }

    private ParseQueryUtils()
    {
    }

    /** The query without its comments (from "--" to the line end, and block comments). */
    public static String parseCommentsOnSingleQuery(String query)
    {
        return parseCommentsOnSingleQuery(query, false, DEFAULT_QUOTES);
    }

    /**
     * The query without its comments, the text between the given opening and closing quotes kept
     * as it is; with keepHints a block comment that starts with "+" (a query hint) stays.
     */
    public static String parseCommentsOnSingleQuery(String query, boolean keepHints, Map<Character, Character> quotes)
    {
        StringBuilder out = new StringBuilder(query.length());
        int i = 0;
        while (i < query.length())
        {
            char c = query.charAt(i);
            if (quotes.containsKey(c))
            {
                int end = closingQuote(query, i, quotes.get(c));
                out.append(query, i, end);
                i = end;
            }
            else if (query.startsWith("--", i))
            {
                int end = query.indexOf('\n', i);
                i = (-1 == end) ? query.length() : end;
            }
            else if (query.startsWith("/*", i))
            {
                int end = query.indexOf("*/", i + 2);
                end = (-1 == end) ? query.length() : end + 2;
                if (keepHints && query.startsWith("/*+", i))
                {
                    out.append(query, i, end);
                }
                i = end;
            }
            else
            {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    /** The statements of the text, split at the semicolons outside quotes and comments; empty ones dropped. */
    public static String[] splitQueries(String queries)
    {
        List<String> result = new ArrayList<>();
        String text = parseCommentsOnSingleQuery(queries);
        int start = 0;
        int i = 0;
        while (i <= text.length())
        {
            if (i == text.length() || ';' == text.charAt(i))
            {
                String query = text.substring(start, i).trim();
                if (!query.isEmpty())
                {
                    result.add(query);
                }
                start = ++i;
            }
            else if (DEFAULT_QUOTES.containsKey(text.charAt(i)))
            {
                i = closingQuote(text, i, DEFAULT_QUOTES.get(text.charAt(i)));
            }
            else
            {
                i++;
            }
        }
        return result.toArray(new String[0]);
    }

    /** The query without the semicolons (and blanks) at its end. */
    public static String stripSemiColons(String query)
    {
        int end = query.length();
        while (0 < end && (';' == query.charAt(end - 1) || Character.isWhitespace(query.charAt(end - 1))))
        {
            end--;
        }
        return query.substring(0, end);
    }

    /** The index after the quote that closes the one at start (a doubled closing quote stays inside). */
    private static int closingQuote(String text, int start, char close)
    {
        int i = start + 1;
        while (i < text.length())
        {
            if (close == text.charAt(i))
            {
                if (i + 1 < text.length() && close == text.charAt(i + 1))
                {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        return text.length();
    }
}
