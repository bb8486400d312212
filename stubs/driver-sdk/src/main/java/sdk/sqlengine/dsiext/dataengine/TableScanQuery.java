package sdk.sqlengine.dsiext.dataengine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sdk.sqlengine.aeprocessor.aetree.AEComparisonType;
import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): a table-scan query read from its text: the table's name parts and the
 * WHERE clause as a tree of comparisons (column, literal or "?" on each side) joined by AND, OR, NOT.
 */
final class TableScanQuery
{
    /** A WHERE clause node: AND/OR (two operands), NOT (left), or a comparison of two terms. */
    static final class Condition
    {
        final String op;
        final Condition left;
        final Condition right;
        final AEComparisonType comparison;
        final Term leftTerm;
        final Term rightTerm;

        Condition(String op, Condition left, Condition right)
        {
            this.op = op;
            this.left = left;
            this.right = right;
            comparison = null;
            leftTerm = null;
            rightTerm = null;
        }

        Condition(AEComparisonType comparison, Term leftTerm, Term rightTerm)
        {
            op = null;
            left = null;
            right = null;
            this.comparison = comparison;
            this.leftTerm = leftTerm;
            this.rightTerm = rightTerm;
        }
    }

    /** A comparison operand: a column name, a literal (text and whether quoted), or the n-th parameter. */
    static final class Term
    {
        final String column;
        final String literal;
        final boolean quoted;
        final int parameter;

        Term(String column, String literal, boolean quoted, int parameter)
        {
            this.column = column;
            this.literal = literal;
            this.quoted = quoted;
            this.parameter = parameter;
        }
    }

    final List<String> tableName = new ArrayList<>();
    Condition where;
    int parameterCount;

    private final List<String> m_tokens;
    private final List<Boolean> m_quoted;
    private int m_pos;

    private TableScanQuery(List<String> tokens, List<Boolean> quoted)
    {
        m_tokens = tokens;
        m_quoted = quoted;
    }

    static TableScanQuery parse(String sql) throws ErrorException
    {
        List<String> tokens = new ArrayList<>();
        List<Boolean> quoted = new ArrayList<>();
        tokenize(sql, tokens, quoted);
        TableScanQuery query = new TableScanQuery(tokens, quoted);
        query.expectWord("SELECT");
        query.expect("*");
        query.expectWord("FROM");
        query.tableName.add(query.name());
        while (query.accept("."))
        {
            query.tableName.add(query.name());
        }
        if (query.acceptWord("WHERE"))
        {
            query.where = query.or();
        }
        query.accept(";");
        if (query.m_pos < tokens.size())
        {
            throw SQLEngineExceptionFactory.syntaxError(tokens.get(query.m_pos));
        }
        return query;
    }

