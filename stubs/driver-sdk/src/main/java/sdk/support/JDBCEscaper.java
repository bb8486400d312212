package sdk.support;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in (driver SDK): finds the JDBC escape clauses of a query ({d ...}, {t ...}, {ts ...},
 * {fn ...}, {oj ...}, {limit n offset m}) and the ? parameter markers, outside quoted text, and
 * has a replacer write each in the data source's SQL. Clauses inside a clause are replaced first;
 * other escapes ({call ...}, {escape ...}) stay as they are.
 */
public class JDBCEscaper
{
    public String Apply(IReplacer replacer, String sql)
    {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length())
        {
            char c = sql.charAt(i);
            if ('\'' == c || '"' == c || '`' == c)
            {
                int end = endOfQuoted(sql, i);
                out.append(sql, i, end);
                i = end;
            }
            else if ('?' == c)
            {
                out.append(replacer.replace(EscapeTypes.PARAM, new ArrayList<>()));
                i++;
            }
            else if ('{' == c && closingBrace(sql, i) > 0)
            {
                int end = closingBrace(sql, i);
                out.append(replaceClause(replacer, Apply(replacer, sql.substring(i + 1, end)).trim(), sql.substring(i, end + 1)));
                i = end + 1;
            }
            else
            {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static CharSequence replaceClause(IReplacer replacer, String clause, String original)
    {
        int space = 0;
        while (space < clause.length() && Character.isLetter(clause.charAt(space)))
        {
            space++;
        }
        String keyword = clause.substring(0, space).toLowerCase(Locale.ROOT);
        String body = clause.substring(space).trim();
        ArrayList<StringBuilder> parts = new ArrayList<>();
        switch (keyword)
        {
            case "d":
                parts.add(new StringBuilder(body));
                return replacer.replace(EscapeTypes.DATE, parts);
            case "t":
                parts.add(new StringBuilder(body));
                return replacer.replace(EscapeTypes.TIME, parts);
            case "ts":
                parts.add(new StringBuilder(body));
                return replacer.replace(EscapeTypes.TIMESTAMP, parts);
            case "oj":
                parts.add(new StringBuilder(body));
                return replacer.replace(EscapeTypes.OUTERJOIN, parts);
            case "limit":
            {
                String[] words = body.split("\\s+");
                parts.add(new StringBuilder(words[0]));
                if (3 == words.length && "offset".equalsIgnoreCase(words[1]))
                {
                    parts.add(new StringBuilder(words[2]));
                }
                return replacer.replace(EscapeTypes.LIMIT_OFFSET, parts);
            }
            case "fn":
            {
                int open = body.indexOf('(');
                int close = body.lastIndexOf(')');
                parts.add(new StringBuilder((open < 0 ? body : body.substring(0, open)).trim()));
                if (open >= 0 && close > open)
                {
                    splitArguments(body.substring(open + 1, close), parts);
                }
                return replacer.replace(EscapeTypes.FN, parts);
            }
            default:
                return original;
        }
    }

    /** Adds the comma-separated arguments, commas inside parentheses or quotes left alone. */
    private static void splitArguments(String arguments, ArrayList<StringBuilder> parts)
    {
        if (arguments.trim().isEmpty())
        {
            return;
        }
        int depth = 0;
        int start = 0;
        int i = 0;
        while (i < arguments.length())
        {
            char c = arguments.charAt(i);
            if ('\'' == c || '"' == c || '`' == c)
            {
                i = endOfQuoted(arguments, i);
                continue;
            }
            if ('(' == c)
            {
                depth++;
            }
            else if (')' == c)
            {
                depth--;
            }
            else if (',' == c && 0 == depth)
            {
                parts.add(new StringBuilder(arguments.substring(start, i).trim()));
                start = i + 1;
            }
            i++;
        }
        parts.add(new StringBuilder(arguments.substring(start).trim()));
    }

    /** The index after the quoted text that starts at start (a backslash escapes one character). */
    private static int endOfQuoted(String sql, int start)
    {
        char quote = sql.charAt(start);
        int i = start + 1;
        while (i < sql.length() && quote != sql.charAt(i))
        {
            i += '\\' == sql.charAt(i) ? 2 : 1;
        }
        return Math.min(i + 1, sql.length());
    }

    /** The index of the brace that closes the one at start, or -1. */
    private static int closingBrace(String sql, int start)
    {
        int depth = 0;
        int i = start;
        while (i < sql.length())
        {
            char c = sql.charAt(i);
            if ('\'' == c || '"' == c || '`' == c)
            {
                i = endOfQuoted(sql, i);
                continue;
            }
            if ('{' == c)
            {
                depth++;
            }
            else if ('}' == c && 0 == --depth)
            {
                return i;
            }
            i++;
        }
        return -1;
    }
}
