package com.ralrerix.jdbc.postgresqlbase;

import com.ralrerix.jdbc.extensions.ExtStatementPoolMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Watches and fills a connection's statement pool. Exported pools are text, one statement per
 * line: P (prepared) or C (callable), a tab, the SQL.
 */
public class StatementPoolMonitorImpl extends ExtStatementPoolMonitor {

    private final StatementCache cache;
    private final String name;
    private final BaseConnection connection;

    public StatementPoolMonitorImpl(StatementCache cache, String name, BaseConnection connection) {
        this.cache = cache;
        this.name = name;
        this.connection = connection;
    }

    public String getName() {
        return name;
    }

    public int getCurrentSize() {
        return cache.entries.size();
    }

    public long getHitCount() {
        return cache.hits;
    }

    public long getMissCount() {
        return cache.misses;
    }

    public int getMaxSize() {
        return cache.maxSize;
    }

    public void setMaxSize(int size) {
        // Lowering the size takes effect at once and drops the least recently used entries first.
        cache.maxSize = size;
        cache.trim();
    }

    public void resetCounts() {
        cache.hits = 0;
        cache.misses = 0;
    }

    public ArrayList poolEntries(int startIndex, int count, int type) throws SQLException {
        ArrayList<String> out = new ArrayList<String>();
        int i = 0;
        for (StatementImpl s : cache.entries.values()) {
            boolean callable = s instanceof CallableStatementImpl;
            // TYPE_CALLABLE_STATEMENT keeps only callables and TYPE_PREPARED_STATEMENT only the
            // others; any other type keeps all.
            if (type == TYPE_CALLABLE_STATEMENT && !callable || type == TYPE_PREPARED_STATEMENT && callable)
                continue;
            // StartIndex counts only entries that pass the type filter, and a negative count means
            // no limit. With startIndex 1 and count 2, the second and third matches are returned.
            if (i++ >= startIndex && (count < 0 || out.size() < count))
                out.add(((PreparedStatementImpl) s).sql);
        }
        return out;
    }

    public void emptyPool() {
        cache.clear();
    }

    public boolean isFrozen() {
        return cache.frozen;
    }

    public void setFrozen(boolean frozen) {
        cache.frozen = frozen;
    }

    public void exportStatements(File file) throws SQLException {
        try (OutputStream out = new FileOutputStream(file)) {
            exportStatements(out);
        } catch (IOException e) {
            throw connection.getErrorFactory().createException(e);
        }
    }

    public void exportStatements(String file) throws SQLException {
        exportStatements(new File(file));
    }

    public void exportStatements(OutputStream out) throws SQLException {
        PrintWriter w = new PrintWriter(new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8));
        for (StatementImpl s : cache.entries.values())
            w.println((s instanceof CallableStatementImpl ? "C\t" : "P\t") + ((PreparedStatementImpl) s).sql.replace('\n', ' '));
        // Flushed but not closed: the caller owns the stream. The File variant closes its own
        // stream.
        w.flush();
    }

    public void importStatements(File file) throws SQLException {
        try (InputStream in = new FileInputStream(file)) {
            importStatements(in);
        } catch (IOException e) {
            throw connection.getErrorFactory().createException(e);
        }
    }

    public void importStatements(String file) throws SQLException {
        importStatements(new File(file));
    }

    public void importStatements(InputStream in) throws SQLException {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                // Lines shorter than three characters, or without a tab second, are skipped. Any
                // first character but C imports a prepared statement.
                if (line.length() < 3 || line.charAt(1) != '\t')
                    continue;
                String sql = line.substring(2);
                PreparedStatementImpl s = line.charAt(0) == 'C'
                        ? DriverFactory.instance.createCallable(connection, sql, 1003, 1007, 2)
                        : DriverFactory.instance.createPrepared(connection, sql, 1003, 1007, 2, false, null, null);
                // Marked closed so the first matching get hands it out. In a frozen pool, the
                // statement is built but not kept.
                s.closed = true;
                cache.cache(s);
            }
        } catch (IOException e) {
            throw connection.getErrorFactory().createException(e);
        }
    }
}