    private static void tokenize(String sql, List<String> tokens, List<Boolean> quoted) throws ErrorException
    {
        int i = 0;
        while (i < sql.length())
        {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
            }
            else if ('\'' == c || '"' == c || '`' == c)
            {
                StringBuilder text = new StringBuilder();
                int j = i + 1;
                while (true)
                {
                    if (j >= sql.length())
                    {
                        throw SQLEngineExceptionFactory.syntaxError(sql.substring(i));
                    }
                    if (sql.charAt(j) == c)
                    {
                        if (j + 1 < sql.length() && sql.charAt(j + 1) == c)
                        {
                            text.append(c);
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    text.append(sql.charAt(j++));
                }
                tokens.add(('\'' == c ? "'" : "\"") + text);
                quoted.add(true);
                i = j + 1;
            }
            else if (Character.isLetterOrDigit(c) || '_' == c || '$' == c
                || ('.' == c && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1)) && (tokens.isEmpty() || !".".equals(tokens.get(tokens.size() - 1)))))
            {
                int j = i;
                boolean number = Character.isDigit(c) || '.' == c;
                while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || '_' == sql.charAt(j) || '$' == sql.charAt(j)
                    || (number && ('.' == sql.charAt(j) || (('+' == sql.charAt(j) || '-' == sql.charAt(j)) && 'e' == Character.toLowerCase(sql.charAt(j - 1)))))))
                {
                    j++;
                }
                tokens.add(sql.substring(i, j));
                quoted.add(false);
                i = j;
            }
            else
            {
                String two = i + 1 < sql.length() ? sql.substring(i, i + 2) : "";
                String op = "<>".equals(two) || "<=".equals(two) || ">=".equals(two) || "!=".equals(two) ? two : String.valueOf(c);
                tokens.add(op);
                quoted.add(false);
                i += op.length();
            }
        }
    }

    private String peek()
    {
        return m_pos < m_tokens.size() ? m_tokens.get(m_pos) : "";
    }

    private boolean isWord(String word)
    {
        return m_pos < m_tokens.size() && !m_quoted.get(m_pos) && word.equalsIgnoreCase(peek());
    }

    private boolean acceptWord(String word)
    {
        if (isWord(word))
        {
            m_pos++;
            return true;
        }
        return false;
    }

    private boolean accept(String symbol)
    {
        if (m_pos < m_tokens.size() && !m_quoted.get(m_pos) && symbol.equals(peek()))
        {
            m_pos++;
            return true;
        }
        return false;
    }

    private void expectWord(String word) throws ErrorException
    {
        if (!acceptWord(word))
        {
            throw SQLEngineExceptionFactory.syntaxError(peek());
        }
    }

    private void expect(String symbol) throws ErrorException
    {
        if (!accept(symbol))
        {
            throw SQLEngineExceptionFactory.syntaxError(peek());
        }
    }

    /** An identifier, plain or in double quotes (back quotes). */
    private String name() throws ErrorException
    {
        String token = peek();
        boolean isQuoted = m_pos < m_tokens.size() && m_quoted.get(m_pos);
        if (isQuoted ? !token.startsWith("\"") : (token.isEmpty() || !(Character.isLetter(token.charAt(0)) || '_' == token.charAt(0))))
        {
            throw SQLEngineExceptionFactory.syntaxError(token);
        }
        m_pos++;
        return isQuoted ? token.substring(1) : token;
    }

    private Condition or() throws ErrorException
    {
        Condition left = and();
        while (acceptWord("OR"))
        {
            left = new Condition("OR", left, and());
        }
        return left;
    }

    private Condition and() throws ErrorException
    {
        Condition left = primary();
        while (acceptWord("AND"))
        {
            left = new Condition("AND", left, primary());
        }
        return left;
    }

    private Condition primary() throws ErrorException
    {
        if (acceptWord("NOT"))
        {
            return new Condition("NOT", primary(), null);
        }
        if (accept("("))
        {
            Condition inner = or();
            expect(")");
            return inner;
        }
        Term left = term();
        AEComparisonType comparison = comparison();
        return new Condition(comparison, left, term());
    }

    private AEComparisonType comparison() throws ErrorException
    {
        String token = peek();
        for (AEComparisonType type : AEComparisonType.values())
        {
            if (accept(type.getSymbol()))
            {
                return type;
            }
        }
        if (accept("!="))
        {
            return AEComparisonType.NOT_EQUAL;
        }
        throw SQLEngineExceptionFactory.syntaxError(token);
    }

    private Term term() throws ErrorException
    {
        String token = peek();
        if (accept("?"))
        {
            return new Term(null, null, false, parameterCount++);
        }
        if (token.startsWith("'") && m_quoted.get(m_pos))
        {
            m_pos++;
            return new Term(null, token.substring(1), true, -1);
        }
        boolean negative = accept("-");
        token = peek();
        if (!token.isEmpty() && !m_quoted.get(m_pos) && (Character.isDigit(token.charAt(0)) || '.' == token.charAt(0)))
        {
            m_pos++;
            return new Term(null, (negative ? "-" : "") + token, false, -1);
        }
        if (negative)
        {
            throw SQLEngineExceptionFactory.syntaxError(token);
        }
        if (isWord("NULL") || isWord("TRUE") || isWord("FALSE"))
        {
            m_pos++;
            return new Term(null, token.toUpperCase(Locale.ROOT), false, -1);
        }
        return new Term(name(), null, false, -1);
    }
}
