/*
 * Wraps a JDBC DatabaseMetaData and turns metadata lookups into JdbcResultSet objects. These
 * lookups cover tables, columns, primary keys, cross references and index info. execTables has two
 * special paths. For Hive drivers asked for a full or namespace listing, it builds the result
 * itself by running show statements into a JdbcTable. When a namespace request ("", "%", "") finds
 * no tables, it falls back to getSchemas. The remaining methods pass their arguments straight to
 * the matching DatabaseMetaData call.
 */
package com.ralrerix.database.Jdbc;

import com.ralrerix.dataservice.common.DataType;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class JdbcCatalog
{
	private DatabaseMetaData mDatabaseMetaData;

	public JdbcCatalog( DatabaseMetaData databaseMetaData )
	{
		mDatabaseMetaData = databaseMetaData;
	}

	public JdbcResultSet execTables( String catalogName, String schemaPattern,
			String tableNamePattern, String catalogType ) throws SQLException
	{
        ResultSet rs = null;
        int[] invisibleCoumnPos = null;
        
        // The Hive shortcut applies only when the catalog is null or empty, the schema pattern is
        // null or "%", the table pattern is null or empty, and the type is null or empty. Both
        // execTables(null, null, null, null) and execTables("", "%", "", null) qualify, and the
        // schema pattern then decides whether databases or tables are listed.
        if (mDatabaseMetaData.getDriverName().contains("Hive") && (catalogName == null || catalogName.equals(""))
        		&& (schemaPattern == null || schemaPattern.equals("%")) && (tableNamePattern == null || tableNamePattern.equals(""))
        		&& (catalogType == null || catalogType.equals("")) )
        {
        	// for Hive, list databases and tables through statements
        	return getCatalogForHiveUsingStatement(schemaPattern);
        }
        
        String[] types = null;
        // A null catalogType leaves types null, which getTables treats as all table types; an
        // empty string is still passed as a one-element filter.
        if(catalogType != null){
        	types = new String[1];
        	types[0] = catalogType;
        }

        rs = mDatabaseMetaData
                .getTables( catalogName, schemaPattern, tableNamePattern, types );

        // in case the result set is empty, try to use getSchemas() instead
        boolean hasNext = false;
        // next() consumes the first row to test for emptiness, so the cursor has to go back before
        // the result set is handed out, or the first table would be lost.
        if( rs.next() )
        {
            hasNext = true;
            try
            {
                // previous() fails on forward-only result sets; the fallback then closes that
                // cursor and repeats the same getTables call to get a fresh one positioned before
                // the first row.
                rs.previous(); // step back to the beginning
            } catch( Exception e )
            // some drivers will throw exception
            {
                // recreate the result set
                rs.close();
                rs = mDatabaseMetaData
                        .getTables( catalogName, schemaPattern, tableNamePattern, types );
            }
        }

        // The fallback needs the exact arguments "", "%" and ""; nulls do not trigger it, so an
        // empty getTables answer for execTables(null, null, null, null) is returned as is.
        if( !hasNext && catalogName != null && schemaPattern != null &&
        		tableNamePattern != null && catalogName.equals( "" ) &&
        		schemaPattern.equals( "%" ) && tableNamePattern.equals( "" ))
        {
            // Column positions 0 and 1 of the getSchemas result are passed to JdbcResultSet as the
            // invisible-column array; every other path passes null there.
            rs = mDatabaseMetaData.getSchemas( null, null );
            invisibleCoumnPos = new int[ 2 ];
            invisibleCoumnPos[0] = 0;
            invisibleCoumnPos[1] = 1;
        }

        return new JdbcResultSet( rs, invisibleCoumnPos );
	}

	/**
	 * Runs "show databases" and, unless the schema pattern is "%", "show tables from <db>" for
	 * each database, all through one statement. The rows use the four getTables-style columns. The
	 * statement is closed in finally whether or not building succeeds.
	 */
	private JdbcResultSet getCatalogForHiveUsingStatement(String schemaPattern) throws SQLException
	{
		java.sql.Statement statement = mDatabaseMetaData.getConnection().createStatement();
		try
		{
		JdbcStatement jdbcStatement = new JdbcStatement( statement );
		jdbcStatement.execute("show databases");
		ResultSet databaseRS = jdbcStatement.getRawResultSet();

		// Columns must be completed with completeAddColumn before any cell is appended; each row
		// is then appended cell by cell in column order 0 to 3.
		JdbcTable table = JdbcTable.createJdbcTable( false );
		try
		{
			table.addColumn(DataType.STRING, "TABLE_CAT");
			table.addColumn(DataType.STRING, "TABLE_SCHEM");
			table.addColumn(DataType.STRING, "TABLE_NAME");
			table.addColumn(DataType.STRING, "TABLE_TYPE");
			table.completeAddColumn();
			
			// Database names are copied out first because the same statement is reused for each
			// show tables query, which replaces the databases result set.
			ArrayList<String> dbList = new ArrayList<String>();

			while (databaseRS.next())
			{
				dbList.add(databaseRS.getString(1));
			}
			
			// A null schema pattern falls into the else branch, so execTables(null, null, null,
			// null) lists every table of every database, while "%" lists only database names.
			if( schemaPattern != null && schemaPattern.equals("%") )
			{
				for (String db : dbList)
				{
					table.appendCellDataRowByRow(0, null);
					table.appendCellDataRowByRow(1, db);
					table.appendCellDataRowByRow(2, null);
					table.appendCellDataRowByRow(3, null);
				}
			}
			else
			{
				for (String db : dbList)
				{
					jdbcStatement.execute( "show tables from " + db );
					ResultSet tabqueryRS = jdbcStatement.getRawResultSet();

					while( tabqueryRS.next() )
					{
						String tableName = tabqueryRS.getString( 1 ); // The first column is table name.
						table.appendCellDataRowByRow(0, null);
						table.appendCellDataRowByRow(1, db);
						table.appendCellDataRowByRow(2, tableName);
						table.appendCellDataRowByRow(3, null);
					}
				}
			}
			table.createTable( false );
		}
		catch (Exception e)
		{
		   // Any failure while building, including SQLExceptions from the show queries, is
		   // replaced by this SQLException, which carries no cause.
		   throw new SQLException("error when execTables");
		}
		return new JdbcResultSet( table );
		}
		finally
		{
			statement.close();
		}
	}

	public JdbcResultSet execColumns( String catalogName,
			String schemaPattern, String tableNamePattern,
			String columnNamePattern ) throws SQLException
	{
		ResultSet rs = mDatabaseMetaData.getColumns( catalogName, schemaPattern,
				tableNamePattern, columnNamePattern );
		return new JdbcResultSet( rs );
	}

	public JdbcResultSet execPrimaryKeys( String catalogName,
			String schemaPattern, String tableName ) throws SQLException
	{
		ResultSet rs = mDatabaseMetaData.getPrimaryKeys( catalogName,
				schemaPattern, tableName );
		return new JdbcResultSet( rs );
	}

	public JdbcResultSet execForeignKeys( String pCatalogName,
			String pSchemaPattern, String pTableName, String fCatalogName,
			String fSchemaPattern, String fTableName ) throws SQLException
	{
		// Arguments are ordered with the parent (primary key) table first and the foreign key
		// table second, as getCrossReference expects.
		ResultSet rs = mDatabaseMetaData.getCrossReference( pCatalogName,
				pSchemaPattern, pTableName, fCatalogName, fSchemaPattern,
				fTableName );
		return new JdbcResultSet( rs );
	}

	public JdbcResultSet execStatistics( String catalogName,
			String schemaPattern, String tableName, Boolean unique,
			Boolean approximate ) throws SQLException
	{
		// unique and approximate are unboxed to boolean, so passing null throws
		// NullPointerException before the driver is reached.
		ResultSet rs = mDatabaseMetaData.getIndexInfo( catalogName,
				schemaPattern, tableName, unique, approximate );
		return new JdbcResultSet( rs );
	}
}
