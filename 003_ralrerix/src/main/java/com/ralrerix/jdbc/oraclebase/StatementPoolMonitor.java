package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.jdbc.extensions.ExtStatementPoolMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The statement pool of a connection as an MBean: its size and hit counts, its entries, and the
 * export and import of the pooled statements (one line each: P or C, a tab, the SQL).
 */
public class StatementPoolMonitor extends ExtStatementPoolMonitor {
	private static String footprint = "$Revision: #1 $";

	private final StatementPool pool;
	private final String name;
	private final BaseConnection connection;

	public StatementPoolMonitor(StatementPool pool, String name, BaseConnection connection) {
		this.pool = pool;
		this.name = name;
		this.connection = connection;
	}

	public String getName() {
		return name;
	}

	public int getCurrentSize() {
		return pool.size();
	}

	public long getHitCount() {
		return pool.hits;
	}

	public long getMissCount() {
		return pool.misses;
	}

	public int getMaxSize() {
		return pool.getMaxSize();
	}

	public void setMaxSize(int size) {
		try {
			pool.setMaxSize(size);
		} catch (SQLException e) {
			// the statements dropped are closed; a close failure leaves nothing to report
		}
	}

	public void resetCounts() {
		pool.hits = 0;
		pool.misses = 0;
	}

	/** The SQL of the entries of the type asked (0 for both), from startIndex, at most count. */
	public ArrayList poolEntries(int startIndex, int count, int type) throws SQLException {
		ArrayList<String> out = new ArrayList<String>();
		int i = 0;
		for (String key : pool.keys()) {
			boolean callable = key.startsWith("C");
			if (type == TYPE_PREPARED_STATEMENT && callable || type == TYPE_CALLABLE_STATEMENT && !callable)
				continue;
			if (i++ >= startIndex && (count < 0 || out.size() < count))
				out.add(key.split("\\|", 6)[5]);
		}
		return out;
	}

	public void emptyPool() {
		try {
			pool.close();
		} catch (SQLException e) {
			// the pool is empty even when a statement failed to close
		}
	}

	public boolean isFrozen() {
		return pool.frozen;
	}

	public void setFrozen(boolean frozen) {
		pool.frozen = frozen;
	}

	public void exportStatements(String file) throws SQLException {
		exportStatements(new File(file));
	}

	public void exportStatements(File file) throws SQLException {
		try (OutputStream out = new FileOutputStream(file)) {
			exportStatements(out);
		} catch (IOException e) {
			throw connection.getErrorFactory().wrap(e);
		}
	}

	public void exportStatements(OutputStream out) throws SQLException {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		for (String key : pool.keys())
			w.println(key.charAt(0) + "\t" + key.split("\\|", 6)[5].replace('\n', ' '));
		w.flush();
	}

	public void importStatements(String file) throws SQLException {
		importStatements(new File(file));
	}

	public void importStatements(File file) throws SQLException {
		try (InputStream in = new FileInputStream(file)) {
			importStatements(in);
		} catch (IOException e) {
			throw connection.getErrorFactory().wrap(e);
		}
	}

	/** Prepares each statement read on the connection, which pools it. */
	public void importStatements(InputStream in) throws SQLException {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;)
				lines.add(line);
		} catch (IOException e) {
			throw connection.getErrorFactory().wrap(e);
		}
		for (String line : lines) {
			int tab = line.indexOf('\t');
			if (tab < 0)
				continue;
			if (line.charAt(0) == 'C')
				connection.prepareCall(line.substring(tab + 1));
			else
				connection.prepareStatement(line.substring(tab + 1));
		}
	}
}
